/*
 * Keeps the two tab headers of the query screen in step with the ViewPager: selecting page 0 or 1
 * swaps the orange and grey backgrounds, records the page in activity.tabIndex and hides the
 * keyboard through the parent MainActivity.
 */
package com.quarivio.minWage;

import android.support.v4.view.ViewPager;

/**
 * ViewPage 滑动的监听
 * 
 */
public class MinWagesPageChangeListener implements ViewPager.OnPageChangeListener {
	final MinWagesQueryActivity activity;

	public MinWagesPageChangeListener(MinWagesQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// 切换到该页时更新标签颜色
		switch (index) {
		case 0:
			// Colours change only when the pager moves from the other tab, so reselecting the
			// current page leaves them as they are, and an index other than 0 or 1 changes no
			// colour.
			if (activity.tabIndex == 1) {
				activity.selectTab.setBackgroundColor(activity
						.getResources().getColor(R.color.SGS_ORANGE));
				activity.searchTab.setBackgroundColor(activity
						.getResources().getColor(R.color.SGS_GREY));
			}
			break;
		case 1:
			if (activity.tabIndex == 0) {
				activity.selectTab.setBackgroundColor(activity
						.getResources().getColor(R.color.SGS_GREY));
				activity.searchTab.setBackgroundColor(activity
						.getResources().getColor(R.color.SGS_ORANGE));
			}
			break;
		}
		// tabIndex is updated only after the switch, because the checks above compare against the
		// previous page.
		activity.tabIndex = index;
		((MainActivity) activity.getParent()).hideKeyboard();
	}
}
