/*
 * Main-thread handler for the select page's location flow, keyed by msg.what: 0 shows the selected
 * country, province and city names, 1 to 3 end a locating attempt, and 4 starts one; any other
 * code is ignored.
 */
package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarivio.minWage.app.SGSApplication;

class SelectPageHandler extends Handler {
	final SelectPageView view;

	SelectPageHandler(SelectPageView view) {
		this.view = view;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			view.countryView.setText(view.countryNames[view.countryIndex]);
			view.provinceView.setText(view.provinceNames[view.provinceIndex]);
			view.cityView.setText(view.cityNames[view.cityIndex]);
			break;
		// Codes 1 and 2 register for location updates again, at most every 500 ms with no minimum
		// distance, before hiding the progress indicator.
		case 1:
			view.locationManager.requestLocationUpdates(view.provider, 500, 0,
					view.locationListener);
			((SGSApplication) view.getApplication()).hideProgress();
			Toast.makeText(view,
					view.getApplication().getString(R.string.get_loc_error).toString(),
					Toast.LENGTH_LONG).show();
			break;
		// Code 2 passes the short_name from the message bundle to the parent query activity, which
		// shows the matching results.
		case 2:
			view.locationManager.requestLocationUpdates(view.provider, 500, 0,
					view.locationListener);
			((SGSApplication) view.getApplication()).hideProgress();
			((MinWagesQueryActivity) view.getParent())
					.showSearchResults(msg.getData()
							.getString("short_name"));
			break;
		// Code 3 hides the progress indicator and shows an address error, but does not register
		// for updates again.
		case 3:
			((SGSApplication) view.getApplication()).hideProgress();
			Toast.makeText(view,
					view.getApplication().getString(R.string.get_addr_error).toString(),
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			view.startLocating();
			break;
		}
	}
}
