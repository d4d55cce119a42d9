/*
 * Drives the launch, first-run language and legal statement screens under Robolectric, with the
 * app prepared by startApp before every test. The tests cover four things: how the start button
 * routes by the isFirst preference, with the message count carried into MainActivity's badge; the
 * update dialog for a newer version; the Chinese first-run choice; and both answers on the legal
 * statement. The launch helper returns only once the start button is visible, so clicks never race
 * the screen's startup work.
 */
package com.quarivio.minWage;

import static com.quarivio.minWage.AppTestSupport.settings;
import static com.quarivio.minWage.AppTestSupport.startApp;
import static com.quarivio.minWage.AppTestSupport.top;
import static com.quarivio.minWage.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.app.SGSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch screen, first-run language, legal statement. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * Builds and fully sets up a fresh LaunchActivity, then polls until btn_start is VISIBLE, so
     * callers click it and read the message count only after startup has finished.
     */
    private LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View start = launch.findViewById(R.id.btn_start);
        waitFor("the start button", () -> start.getVisibility() == View.VISIBLE);
        return launch;
    }

    @Test
    public void launchShowsStartWithMessageCountAndRoutesByFirstRun() {
        // A device the server has not seen yet: every alert is still pending for it.
        ApiConfig.udid = "launch-" + System.nanoTime();
        LaunchActivity launch = launch();
        // The fresh udid set above means the expected 2 is the full number of pending alerts, not
        // whatever earlier tests left behind.
        assertEquals(2, ((SGSApplication) launch.getApplication()).getMessageCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no isFirst stored, the click opens FirstLanSettingActivity and finishes the launch
        // screen.
        launch.findViewById(R.id.btn_start).performClick();
        assertEquals(FirstLanSettingActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // commit writes synchronously, so the next launch already sees isFirst as false and routes
        // to MainActivity.
        settings().edit().putBoolean("isFirst", false).commit();
        LaunchActivity again = launch();
        again.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the captured intent, as the real hand-off would start it, and
        // its badge must show the same count of 2 and be visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.message_count);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() {
        // Cleared in finally, so a failed assertion cannot leave this property set for later tests
        // in the same JVM.
        System.setProperty("stub.version", "1.2");
        try {
            launch();
            // The dialog appears only after launch() has returned, hence the wait instead of an
            // immediate check.
            waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("New version", shadowOf(dialog).getTitle().toString());
        } finally {
            System.clearProperty("stub.version");
        }
    }

    @Test
    public void firstRunChineseChoiceStoresLanguageAndOpensMain() {
        FirstLanSettingActivity first = Robolectric.buildActivity(FirstLanSettingActivity.class).setup().get();
        // One click must persist the language, set ApiConfig.language and switch the resources, so
        // app_name resolves to the Chinese title.
        first.findViewById(R.id.setZhLang).performClick();
        assertEquals("zh_hans", settings().getString("language", null));
        assertEquals("zh_hans", ApiConfig.language);
        assertEquals("最低工资", first.getString(R.string.app_name));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void legalStatementAgreeRegistersAndDisagreeCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the first run has ended, a new MainActivity opens on LegalStatemeActivity;
        // agreeing pushes RegistrationActivity on top, leaving two entries on the stack.
        assertTrue(top(main) instanceof LegalStatemeActivity);
        top(main).findViewById(R.id.btn_agree).performClick();
        assertTrue(top(main) instanceof RegistrationActivity);
        assertEquals(2, main.activityStack.size());

        // A second MainActivity is needed because the first is already past the statement;
        // disagreeing there finishes the whole activity.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        top(other).findViewById(R.id.btn_disagree).performClick();
        assertTrue(other.isFinishing());
    }
}
