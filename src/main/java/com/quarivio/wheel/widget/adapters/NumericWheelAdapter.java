/*
 * Turns an integer range into decimal strings and hands them to ArrayWheelAdapter, so numeric
 * wheels work exactly like string ones.
 */
package com.quarivio.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items minValue to maxValue, both included.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, values(minValue, maxValue));
	}

	private static String[] values(int minValue, int maxValue) {
		// Example: 3 to 5 gives the items "3", "4", "5"; a maximum below the minimum gives an
		// empty array instead of a negative size.
		String[] values = new String[Math.max(0, maxValue - minValue + 1)];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(minValue + i);
		}
		return values;
	}
}
