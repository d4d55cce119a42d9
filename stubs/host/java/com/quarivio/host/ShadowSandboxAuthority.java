/*
 * Host stand-in for Robolectric: LocalActivityManager asks whether an intent starts an SDK sandbox
 * activity, which Robolectric's package manager cannot answer. On a phone the app's own pages
 * never are one, so this answers false.
 */
package com.quarivio.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class ShadowSandboxAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Both arguments are ignored; the platform's check reads the intent.
        return false;
    }
}
