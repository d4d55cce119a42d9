/*
 * Host stand-in for Robolectric: a page started through LocalActivityManager has the hosting
 * activity as its parent. Robolectric's shadow answers getParent() from a field of its own; this
 * answers the parent the framework attached. Every page of the app is an ActivityGroup.
 */
package com.quarivio.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

@Implements(ActivityGroup.class)
public class ShadowHostedActivity extends ShadowActivityGroup {

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
