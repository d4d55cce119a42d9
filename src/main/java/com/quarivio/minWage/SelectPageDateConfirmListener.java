/*
 * Positive button of the date dialog: the picker's date becomes selectedDate, and it also becomes
 * updateView's text unless it is empty.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

/**
 * Stores the picked date. An empty result is labelled with the "all" text.
 */
class SelectPageDateConfirmListener implements
		DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageDateConfirmListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		view.selectedDate = view.datePicker.getDate();
		// equals is called on selectedDate, so getDate must not return null.
		view.updateView.setText((view.selectedDate.equals("")) ? view.getString(
				R.string.all).toString() : view.selectedDate);
		dialog.dismiss();
	}
}
