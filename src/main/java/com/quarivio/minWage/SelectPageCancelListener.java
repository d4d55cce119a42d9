/*
 * Dialog button listener for the select page that cancels the dialog, so any cancel listener set
 * on the dialog also runs.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class SelectPageCancelListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageCancelListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		dialog.cancel();
	}
}
