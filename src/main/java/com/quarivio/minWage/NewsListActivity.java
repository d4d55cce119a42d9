/*
 * Shows a paged list of notices in an XListView with pull-to-refresh and pull-to-load-more. Loads
 * are posted to handler with a 1 s delay. NewsApi results come back to onSuccess or onError, which
 * update items and then post to refreshHandler. finishLoad stops both list indicators, stamps the
 * refresh time and enables load-more only while pages remain. onCreate disables the parent's news
 * button, and onDestroy enables it again and updates the message count.
 */
package com.quarivio.minWage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.NewsApi;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.query.NewsListAdapter;
import com.quarivio.query.ScaledActivityGroup;
import com.quarivio.model.Notice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged news list with pull-to-refresh. onRefresh() and onLoadMore() post the first-page and
 * next-page loads.
 */
public class NewsListActivity extends ScaledActivityGroup implements ApiCallback,XListView.IXListViewListener  {
    StackNavigator parentHost = null;
    NewsApi dataLoader;
    XListView listView;
    NewsListAdapter adapter;
    /**
     * Starts at 1 and is replaced by the server's PageIndex on each successful load. pageCount
     * stays 0 until the first response.
     */
    int pageIndex = 1;
    final int pageSize = 15;
    private int pageCount = 0;
    List items = new ArrayList();
    /**
     * While true, onRefresh and onLoadMore post nothing. finishLoad sets it back to false.
     */
    boolean loading = false;
    private Handler handler ;
    private NewsListHandler refreshHandler;
	final void finishLoad(){
		listView.stopRefresh();
    	listView.stopLoadMore();
    	Date date = new Date();
        SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    	listView.setRefreshTime(formator.format(date));
    	// Example: PageIndex 2 of PageCount 3 enables load-more. 3 of 3, or a count of 0 before
    	// any response, disables it.
    	if(pageCount>pageIndex){
    		listView.setPullLoadEnable(true);
    	}else{
    		listView.setPullLoadEnable(false);
    	}
    	loading = false;
	}

    @Override
	public void onError(BaseApi api, String tag, ApiError error) {
    	// Sends the same empty message as onSuccess, with items left unchanged.
    	if(tag.equals(ApiConfig.newsListPath)){
			Message message = refreshHandler.obtainMessage();
 			refreshHandler.sendMessage(message);
		}
    }

	@Override
	public void onSuccess(BaseApi api, String tag, Object obj)
	{
		if(tag.equals(ApiConfig.newsListPath)){
			// Uses pageIndex as it stood before this response. At 1 or below the list is cleared,
			// so a first-page load replaces items and later pages append to them.
			if(pageIndex<=1){
				items.clear();
			}
			JSONObject json=(JSONObject)obj;
			try {
				pageIndex=json.getInt("PageIndex");
				pageCount=json.getInt("PageCount");
			    JSONArray images = json.getJSONArray("Items");
			    for (int i=0;i<images.length();i++){
				   JSONObject object = images.getJSONObject(i);
				   Notice news = new Notice(object);
				   items.add(news);
			    }
			} catch (Exception e) {
			   e.printStackTrace();
			} 
			Message message = refreshHandler.obtainMessage();
 			refreshHandler.sendMessage(message);
		}			
	}
	
	private String lastState=ApiConfig.language;
    @Override
    public void  onScaleReady(){
    	super.onScaleReady();	
    	TextView titleBtn = (TextView)findViewById(R.id.btn_back);
        titleBtn.setText(getString(R.string.btn_back).toString());
        
        titleBtn = (TextView)findViewById(R.id.news_bar_title);
        titleBtn.setText(getString(R.string.news_title).toString());

        titleBtn = (TextView)findViewById(R.id.news_bar_date);
        titleBtn.setText(getString(R.string.news_date).toString());
        // This is a reference comparison: progress shows when ApiConfig.language holds a different
        // String object. The list is refreshed on every call.
        if(lastState!=ApiConfig.language){
        	SGSApplication app =(SGSApplication) getApplication();
        	app.showProgress(getApplicationContext());
        	lastState=ApiConfig.language;
        }
    	onRefresh();
    }
	
    public void btnBack(View v) {
    	if (parentHost == null)
    		parentHost = (StackNavigator)getParent();		
		
    	if (parentHost != null)
    		parentHost.onStackChange(null, StackChangeType.eStackChangeClear);    	
	}

	@Override
	public void onRefresh() {
		if (!loading) handler.postDelayed(new NewsListFirstPageRunnable(this), 1000);
	}

	@Override
	public void onLoadMore() {
		
		if (!loading) handler.postDelayed(new NewsListNextPageRunnable(this), 1000);
	}
	
	@Override
	public void onContentChanged(){
    	super.onContentChanged();
    	// setContentView triggers onContentChanged, so listView and its adapter exist once
    	// setContentView returns in onCreate.
    	listView = (XListView)findViewById(R.id.news_list);
    	// The adapter is given the same items list that onSuccess clears and fills.
    	adapter = new NewsListAdapter(this, R.layout.list_item_news, items);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new NewsListItemClickListener(this));
    	// Load-more starts off. finishLoad turns it on once a response shows more pages.
    	listView.setPullLoadEnable(false);
    	listView.setPullRefreshEnable(true);
    	listView.setXListViewListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_news_list);
    	((MainActivity)getParent()).setNavButtonState(R.id.btn_news, false);
    	// onRefresh() and onLoadMore() post to this handler, so it must exist before either can run.
    	handler = new Handler();
    	refreshHandler=new NewsListHandler(this);
    	SGSApplication app =(SGSApplication) getApplication();
    	app.showProgress(getApplicationContext());
    	dataLoader = new NewsApi(this);
    	listView.startRefresh();
    }

	@Override
    protected void onDestroy() {
    	super.onDestroy();  	
      	((MainActivity)getParent()).setNavButtonState(R.id.btn_news, true);
      	((MainActivity)getParent()).updateMessageCount();
    }
}
