/*
 * Numeric wheel adapter for the range minValue to maxValue that shows items in sans-serif, colors
 * the item at selectedIndex orange and scales text by the picker view's X scale.
 */
package com.quarivio.query;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivio.minWage.R;
import com.quarivio.minWage.SelectPageView;
import com.quarivio.wheel.widget.adapters.NumericWheelAdapter;

class HighlightNumericWheelAdapter extends NumericWheelAdapter {
	private int position;
	final DatePickerHelper picker;
	private int selectedIndex;

	public HighlightNumericWheelAdapter(DatePickerHelper picker, Context context, int minValue, int maxValue, int selectedIndex) {
		super(context, minValue, maxValue);
		this.picker = picker;
		this.selectedIndex = selectedIndex;
		// For example, an X scale of 0.75 turns the base size 16 into 12.
		this.setTextSize(16 * ((SelectPageView) picker.viewRef.get()).getScaleX());
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{
		// Saved for configureTextView, which compares this item index, not the displayed number,
		// with selectedIndex.
		this.position = index;
		return super.getItem(index, cachedView, parent);
	}
	
	@Override
	protected void configureTextView(TextView view) 
	{
		super.configureTextView(view);
		// Highlight the preselected item
		if (position == this.selectedIndex) {
			view.setTextColor(((SelectPageView) this.picker.viewRef.get()).getResources().getColor(R.color.SGS_ORANGE));
		}
		view.setTypeface(Typeface.SANS_SERIF);
	}
}
