/*
 * Checks single rules by calling the methods behind them directly instead of driving a full user
 * flow. The rules covered are the version comparison in LaunchActivity.checkUpdate, the minimum
 * and maximum bounds set for each wage level, handlers that must survive a null owner, and the
 * counted show and hide of SGSApplication's progress dialog.
 */
package com.quarivio.minWage;

import static com.quarivio.minWage.AppTestSupport.mainAfterFirstRun;
import static com.quarivio.minWage.AppTestSupport.selectPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;

import com.quarivio.minWage.app.SGSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the pages: the version check, the wage levels, the counted progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {

    @Test
    public void updateIsOfferedOnlyForANewerServerVersion() {
        // Only create() runs, so checkUpdate is tested on its own; the cases show 1.0, 0.9 and
        // 0.10 as not newer, and 1.1, 2.0 and 1.0.1 as newer.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).create().get();
        for (String older : new String[] {"1.0", "0.9", "0.10"}) {
            launch.checkUpdate(older, "http://127.0.0.1/app.apk");
            assertEquals(older, null, ShadowAlertDialog.getLatestAlertDialog());
        }
        for (String newer : new String[] {"1.1", "2.0", "1.0.1"}) {
            // Reset before each newer version, so the assertion sees the dialog from this call and
            // not one from before.
            ShadowAlertDialog.reset();
            launch.checkUpdate(newer, "http://127.0.0.1/app.apk");
            assertTrue(newer, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    @Test
    public void wageLevelsGiveTheirBounds() {
        SelectPageView select = selectPage(mainAfterFirstRun());
        // Each expected pair is the min and max bounds for the level at the same index in levels.
        String[] expected = {"0 799", "800 1200", "1201 0", "0 0"};
        int[] levels = {1, 2, 3, 0};
        for (int i = 0; i < levels.length; i++) {
            // The new index is set before onClick and the previous one is handed to the listener,
            // as a picker would do before confirming.
            int previous = select.levelIndex;
            select.levelIndex = levels[i];
            new SelectPageRangeConfirmListener(select, previous).onClick(null, 0);
            assertEquals(select.levelNames[levels[i]], expected[i], select.minLevel + " " + select.maxLevel);
            assertEquals(select.levelNames[levels[i]], select.levelView.getText().toString());
        }
    }

    @Test
    public void messagesAfterTheScreenIsGoneAreDropped() {
        for (int code : new int[] {-2, 0, 10, 11, 101, 7}) {
            // Handlers built with a null owner must drop each of these codes without throwing, as
            // happens when the screen is gone before a message arrives.
            new LaunchHandler(null).handleMessage(Message.obtain(null, code));
        }
        new NewsListHandler(null).handleMessage(Message.obtain());
        new NewsActivityHandler(null).handleMessage(Message.obtain());
    }

    @Test
    public void progressClosesAfterAsManyHidesAsShows() {
        SGSApplication app = (SGSApplication) RuntimeEnvironment.getApplication();
        // Two shows followed by two hides: the dialog stays up until the hides match the shows,
        // because the app keeps a count.
        app.showProgress(app);
        Dialog first = ShadowDialog.getLatestDialog();
        app.showProgress(app);
        assertTrue(first.isShowing());
        app.hideProgress();
        assertTrue(first.isShowing());
        app.hideProgress();
        assertFalse(first.isShowing());

        app.showProgress(app);
        app.showProgress(app);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // After the user cancels with a count of 2, a new show must build a different dialog, and
        // a single hide then closes it, so the cancel resets the count.
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        app.showProgress(app);
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(cancelled, next);
        app.hideProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isShowing());
    }
}
