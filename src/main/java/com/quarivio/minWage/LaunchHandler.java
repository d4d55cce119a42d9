package com.quarivio.minWage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles launch screen results. A weak reference lets the activity be collected while messages
 * are still pending.
 */
class LaunchHandler extends Handler {
	WeakReference weakActivity = null;

	LaunchHandler(LaunchActivity activity) {
		weakActivity = new WeakReference(activity);
	}

	public void handleMessage(Message msg) {
		LaunchActivity activity = (LaunchActivity) weakActivity.get();
		// A message that arrives after the activity is collected has nothing left to update.
		if (activity == null)
			return;
		switch (msg.what) {
		case -2:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				// For code -2, the error text is read from the "Message" key of the bundle.
				String errorMsg = bundle.getString("Message");
				Toast.makeText(activity.getApplicationContext(), errorMsg,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 0:
			// The top ad is requested before the start button appears. Code 10 only shows the
			// button.
			activity.requestTopAd();
			activity.startButton.setVisibility(View.VISIBLE);
			break;
		case 10:
			activity.startButton.setVisibility(View.VISIBLE);
			break;
		case 11:
			try {
				Bundle versionBundle = msg.getData();
				if (versionBundle != null) {
					// The "Message" value must be JSON with "Version" and "Url". If parsing fails,
					// the error is logged and no update check runs.
					JSONObject versionJson = new JSONObject(
							versionBundle.getString("Message"));
					String version = versionJson.getString("Version");
					String apkUrl = versionJson.getString("Url");

					activity.checkUpdate(version, apkUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Codes 201, 202 and 102 are accepted and ignored.
		case 201:
			break;
		case 202:
			break;
		case 101:
			// msg.obj is the map of PicMd5 and Link built by handleBannerResponse.
			activity.loadBanner((Map) msg.obj,
					activity.launchImage);
			break;
		case 102:
			break;
		default:
			// Other codes show a toast only when a "Message" string is present.
			if (msg.getData() != null && msg.getData().getString("Message")!= null)
				Toast.makeText(activity, msg.getData().getString("Message"),
						Toast.LENGTH_LONG).show();
			break;
		}
	}
}
