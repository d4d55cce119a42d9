/*
 * Reset button of the date dialog: drops any chosen date and shows the all string in updateView,
 * the same label the confirm listener gives an empty date.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Clears the date filter. An empty selectedDate means all dates.
 */
class SelectPageDateResetListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageDateResetListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.selectedDate = "";
		view.updateView.setText(view.getString(R.string.all).toString());
		dialog.dismiss();
	}
}
