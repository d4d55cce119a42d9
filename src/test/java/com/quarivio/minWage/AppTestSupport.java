/*
 * Helpers for Robolectric tests that drive the real activities. startApp starts the stub server
 * and loads the server settings, and mainAfterFirstRun builds MainActivity past its first-run
 * path, then waits until the query page has its country names. choose and locateDevice imitate
 * user taps and location fixes. top, selectPage and searchPage reach the nested activities through
 * MainActivity's page stack. waitFor turns any wait into an assertion with a readable message.
 */
package com.quarivio.minWage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.quarivio.host.HostLooper;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.model.TitledView;
import com.quarivio.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the job tests: the server stand-in, the app's settings, its page stack. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server stand-in and loads the app's server settings, as LaunchActivity does. */
    static Context startApp() {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The instance is not kept; the call matters only for what its constructor loads.
        new ApiConfig(app);
        return app;
    }

    static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE; the name must match the preferences file the app reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_DATA", 0);
    }

    /** Taps a field that opens a single-choice dialog, picks the item and confirms. */
    static void choose(View field, int item) {
        field.performClick();
        // The field must open its dialog synchronously, or this picks up an older dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This runs the dialog's choice listener, such as SelectPageCityChoiceListener, which
        // records the index before the positive button runs the confirm listener.
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm step posted, before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the device a location fix, as its location providers would. */
    static void locateDevice(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The shadow manager hands the fix to the LocationListeners registered with it, such as
        // SelectPageLocationListener.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // The boolean from HostLooper.runUntil becomes the assertion, so a timeout fails the test
        // with a message naming what it waited for.
        assertTrue("timed out waiting for " + what, HostLooper.runUntil(condition, 20000));
    }

    /** MainActivity after the first run, with the query page's city list loaded. */
    public static MainActivity mainAfterFirstRun() {
        startApp();
        // commit writes synchronously, so MainActivity reads isFirst as false when it is created.
        settings().edit().putBoolean("isFirst", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The instanceof check must come first, because selectPage casts top(main) to
        // MinWagesQueryActivity and would throw before the query page is on top.
        waitFor("the city list", () -> top(main) instanceof MinWagesQueryActivity
                && selectPage(main) != null && selectPage(main).countryNames != null);
        return main;
    }

    static Activity top(MainActivity main) {
        // The TitledView on top of activityStack gives the LocalActivityManager id of the visible
        // page.
        return main.getLocalActivityManager().getActivity(((TitledView) main.activityStack.peek()).getTitle());
    }

    public static SelectPageView selectPage(MainActivity main) {
        // Throws ClassCastException unless the top page is MinWagesQueryActivity, and returns null
        // until its child with id selectPage exists.
        return (SelectPageView) ((MinWagesQueryActivity) top(main)).getLocalActivityManager()
                .getActivity("selectPage");
    }

    static SearchPageView searchPage(MainActivity main) {
        return (SearchPageView) ((MinWagesQueryActivity) top(main)).getLocalActivityManager()
                .getActivity("searchPage");
    }
}
