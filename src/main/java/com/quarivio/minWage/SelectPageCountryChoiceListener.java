/*
 * Writes the tapped position into countryIndex while the dialog is open; the confirm listener
 * later compares it with the value from when the dialog opened.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Tentatively stores the tapped country until confirm.
 */
class SelectPageCountryChoiceListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageCountryChoiceListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.countryIndex = item;
	}
}
