/*
 * Wheel adapter over a string array that shows every item in sans-serif and the item at
 * selectedIndex in orange, with text size scaled by the picker view's X scale.
 */
package com.quarivio.query;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.minWage.R;
import com.quarivio.minWage.SelectPageView;
import com.quarivio.wheel.widget.adapters.ArrayWheelAdapter;

class HighlightArrayWheelAdapter extends ArrayWheelAdapter {
	private int position;
	final DatePickerHelper picker;
	private int selectedIndex;
	
	public HighlightArrayWheelAdapter(DatePickerHelper picker, Context context, String[] items, int selectedIndex) {
		super(context, items);
		this.picker = picker;
		this.selectedIndex = selectedIndex;
		// Base size 16 times the view's X scale, e.g. a scale of 1.5 gives 24.
		this.setTextSize(16 * ((SelectPageView) picker.viewRef.get()).getScaleX());
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{
		// configureTextView has no index argument, so it reads the index saved here by the latest
		// getItem call.
		this.position = index;
		return super.getItem(index, cachedView, parent);
	}
	
	@Override
	protected void configureTextView(TextView view) 
	{
		super.configureTextView(view);
		// Highlight the preselected item
		if (position == this.selectedIndex) {
			view.setTextColor(((SelectPageView) picker.viewRef.get()).getResources().getColor(R.color.SGS_ORANGE));
		}
		view.setTypeface(Typeface.SANS_SERIF);
	}
}
