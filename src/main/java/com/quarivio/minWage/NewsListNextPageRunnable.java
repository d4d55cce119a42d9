/*
 * Raises pageIndex by one before the request, so the fetch uses the new value; it also sets the
 * loading flag.
 */
package com.quarivio.minWage;

class NewsListNextPageRunnable implements Runnable {
	final NewsListActivity activity;

	NewsListNextPageRunnable(NewsListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.pageIndex++;
		activity.loading = true;
		activity.dataLoader.getNewsList(activity.pageIndex,
				activity.pageSize);
	}
}
