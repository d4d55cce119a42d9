/*
 * Child click handler for the search results: it finds the tapped city under its province, builds
 * a SearchQuery for that city's id, stores the query in the application settings and pushes
 * QueryResultActivity onto the stack navigator.
 */
package com.quarivio.minWage;

import android.view.View;
import android.widget.ExpandableListView;

import com.quarivio.model.City;
import com.quarivio.model.Province;
import com.quarivio.model.SearchQuery;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;
import com.quarivio.minWage.api.ApiConfig;

import java.util.List;

class SearchPageClickListener implements ExpandableListView.OnChildClickListener {
	final SearchPageView view;

	SearchPageClickListener(SearchPageView view) {
		this.view = view;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The navigator is found on the first click as the parent of this page's parent and is
		// cached on the view; if it is still null, the click is ignored but is still reported as
		// handled.
		if (view.stackNavigator == null) {
			view.stackNavigator = (StackNavigator) view
					.getParent().getParent();
		}
		if (view.stackNavigator != null) {
			List childList = ((Province) view.resultAdapter
					.getResults()
					.get(groupPosition))
					.getCities();
			City child = (City) childList.get(childPosition);
			String areaCode = String.valueOf(child
					.getId());
			// Only the area code is set here; the other filter fields are passed as "0", and the
			// last field as an empty string.
			view.searchQuery = new SearchQuery(
					ApiConfig.udid, "0", "0", "0",
					"0", areaCode, "");
			((SGSApplication) view.getApplication())
					.setSettings(view.searchQuery);
			view.stackNavigator
					.onStackChange(
							QueryResultActivity.class,
							StackChangeType.eStackChangeAdd);
		}
		return true;
	}
}
