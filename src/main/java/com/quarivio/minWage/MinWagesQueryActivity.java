/*
 * Hosts a select page and a search page in a ViewPager as child activities of this activity group,
 * with two tabs to switch between them. onCreate sets the layout and starts page setup on a
 * separate thread through MinWagesQueryInitRunnable and a MinWagesQueryHandler. It then wires the
 * tabs, starts MessService and stores isFirst as false. Page 1 is the search page, which
 * showSearchResults fills with a keyword.
 */
package com.quarivio.minWage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.query.ScaledActivityGroup;

import java.util.ArrayList;
import java.util.List;

public class MinWagesQueryActivity extends ScaledActivityGroup {
	List pageList;
	ViewPager pager;
	Intent selectIntent = null;
	Intent searchIntent = null;
	String selectPageTag="selectPage";
	String searchPageTag="searchPage";
	int tabIndex=0;
	private void initPages(){
		// Created before initViewPager, so the list exists when the setup thread starts.
		pageList = new ArrayList();
		initViewPager();
	}

	TextView selectTab;
	TextView searchTab;
	
	private void initViewPager(){
		pager = (ViewPager)findViewById(R.id.viewPager);
		MinWagesQueryHandler handler=new MinWagesQueryHandler(this);
		Thread queryThread=new Thread(new MinWagesQueryInitRunnable(this,handler));
		queryThread.start();
	}
	
	private void initTabs(){
		selectTab = (TextView)findViewById(R.id.changeToSelect);
		searchTab = (TextView)findViewById(R.id.changeToSearch);
		selectTab.setOnClickListener(new MinWagesTabClickListener(this,0));
		searchTab.setOnClickListener(new MinWagesTabClickListener(this,1));
	}
	
	/**
	 * Returns the child window's decor view so the caller can place the child activity's UI in its
	 * own layout.
	 */
	public View startTab(String tag, Intent intent) {
		Window subWindow = getLocalActivityManager().startActivity(tag, intent);
		return subWindow.getDecorView();
	}
	
	public void showSearchResults(String keyword){
		pager.setCurrentItem(1);
		((SearchPageView)getLocalActivityManager().getActivity(searchPageTag)).setSearchText(keyword);
	}
	@Override
    public void  onScaleReady(){
       	super.onScaleReady();
       	selectTab.setText(getString(R.string.btn_select).toString());
		searchTab.setText(getString(R.string.btn_search).toString());
		((ScaledActivityGroup)getLocalActivityManager().getActivity(selectPageTag)).onScaleReady();
		((ScaledActivityGroup)getLocalActivityManager().getActivity(searchPageTag)).onScaleReady();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_min_wages_query);
		((SGSApplication)getApplication()).finishActivities();
		initPages();
		initTabs();
		((MainActivity)getParent()).setNavButtonState(R.id.btn_setting, true);
		((MainActivity)getParent()).setNavButtonState(R.id.btn_news, true);
		Intent interService = new Intent(getParent(), MessService.class);
		startService(interService);
		SharedPreferences mySharedPreferences = getApplication().getSharedPreferences("SETTING_DATA", MODE_PRIVATE);					
	    SharedPreferences.Editor editor = mySharedPreferences.edit();
	    // commit writes the preference synchronously before it returns.
	    editor.putBoolean("isFirst",false).commit();
	    ((MainActivity)getParent()).updateMessageCount();
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();  	
      	((MainActivity)getParent()).setNavButtonState(R.id.btn_setting, false);
      	((MainActivity)getParent()).setNavButtonState(R.id.btn_news, false);
    }
	

		    
}
