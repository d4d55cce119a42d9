/*
 * Shows a search box over an expandable result list. setContentView in onCreate triggers
 * onContentChanged, which finds the views and creates the adapter, and onCreate then attaches the
 * text watcher, the adapter and the child-click listener.
 */
package com.quarivio.minWage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.quarivio.model.SearchQuery;
import com.quarivio.query.ScaledActivityGroup;
import com.quarivio.query.SearchListAdapter;
import com.quarivio.navigation.StackNavigator;

public class SearchPageView 
	extends ScaledActivityGroup 
{
	StackNavigator stackNavigator = null;
	private EditText searchEdit;
	SearchQuery searchQuery;
	SearchListAdapter resultAdapter;
	ExpandableListView resultList;
	private TextWatcher searchWatcher = new SearchPageTextWatcher(this);
	
	public void setSearchText(String text) {
		searchEdit.setText(text);
	}
	
	@Override
	public void onScaleReady() {
		super.onScaleReady();
		
		searchEdit.setHint(getString(R.string.search_hint));
	}

	/**
	 * A null view or an already empty box hides the soft keyboard. Otherwise the text is cleared
	 * and the keyboard stays, so a second call then hides it.
	 */
	public void clearEdit(View view) {	
		if(view == null || searchEdit.getText().toString().equals(""))
		{	//hide the soft keyboard.
			InputMethodManager imm = 
				(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}	
		else {
			searchEdit.setText("");
		}
	}
	
	@Override
	public void onContentChanged() 
	{
		super.onContentChanged();
		
		// Views and the adapter must exist before onCreate wires them, which holds because
		// setContentView calls this method first.
		searchEdit = (EditText)findViewById(R.id.editSearch);
		resultList = (ExpandableListView)findViewById(R.id.expandable_seach_list);
		resultAdapter = new SearchListAdapter(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_search);
		
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.clearFocus();
		resultList.setAdapter(resultAdapter);
		resultList.setOnChildClickListener(new SearchPageClickListener(this));
	}
}
