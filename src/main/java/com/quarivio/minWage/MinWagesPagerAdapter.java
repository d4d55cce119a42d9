/*
 * PagerAdapter over a fixed list of ready-made page views, where each page's key object is the
 * view itself. instantiateItem adds the listed view to the pager and returns it, and destroyItem
 * removes it. No state is saved or restored.
 */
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
	final MinWagesQueryActivity activity;

	public List items = null;

	public MinWagesPagerAdapter(MinWagesQueryActivity activity,
			List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so items must not be null.
		return items.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) items.get(position), 0);
		return items.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) items.get(position));

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check holds because instantiateItem returns the very view it added to the
		// container.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no page state, which matches the empty restoreState.
		return null;
	}

	@Override
	public void finishUpdate(View container) {

	}

}
