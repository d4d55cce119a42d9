/*
 * Handler that writes the Message string from a message's data bundle to the error log under the
 * UPDATE_ERROR_DATABASE tag; SGSApplication.onError posts these messages.
 */
package com.quarivio.minWage.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UpdateErrorHandler extends Handler {
    final SGSApplication application;

    UpdateErrorHandler(SGSApplication application) {
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        Log.e("UPDATE_ERROR_DATABASE", data.getString("Message"));
    }
}
