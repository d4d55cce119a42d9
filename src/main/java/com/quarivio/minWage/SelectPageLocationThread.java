/*
 * Background location lookup for the select page: it takes the last known location, or the
 * fallback one, and reverse geocodes it in ApiConfig.language, with the page as listener.
 */
package com.quarivio.minWage;

import android.os.Message;

import com.quarivio.geocode.Geocoder;
import com.quarivio.minWage.api.ApiConfig;

class SelectPageLocationThread extends Thread {
	final SelectPageView view;

	SelectPageLocationThread(SelectPageView view) {
		this.view = view;
	}

	public void run() {
		view.currentLocation = view
				.getLastKnownLocation(view.getApplication());
		if (view.currentLocation == null)
			view.currentLocation = view.getFallbackLocation();
		if (view.currentLocation != null) {
			try {
				Geocoder geocoder = new Geocoder();
				geocoder.setListener(view);
				geocoder.reverseGeocode(
						view.currentLocation.getLatitude(),
						view.currentLocation.getLongitude(), ApiConfig.language);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 1;
				view.handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 1;
			view.handler.sendMessage(msg);
		}
	}
}
