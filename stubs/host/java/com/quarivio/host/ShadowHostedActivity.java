/*
 * Host stand-in for Robolectric: a page started through LocalActivityManager has the hosting
 * activity as its parent, and shares the application's resources, so a language set on the host
 * applies to its pages. Robolectric's shadow answers getParent() from a field of its own, and gives
 * such a page resources of its own; this answers the parent the framework attached, and joins the
 * page's resources to the application's as a phone does. Every page of the app is an ActivityGroup.
 */
package com.quarivio.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ActivityGroup.class)
public class ShadowHostedActivity extends ShadowActivityGroup {

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        realActivity.getResources().setImpl(realActivity.getApplication().getResources().getImpl());
        // The theme was made from the page's own resources: it is made again from the shared ones.
        ReflectionHelpers.setField(realActivity, "mTheme", null);
        reflector(ActivityGroupReflector.class, realActivity).onCreate(savedInstanceState);
    }

    @ForType(ActivityGroup.class)
    interface ActivityGroupReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
