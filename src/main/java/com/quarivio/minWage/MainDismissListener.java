/*
 * Dialog button listener for the main screen that closes the dialog whose button was pressed and
 * does nothing else.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainDismissListener(MainActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
	}
}
