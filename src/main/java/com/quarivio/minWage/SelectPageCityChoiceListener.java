/*
 * Writes the tapped row's position straight into cityIndex; nothing on screen changes until the
 * confirm listener compares it with the opening value.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Tentatively stores the tapped city until confirm or cancel.
 */
class SelectPageCityChoiceListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageCityChoiceListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.cityIndex = item;
	}
}
