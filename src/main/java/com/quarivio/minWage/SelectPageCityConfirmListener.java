/*
 * Positive button of the city dialog; it depends on SelectPageCityChoiceListener having written
 * the tapped position into cityIndex.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Confirm for the city dialog. The label is updated only on change.
 */
class SelectPageCityConfirmListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageCityConfirmListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		if (index != view.cityIndex) {
			// cityIndex must be a valid position in cityNames; it is the dialog row position,
			// copied without any check.
			view.cityView.setText(view.cityNames[view.cityIndex]);
		}
	}
}
