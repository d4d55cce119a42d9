/*
 * Confirm button listener for a registration choice dialog that passes its type, its item list and
 * the stored choiceIndex to applyChoice.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class RegistrationConfirmListener implements
		DialogInterface.OnClickListener {
	final RegistrationActivity activity;
	private final int type;
	private final CharSequence[] items;

	RegistrationConfirmListener(RegistrationActivity activity,
			int type, CharSequence[] items) {
		this.activity = activity;
		this.type = type;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int item) {
		// Only a non-negative choiceIndex is applied; with a negative value, confirm applies
		// nothing.
		if (activity.choiceIndex >= 0) {
			activity.applyChoice(type, items, activity.choiceIndex);
		}
	}
}
