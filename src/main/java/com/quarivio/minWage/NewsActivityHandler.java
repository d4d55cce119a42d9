package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;

import com.quarivio.minWage.app.SGSApplication;

import java.lang.ref.WeakReference;

/**
 * Ends loading and shows news. A weak reference avoids holding the activity while messages are
 * pending.
 */
class NewsActivityHandler extends Handler {
	private WeakReference weakActivity = null;

	NewsActivityHandler(NewsActivity activity) {
		weakActivity = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		NewsActivity activity = (NewsActivity) weakActivity.get();
		((SGSApplication) activity.getApplication()).hideProgress();
		// Progress is hidden before binding, for every message received.
		activity.bindNews();
	}
}
