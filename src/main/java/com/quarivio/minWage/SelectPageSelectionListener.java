package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Tentatively stores the tapped country until confirm.
 */
class SelectPageSelectionListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageSelectionListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.countryIndex = item;
	}
}
