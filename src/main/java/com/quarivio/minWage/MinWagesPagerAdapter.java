package com.quarivio.minWage;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

/**
 * ViewPage 适配器
 * 
 */
public class MinWagesPagerAdapter extends PagerAdapter {
	/**
	 * Pager adapter backed by a fixed list of page views.
	 */
	final MinWagesQueryActivity activity;

	public List items = null;

	public MinWagesPagerAdapter(MinWagesQueryActivity activity,
			List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Inserts the page view at child index 0 and returns the view itself as the page key.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView((View) items.get(arg1), 0);
		return items.get(arg1);
	}

	/**
	 * Removes the page view by position.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) items.get(arg1));

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public void startUpdate(View arg0) {

	}

	/**
	 * Page keys are the views themselves, so identity comparison matches them.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Returns null, so no pager state is saved.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void finishUpdate(View arg0) {

	}

}
