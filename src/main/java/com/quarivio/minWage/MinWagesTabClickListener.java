/*
 * Click listener for a tab header that moves the pager to the page index given at construction;
 * the pager's page change listener then updates the tab colours.
 */
package com.quarivio.minWage;

import android.view.View;

public class MinWagesTabClickListener implements View.OnClickListener {
	final MinWagesQueryActivity activity;

	private int index = 0;

	public MinWagesTabClickListener(MinWagesQueryActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(index);
	}
}
