/*
 * Single-choice item listener that only stores the tapped index in activity.choiceIndex, which
 * RegistrationConfirmListener reads when the confirm button is pressed.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class RegistrationChoiceListener implements
		DialogInterface.OnClickListener {
	final RegistrationActivity activity;

	RegistrationChoiceListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int item) {
		activity.choiceIndex = item;
	}
}
