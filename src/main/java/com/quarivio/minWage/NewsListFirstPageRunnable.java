/*
 * Resets the news list to page 1, sets the loading flag and asks the data loader for that page at
 * the current page size.
 */
package com.quarivio.minWage;

class NewsListFirstPageRunnable implements Runnable {
	final NewsListActivity activity;

	NewsListFirstPageRunnable(NewsListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.pageIndex = 1;
		activity.loading = true;
		activity.dataLoader.getNewsList(activity.pageIndex,
				activity.pageSize);
	}
}
