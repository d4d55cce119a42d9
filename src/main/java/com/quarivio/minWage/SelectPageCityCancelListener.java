/*
 * Undoes the taps recorded by SelectPageCityChoiceListener, which writes cityIndex directly while
 * the dialog is open; the city label is not touched.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Cancel for the city dialog. It reverts cityIndex to its value at open.
 */
class SelectPageCityCancelListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageCityCancelListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.cityIndex = index;
		dialog.dismiss();
	}
}
