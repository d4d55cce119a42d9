/*
 * Dialog button handler for the registration screen that cancels the dialog it is attached to,
 * whichever button was pressed.
 */
package com.quarivio.minWage;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final RegistrationActivity activity;

    CancelDialogClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
