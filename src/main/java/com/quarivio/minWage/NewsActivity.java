/*
 * Shows one notice. onCreate takes the notice selected in the parent MainActivity, fills the
 * title, time and content views at once, then asks NewsApi for the full item. onSuccess replaces
 * newsItem with the parsed response and posts an empty message to uiHandler, while onError posts
 * one carrying the error text. onScaleReady requests the same item again and shows progress again
 * only when ApiConfig.language has changed.
 */
package com.quarivio.minWage;

import android.os.Bundle;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.NewsApi;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.model.Notice;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.query.ScaledActivityGroup;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class NewsActivity extends ScaledActivityGroup implements ApiCallback {
    private TextView titleView;
	private TextView timeView;
	private TextView contentView;
    private StackNavigator parentHost = null;
	private Notice newsItem;
	private NewsActivityHandler uiHandler;
	/**
	 * Time is shown as year-month-day hours:minutes in 24-hour form for the default locale.
	 * Linkify runs after setText because it scans the text already in contentView.
	 */
	final void bindNews(){
		SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		titleView.setText(newsItem.getTitle());		
		timeView.setText(formator.format(newsItem.getCreateTime()));
		contentView.setText(newsItem.getContent());
		Linkify.addLinks(contentView,Linkify.WEB_URLS);
	}

	@Override
	public void onError(BaseApi api, String tag, ApiError error) {    
	  if(tag.equals(ApiConfig.newsInfoPath)){
		   // The item from the list stays shown; uiHandler ends the progress and shows the error.
		   Message message = uiHandler.obtainMessage(0, error.getMessage());
		   uiHandler.sendMessage(message);
	  }
	}

	@Override
	public void onSuccess(BaseApi api, String tag, Object obj) {
	  if(tag.equals(ApiConfig.newsInfoPath)){		
		   newsItem  = new Notice((JSONObject)obj);
		   // This message has what 0 and no obj, unlike the error path's message, which carries
		   // the error text.
		   Message message = uiHandler.obtainMessage();
		   uiHandler.sendMessage(message);
	  }	
	}
	/**
	 * Starts as the language at construction. onScaleReady compares it by reference, so another
	 * String object in ApiConfig.language counts as a change even when the text is equal.
	 */
	private String lastState=ApiConfig.language;
    @Override
    public void  onScaleReady(){
    	super.onScaleReady();	
    	TextView titleBtn = (TextView)findViewById(R.id.btn_back);
        titleBtn.setText(getApplicationContext().getString(R.string.btn_back));
        if(newsItem!=null){
        	if(lastState!=ApiConfig.language){
        		SGSApplication app =(SGSApplication) getApplication();
        		app.showProgress(getApplicationContext());
        		lastState=ApiConfig.language;
        	}
        	// The item is requested again on every scale-ready call, whether or not the language
        	// changed.
        	NewsApi newsApi = new NewsApi(this);
    		newsApi.getNewsInfo(newsItem.getId());
        }
    }
    
    public void btnBack(View v) {
    	// The parent is looked up once and cached. The back button clears the navigation stack.
    	if (parentHost == null)
    		parentHost = (StackNavigator)getParent();		
		
    	if (parentHost != null)
    		parentHost.onStackChange(null, StackChangeType.eStackChangeClear);    	
	}	  	
    
    @Override
    public void onContentChanged(){
    	super.onContentChanged();
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_news_eclair_mr1);
    	titleView = (TextView)findViewById(R.id.news_title);
    	timeView = (TextView)findViewById(R.id.news_create_time);
    	contentView = (TextView)findViewById(R.id.news_content);
    	uiHandler = new NewsActivityHandler(this);
    	// getParent must be a MainActivity. With no selected notice, only a toast is shown and no
    	// request is made.
    	newsItem = ((MainActivity)getParent()).getSelectedNotice();  
    	if(newsItem!=null){
    		bindNews();
    		SGSApplication app =(SGSApplication) getApplication();
    		app.showProgress(getApplicationContext());
    		NewsApi newsApi = new NewsApi(this);
    		newsApi.getNewsInfo(newsItem.getId());
    	}else{
    		Toast.makeText(this, getApplicationContext().getString(R.string.search_error), Toast.LENGTH_LONG).show();
    	}
    }	    
}
