/*
 * Location callbacks for the registration page: each new fix replaces RegistrationActivity's
 * currentLocation, so the page reads the most recent one.
 */
package com.quarivio.minWage;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the latest fix in the page's currentLocation.
 */
class RegistrationLocationListener implements LocationListener {
	final RegistrationActivity activity;

	RegistrationLocationListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	public void onLocationChanged(Location location) {
		activity.currentLocation = location;
	}

	/**
	 * Status and provider events are ignored, so a disabled provider leaves the last fix in
	 * currentLocation.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
