/*
 * Gives WheelView one TextView per array entry and builds a new view only when the slot's cached
 * view is not a TextView. Every view it returns is styled again through configureTextView, which a
 * subclass may override.
 */
package com.quarivio.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from a string array, each shown as a centred TextView.
 */
public class ArrayWheelAdapter {
	private final Context context;
	private String[] items;
	/**
	 * Pixels, 16 by default. A change shows only on views from later getItem calls, because
	 * configureTextView runs there.
	 */
	private float textSize = 16;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		// items must not be null.
		return items.length;
	}

	/**
	 * Text size in pixels.
	 */
	public void setTextSize(float size) {
		textSize = size;
	}

	/**
	 * Returns null for an index outside the items. The cached view is reused when given.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		// A reused TextView has its earlier text overwritten; a cached view of another kind, such
		// as WheelView's blank filler, is ignored.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(items[index]);
		configureTextView(view);
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		view.setLines(1);
	}
}
