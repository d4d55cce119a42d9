/*
 * Positive button of the country dialog: when countryIndex differs from its opening value, it
 * shows the new country's name and rebuilds the dependent province names.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Confirm for the country dialog. index is the country selected when the dialog opened.
 */
class SelectPageCountryConfirmListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageCountryConfirmListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		// Only a real change resets the province to 0 and rebuilds the province names.
		if (index != view.countryIndex) {
			// provinceIndex is reset before buildProvinceNames, so a position from the old
			// country's list is not carried into the new one.
			view.provinceIndex = 0;
			view.countryView
					.setText(view.countryNames[view.countryIndex]);
			view.buildProvinceNames();
		}
	}
}
