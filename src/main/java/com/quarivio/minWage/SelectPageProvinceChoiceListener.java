/*
 * Writes each tapped position into provinceIndex at once; SelectPageProvinceConfirmListener later
 * compares it with the value captured when the dialog opened.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Tentatively stores the tapped province until confirm or cancel.
 */
class SelectPageProvinceChoiceListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageProvinceChoiceListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.provinceIndex = item;
	}
}
