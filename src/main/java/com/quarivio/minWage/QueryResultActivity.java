/*
 * Shows the minimum-wage result for the query held in SGSApplication's settings in an
 * ExpandableListView, with a top banner ad above it. onCreate requests the banner and, when
 * settings exist, the wage data. Both results return through onSuccess or onError and reach
 * QueryResultHandler as messages: what 1 for a found country, 2 for no result or an error, 101
 * with a PicMd5/Link map, or 102 for a banner that failed to parse. loadBanner takes such a map,
 * shows the image through ImageCache and sets a click listener. onScaleReady repeats the wage
 * query only after the language changes.
 */
package com.quarivio.minWage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivio.minWage.api.AdApi;
import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.WageApi;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.model.Country;
import com.quarivio.model.SearchQuery;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.query.BitmapDecoder;
import com.quarivio.query.ImageCache;
import com.quarivio.query.QueryResultAdapter;
import com.quarivio.query.ScaledActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResultActivity extends ScaledActivityGroup implements ApiCallback  {
	private StackNavigator parentHost = null;
    ImageView bannerView;
	private Handler handler=new QueryResultHandler(this);

	ExpandableListView listView;
	QueryResultAdapter adapter;
	
	Country result;
	private SearchQuery wageInfo;
	
	/**
	 * The image URL comes from AdApi.buildUrl with the PicMd5 value. The click listener goes on
	 * the bannerView field rather than on the parameter, and only when Link is non-empty.
	 */
	final void loadBanner(Map map,ImageView bannerView){		
		ImageCache bannerCache = ImageCache.getInstance();
		bannerCache.display(AdApi.buildUrl((String)map.get("PicMd5")), bannerView);
		final String link = (String)map.get("Link");
		if(!link.equals("")){
			this.bannerView.setOnClickListener(new BannerClickListener(this,link));
		}
	}

	private void handleBanner(JSONObject obj){
		// On a parse error the message ends with what 102 and no map. Otherwise it has what 101
		// and a map holding both keys.
		Message message = new Message();
		try{			
		    message.what = 101;
		    HashMap map = new HashMap();
		    map.put("PicMd5", obj.getString("PicMd5"));
		    map.put("Link", obj.getString("Link"));
		    message.obj = map;	
		}catch(JSONException e){
		    e.printStackTrace();
		    message.what = 102;
		}
		handler.sendMessage(message);
	}
	
	private void requestBanner(){
		AdApi adApi = new AdApi(this);
		adApi.loadTopAds(2);
	}
    @Override
	public void onError(BaseApi api, String tag, ApiError error) {
    	if(tag.equals(ApiConfig.minWagePath)){
			// This message has what 2 with the error text as obj. Progress is hidden here because
			// queryWages showed it.
			Message message = handler.obtainMessage(2);
			message.obj=error.getMessage();
			handler.sendMessage(message);	
			((SGSApplication)getApplication()).hideProgress();			
		}
    }

	@Override
	public void onSuccess(BaseApi api, String tag, Object obj) {
		if(tag.equals(ApiConfig.minWagePath)){
			JSONArray ids=(JSONArray)obj;			
			List<Country> countries= new ArrayList<Country>();
			// Entries that fail to parse are skipped. Only the first country is kept; with none the
			// query is reported as failed.
			for(int i=0;i<ids.length();i++){
				try {
					JSONObject objc=ids.getJSONObject(i);
					Country country=new Country(objc);
					countries.add(country);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			// Example: with three entries where the second fails to parse, two countries remain
			// and result is the first. An empty array sends what 2 with no obj and leaves result
			// as it was.
			if(!countries.isEmpty())
				this.result=countries.get(0);
		    Message message = handler.obtainMessage(countries.isEmpty() ? 2 : 1);
			handler.sendMessage(message);	
			((SGSApplication)getApplication()).hideProgress();			
		}else
		  if(tag.equals(ApiConfig.adTopPath)){
			  // JSONObject.NULL and null both print as "null", so no banner message is sent for
			  // them.
			  if(!String.valueOf(obj).equals("null")){
			      handleBanner((JSONObject)obj);
			  }
		}
	}
	
	/**
	 * onCreate sets this to the current language. onScaleReady compares it by reference and
	 * updates it before re-querying, so the next call does not repeat the query.
	 */
	private String currentState="";
	
    @Override
    public void  onScaleReady(){
    	super.onScaleReady();
    	TextView titleBtn = (TextView)findViewById(R.id.btn_back);
        titleBtn.setText(getString(R.string.btn_back).toString());
        titleBtn = (TextView)findViewById(R.id.result_bar_title);
        titleBtn.setText(getString(R.string.province_city_dist).toString());
        titleBtn = (TextView)findViewById(R.id.result_bar_level);
        titleBtn.setText(getString(R.string.min_wage).toString());
        titleBtn = (TextView)findViewById(R.id.result_bar_date);
        titleBtn.setText(getString(R.string.since).toString());
        if(wageInfo!=null){
        	if(currentState!=ApiConfig.language){
        		currentState=ApiConfig.language;
        		queryWages();
        	}
        }
       
    }
    
    public void onClick(View v) {
        // Back clears the navigation stack, and the banner adds NewsListActivity to it. The parent
        // is cached after the first lookup.
        switch(v.getId()) {
		    case R.id.btn_back: {
			if (parentHost == null)
				parentHost = (StackNavigator)getParent();		
			
			if (parentHost != null)
				parentHost.onStackChange(null, StackChangeType.eStackChangeClear);
			
			break;
		    }
		    case R.id.banner:{
		    	if (parentHost == null)
					parentHost = (StackNavigator)getParent();		
		    	if (parentHost != null)
					parentHost.onStackChange(NewsListActivity.class, StackChangeType.eStackChangeAdd);
		    }
	    }
    }

    private void queryWages(){
    	SGSApplication app=(SGSApplication)getApplication();
  		// Progress is shown here and hidden in onSuccess or onError for the wage path.
  		app.showProgress(getApplicationContext());
    	WageApi api=new WageApi(this);
    	// Each level and id must be a decimal integer string, or parseInt throws
    	// NumberFormatException.
    	int minLevel = Integer.parseInt(wageInfo.getMinLevel());
    	int maxLevel=Integer.parseInt(wageInfo.getMaxLevel());
    	int countryId=Integer.parseInt(wageInfo.getCountryId());
    	int provinceId=Integer.parseInt(wageInfo.getProvinceId());
    	int cityId=Integer.parseInt(wageInfo.getCityId());
    	api.getMinWage(minLevel, maxLevel, countryId, provinceId, cityId, wageInfo.getUpdateDate());
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_query_result);
		SGSApplication app =(SGSApplication) getApplication();
		wageInfo=app.getSettings();
	    bannerView = (ImageView)findViewById(R.id.banner_bg);
		// The default image is decoded into banner_bg. bannerView is then reassigned to the banner
		// view, which is where loadBanner puts its listener.
		bannerView.setImageBitmap(BitmapDecoder.decodeForView(getApplication(), R.drawable.banner_default, bannerView));	    
		bannerView = (ImageView)findViewById(R.id.banner);
		// Matching the current language here means onScaleReady queries again only after the
		// language changes.
		currentState=ApiConfig.language;
		requestBanner();
		listView=(ExpandableListView)findViewById(R.id.expandableListView);
        adapter = new QueryResultAdapter(this);
        listView.setAdapter(adapter);
        if(wageInfo!=null){
        	queryWages();
        }        
	}
	
	

}
