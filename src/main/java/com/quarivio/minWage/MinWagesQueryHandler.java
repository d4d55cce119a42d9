/*
 * Main-thread half of the query screen setup: it runs once MinWagesQueryInitRunnable has set the
 * two intents and posted its message.
 */
package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;

class MinWagesQueryHandler extends Handler {
	final MinWagesQueryActivity activity;

	MinWagesQueryHandler(MinWagesQueryActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// The select page is added first, so index 0 is the select tab and index 1 the search tab,
		// as MinWagesPageChangeListener expects.
		activity.pageList.add(activity.startTab(activity.selectPageTag,
				activity.selectIntent));
		activity.pageList.add(activity.startTab(activity.searchPageTag,
				activity.searchIntent));
		activity.pager.setAdapter(new MinWagesPagerAdapter(activity,
				activity.pageList));
		activity.pager.setCurrentItem(0);
		activity.pager.setOnPageChangeListener(new MinWagesPageChangeListener(activity));
		super.handleMessage(msg);
	}
}
