/*
 * Host stand-in for Robolectric: a phone always has Settings.Secure.ANDROID_ID, which the app
 * hashes into its device id. Robolectric's is null unless a test sets one, so this answers a fixed
 * id in its place.
 */
package com.quarivio.host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

@Implements(Settings.Secure.class)
public class ShadowDeviceSecure extends ShadowSettings.ShadowSecure {
    public static final String DEVICE_ID = "5a3c9e1f27b4d680";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
            // Every install gets this same id, while each phone answers its own.
            return DEVICE_ID;
        }
        return value;
    }
}
