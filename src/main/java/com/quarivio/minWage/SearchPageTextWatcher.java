/*
 * After each edit of the search field, passes the whole text to the result adapter and then opens
 * every group the adapter reports.
 */
package com.quarivio.minWage;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches for the typed text and expands every province found.
 */
class SearchPageTextWatcher implements TextWatcher {
	final SearchPageView view;

	SearchPageTextWatcher(SearchPageView view) {
		this.view = view;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		view.resultAdapter.setKeyword(s.toString());
		// getGroupCount is read after setKeyword, so the loop covers the groups for the new text;
		// a search with no groups expands nothing.
		for (int i = 0; i < view.resultAdapter.getGroupCount(); i++) {
			view.resultList.expandGroup(i);
		}
	}
}
