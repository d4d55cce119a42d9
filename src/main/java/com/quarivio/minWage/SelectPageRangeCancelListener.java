/*
 * Negative button of the wage level dialog. The restore is needed because
 * SelectPageRangeChoiceListener writes levelIndex on every tap; minLevel and maxLevel are not
 * touched here.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Cancel for the level dialog. It reverts levelIndex to its value at open.
 */
class SelectPageRangeCancelListener implements DialogInterface.OnClickListener {
	final SelectPageView view;
	private final int index;

	SelectPageRangeCancelListener(SelectPageView v, int ind) {
		view = v;
		index = ind;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.levelIndex = index;
		dialog.dismiss();
	}
}
