/*
 * Location callbacks for the select page: every fix overwrites SelectPageView's currentLocation,
 * in the same way RegistrationLocationListener does for registration.
 */
package com.quarivio.minWage;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the latest fix in the page's currentLocation.
 */
class SelectPageLocationListener implements LocationListener {
	final SelectPageView view;

	SelectPageLocationListener(SelectPageView view) {
		this.view = view;
	}

	public void onLocationChanged(Location location) {
		view.currentLocation = location;
	}

	/**
	 * The other callbacks are empty, so losing a provider leaves the last fix in place.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
