/*
 * Positive button of the province dialog: a new provinceIndex shows that province's name and
 * rebuilds the city names under it.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Confirm for the province dialog. index is the province selected when the dialog opened.
 */
class SelectPageProvinceConfirmListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageProvinceConfirmListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		// The city list is reset and rebuilt only if the province actually changed.
		if (index != view.provinceIndex) {
			// cityIndex goes back to 0 before buildCityNames, so a position chosen in the old
			// province's city list is not kept for the new one.
			view.cityIndex = 0;
			view.provinceView
					.setText(view.provinceNames[view.provinceIndex]);
			view.buildCityNames();
		}
	}
}
