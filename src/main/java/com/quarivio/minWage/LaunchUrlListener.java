/*
 * Dialog button listener that opens its stored url with an ACTION_VIEW intent started from the
 * launch activity, so the system picks an app to show it.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class LaunchUrlListener implements DialogInterface.OnClickListener {
	final LaunchActivity activity;
	private final String url;

	LaunchUrlListener(LaunchActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(DialogInterface dialog, int item) {
		try {
			// Any failure in parsing or starting is caught and ignored, so a press with no app
			// able to handle the link leaves the user where they were.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {}
	}
}
