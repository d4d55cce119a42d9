/*
 * Dialog button listener that opens the system location source settings screen from the select
 * page.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SelectPageLocationSettingsListener implements
		DialogInterface.OnClickListener {
	final SelectPageView view;

	SelectPageLocationSettingsListener(SelectPageView v) {
		view = v;
	}

	public void onClick(DialogInterface dialog, int item) {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		view.startActivity(intent);
	}
}
