/*
 * Focus listener that shows the registration screen's wait dialog whenever a watched field gains
 * focus; losing focus does nothing.
 */
package com.quarivio.minWage;

import android.view.View;

class RegistrationFocusListener implements View.OnFocusChangeListener {
    final RegistrationActivity activity;

    RegistrationFocusListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasfocus) {
        if (hasfocus) {
            activity.showWaitDialog();
        }
    }
}
