package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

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
		// A message that arrives after the screen is collected has nothing left to update.
		if (activity == null)
			return;
		((SGSApplication) activity.getApplication()).hideProgress();
		// Progress is hidden before binding, for every message received.
		activity.bindNews();
		// A failed detail request brings its error text.
		if (msg.obj != null)
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
	}
}
