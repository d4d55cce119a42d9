/*
 * Dialog button handler that opens the system location source settings screen, launched through
 * the registration activity it holds, whichever button is pressed.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final RegistrationActivity activity;

    LocationSettingsClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }
}
