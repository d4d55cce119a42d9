/*
 * Background location lookup for registration: it takes the last known location, or the fallback
 * one, stores its coordinates on the activity and reverse geocodes them in ApiConfig.language,
 * with the activity as listener. When there is no location or the geocoder throws, it sends
 * message 101 to the activity's handler.
 */
package com.quarivio.minWage;

import android.os.Message;

import com.quarivio.geocode.Geocoder;
import com.quarivio.minWage.api.ApiConfig;

class RegistrationLocationThread extends Thread {
	final RegistrationActivity activity;

	RegistrationLocationThread(RegistrationActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.currentLocation = activity
				.getLastKnownLocation(activity.getApplication());
		if (activity.currentLocation == null)
			activity.currentLocation = activity.getFallbackLocation();
		if (activity.currentLocation != null) {
			// The coordinates are saved before geocoding, so they stay set even when the geocode
			// throws.
			activity.latitude = activity.currentLocation.getLatitude();
			activity.longitude = activity.currentLocation.getLongitude();
			try {
				Geocoder geocoder = new Geocoder();
				geocoder.setListener(activity);
				geocoder.reverseGeocode(activity.currentLocation.getLatitude(),
						activity.currentLocation.getLongitude(), ApiConfig.language);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 101;
				activity.handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 101;
			activity.handler.sendMessage(msg);
		}
	}
}
