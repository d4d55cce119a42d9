/*
 * Handles a tap on a banner by asking the system to show the stored link through an ACTION_VIEW
 * intent, started from the activity given at construction.
 */
package com.quarivio.minWage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the banner's link in an external viewer.
 */
class BannerClickListener implements View.OnClickListener {
	final Activity activity;
	private final String link;

	BannerClickListener(Activity activity, String link) {
		this.activity = activity;
		this.link = link;
	}

	public void onClick(View v) {
		try {
			// Any failure, such as no app able to handle the link, is ignored.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {}
	}
}
