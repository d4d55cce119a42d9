/*
 * Host stand-in for Robolectric: a page started through LocalActivityManager has the hosting
 * activity as its parent. Robolectric's ShadowActivity answers getParent() from a field of its
 * own; this answers the parent the framework attached.
 */
package com.quarivio.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
