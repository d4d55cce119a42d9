/*
 * Exit confirmation listener that clears the main activity's activityStack through clearStack and
 * then finishes the main activity.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class MainExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainExitListener(MainActivity a) {
		activity = a;
	}

	public void onClick(DialogInterface dialog, int item) {
		activity.clearStack(activity.activityStack);
		activity.finish();
	}

}
