/*
 * Stores the tapped row in levelIndex straight away; the bounds are worked out only when
 * SelectPageRangeConfirmListener sees it differ from the opening value.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Tentatively stores the tapped wage level until confirm or cancel.
 */
class SelectPageRangeChoiceListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageRangeChoiceListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.levelIndex = item;
	}
}
