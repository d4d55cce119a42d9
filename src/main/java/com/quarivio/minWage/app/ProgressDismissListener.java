/*
 * Dismiss listener that resets the application's pending-load counter to zero, so the next
 * showProgress call opens a fresh dialog.
 */
package com.quarivio.minWage.app;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final SGSApplication application;

    ProgressDismissListener(SGSApplication application) {
        this.application = application;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        application.loadingCount = 0;
    }
}
