/*
 * Sets the select and search page intents on the activity, then sends an empty message through the
 * given handler, which builds the pages from those intents.
 */
package com.quarivio.minWage;

import android.content.Intent;
import android.os.Handler;

class MinWagesQueryInitRunnable implements Runnable {
	final MinWagesQueryActivity activity;
	private final Handler handler;

	MinWagesQueryInitRunnable(MinWagesQueryActivity activity,
			Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void run() {
		activity.selectIntent = new Intent(activity.getApplication(),
				SelectPageView.class);
		activity.searchIntent = new Intent(activity.getApplication(),
				SearchPageView.class);
		// The message is sent only after both intents are set, because the handler reads them.
		handler.sendMessage(handler.obtainMessage());
	}
}
