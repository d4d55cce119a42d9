/*
 * Negative button of the province dialog. The restore is needed because
 * SelectPageProvinceChoiceListener writes provinceIndex on every tap, before any confirm.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Cancel for the province dialog. It restores the province held when the dialog opened.
 */
class SelectPageProvinceCancelListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageProvinceCancelListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.provinceIndex = index;
		dialog.dismiss();
	}
}
