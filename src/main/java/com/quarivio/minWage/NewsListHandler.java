/*
 * Main-thread handler that finishes a news list load: any message hides one level of the
 * application's progress dialog, refreshes the list, clears the unread message count and has the
 * hosting MainActivity update its count.
 */
package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;

import com.quarivio.minWage.app.SGSApplication;

import java.lang.ref.WeakReference;

class NewsListHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep a destroyed screen alive.
     */
    private WeakReference activityRef = null;

    NewsListHandler(NewsListActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        NewsListActivity activity = (NewsListActivity) activityRef.get();
        // A message that arrives after the screen is collected has nothing left to update.
        if (activity == null)
            return;
        SGSApplication app = (SGSApplication) activity.getApplication();
        app.hideProgress();

        activity.listView.requestLayout();
        activity.adapter.notifyDataSetChanged();
        activity.finishLoad();
        app.setMessageCount(0);

        // The list screen must be embedded in a MainActivity, since getParent is cast without a
        // check.
        MainActivity host = (MainActivity) activity.getParent();
        host.updateMessageCount();
    }
}
