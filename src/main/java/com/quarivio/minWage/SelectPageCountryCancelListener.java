/*
 * Negative button of the country dialog; it only dismisses, leaving countryIndex, the label and
 * the province list as they are.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing any selection.
 */
class SelectPageCountryCancelListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageCountryCancelListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
	}
}
