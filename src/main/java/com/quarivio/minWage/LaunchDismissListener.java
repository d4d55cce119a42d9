/*
 * Dialog button listener for the launch screen that closes the dialog whose button was pressed and
 * does nothing else.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class LaunchDismissListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;

	LaunchDismissListener(LaunchActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
	}
}
