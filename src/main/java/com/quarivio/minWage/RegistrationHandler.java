/*
 * Main-thread handler for the registration screen's background results, keyed on msg.what. The
 * location and address codes 101 to 103 restart location updates and close the wait dialog before
 * reporting. 1002 replaces the navigation stack with the wage query screen, 1003 shows the error
 * text carried in obj, and other codes are ignored.
 */
package com.quarivio.minWage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarivio.navigation.StackChangeType;
import com.quarivio.navigation.StackNavigator;

class RegistrationHandler extends Handler {
    final RegistrationActivity activity;

    RegistrationHandler(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 101: // location lookup failed
                // Updates are requested again every 500 ms with no minimum distance, so a new fix
                // can be tried after any outcome.
                activity.locationManager.requestLocationUpdates(activity.provider, 500, 0, activity.locationListener);
                activity.waitDialog.dismiss();
                Toast.makeText(activity, activity.getApplication().getString(R.string.get_loc_error).toString(), Toast.LENGTH_LONG).show();
                break;
            case 102: // address resolved
                activity.locationManager.requestLocationUpdates(activity.provider, 500, 0, activity.locationListener);
                activity.waitDialog.dismiss();
                // A resolved address fills the field only while it is still empty, so text the
                // user typed is never overwritten.
                if (activity.locationEdit.getText().toString().equals(""))
                    activity.locationEdit.setText(msg.getData().getString("formatted_address"));
                break;
            case 103: // address lookup failed
                activity.locationManager.requestLocationUpdates(activity.provider, 500, 0, activity.locationListener);
                activity.waitDialog.dismiss();
                Toast.makeText(activity, activity.getApplication().getString(R.string.get_addr_error).toString(), Toast.LENGTH_LONG).show();
                break;
            case 1002: // registration succeeded
                // The parent is cast to StackNavigator; the null check covers a screen that has no
                // parent.
                activity.stackNavigator = (StackNavigator)activity.getParent();
                if (activity.stackNavigator != null)
                    activity.stackNavigator.onStackChange(MinWagesQueryActivity.class, StackChangeType.eStackChangeAddAfterClear);
                break;
            case 1003: // registration failed
                // String.valueOf turns a null obj into the text null instead of throwing.
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
