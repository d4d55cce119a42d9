/*
 * Dialog button listener for the select page that closes the dialog whose button was pressed and
 * does nothing else.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class SelectPageDismissListener implements DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageDismissListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
	}
}
