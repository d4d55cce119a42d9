/*
 * Dialog button listener for the registration screen that closes the dialog whose button was
 * pressed and does nothing else.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class RegistrationDismissListener implements DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	RegistrationDismissListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
	}
}
