/*
 * Tests the background message path: MessService polling for alerts, the broadcasts AlarmReceiver
 * handles, and the poll interval ConnectionChangeReceiver chooses by network type. Every test
 * starts the app and reads posted notifications by id through the shadow NotificationManager. The
 * device is identified by ANDROID_ID, whose Md5Digest hash is the udid the server tracks, so
 * serverCount can ask how many alerts remain for that device. Ids made from nanoTime keep the
 * server's per-device state from carrying over between tests.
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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.quarivio.minWage.api.ApiCallback;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.api.BaseApi;
import com.quarivio.minWage.api.DeviceApi;
import com.quarivio.query.Md5Digest;
import com.quarivio.receiver.AlarmReceiver;
import com.quarivio.receiver.ConnectionChangeReceiver;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

/** Message polling, boot and message broadcasts, connectivity change. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Both fields are set anew by setUp before each test and are shared by the helpers and the
     * tests.
     */
    private Context app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = startApp();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The number of alerts the server still holds for a device. */
    private int serverCount(String udid) {
        // -1 means no answer yet; the wait ends once onSuccess stores a count of zero or more,
        // while an error leaves -1 and the wait never succeeds.
        AtomicInteger count = new AtomicInteger(-1);
        // ApiConfig.udid is shared static state; it is set before the request is built and stays
        // changed after the call returns.
        ApiConfig.udid = udid;
        new DeviceApi(new ApiCallback() {
            public void onError(BaseApi api, String path, ApiError error) {
            }

            public void onSuccess(BaseApi api, String path, Object data) {
                // optInt yields 0 when MessageCount is absent from the reply.
                count.set(((org.json.JSONObject) data).optInt("MessageCount"));
            }
        }).getDeviceInfo();
        waitFor("the device info", () -> count.get() >= 0);
        return count.get();
    }

    /**
     * String.valueOf turns a missing text into the string "null" instead of throwing.
     */
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void startPolling(String androidId) {
        // ANDROID_ID must be written before the service is created, so the service reads this
        // test's id; then one start command with start id 1 is sent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Robolectric.buildService(MessService.class).create().startCommand(0, 1);
    }

    @Test
    public void pollingTurnsEachAlertIntoANotificationThatOpensNews() {
        // Polling runs only after the first run has ended, as noPollingBeforeTheFirstRunEnds
        // shows, so isFirst is cleared first.
        settings().edit().putBoolean("isFirst", false).commit();
        String androidId = "poll-" + System.nanoTime();
        startPolling(androidId);
        // The two alerts become notifications 501 and 502, after which the server holds 0 for the
        // hashed id, which shows that polling consumes the alerts.
        waitFor("the notifications", () -> notifications.size() == 2);
        assertEquals("New minimum wages for Shanghai", text(notifications.getNotification(501)));
        assertEquals("Guangdong wage levels changed", text(notifications.getNotification(502)));
        assertEquals(0, serverCount(new Md5Digest().hashString(androidId)));

        // The intent saved in the notification's PendingIntent is fed to MainActivity, which must
        // open with the news list on top of the query page.
        Intent push = shadowOf(notifications.getNotification(501).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(top(main) instanceof NewsListActivity);
        assertEquals(2, main.activityStack.size());
    }

    /** The threads that run the poll loop now. */
    private static long pollThreads() {
        // Counts live threads that have a MessServiceLoop frame on their stack, which finds poll
        // threads without holding any reference to them.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(MessServiceLoop.class.getName()))).count();
    }

    @Test
    public void furtherStartsKeepTheOnePollThread() throws InterruptedException {
        settings().edit().putBoolean("isFirst", false).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "again-" + System.nanoTime());
        // Counting first keeps poll threads left over from earlier tests in the same JVM out of
        // the result.
        long before = pollThreads();
        Robolectric.buildService(MessService.class).create().startCommand(0, 1).startCommand(0, 2).startCommand(0, 3);
        waitFor("the poll thread", () -> pollThreads() > before);
        // The pause gives any extra thread time to appear; the count must still have risen by
        // exactly one after three start commands.
        Thread.sleep(300);
        assertEquals(before + 1, pollThreads());
    }

    @Test
    public void noPollingBeforeTheFirstRunEnds() throws InterruptedException {
        String androidId = "first-" + System.nanoTime();
        startPolling(androidId);
        // With isFirst unset, the server still holds both alerts after half a second and nothing
        // has been posted.
        Thread.sleep(500);
        assertEquals(2, serverCount(new Md5Digest().hashString(androidId)));
        assertEquals(0, notifications.size());
    }

    @Test
    public void alarmReceiverStartsServiceAndShowsMessages() {
        AlarmReceiver receiver = new AlarmReceiver();
        // BOOT_COMPLETED must start MessService.
        receiver.onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(MessService.class.getName(),
                shadowOf((android.app.Application) app).getNextStartedService().getComponent().getClassName());

        // START_MESS without extras posts nothing; with Id and Alert it posts a notification under
        // that id with the alert as text and Minimum Wage as title.
        receiver.onReceive(app, new Intent("com.cn.sab.START_MESS"));
        assertEquals(0, notifications.size());

        receiver.onReceive(app, new Intent("com.cn.sab.START_MESS").putExtra("Id", 7).putExtra("Alert", "Wages rise"));
        assertEquals("Wages rise", text(notifications.getNotification(7)));
        assertEquals("Minimum Wage", String.valueOf(
                notifications.getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    private void connect(NetworkInfo network) {
        // Sets the shadow's active network, then delivers CONNECTIVITY_ACTION by calling onReceive
        // directly, so no broadcast dispatch is involved.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        new ConnectionChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void connectivityChangeSetsPollIntervalByNetwork() {
        android.app.Application application = (android.app.Application) app;
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi sets the interval to 60000 and mobile to 300000, and each change starts
        // MessService again.
        assertEquals(60000, MessService.interval);
        assertEquals(MessService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(300000, MessService.interval);
        assertEquals(MessService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        // getNextStartedService removes each start it returns, so null here means the change to no
        // network started nothing.
        connect(null);
        assertNull(shadowOf(application).getNextStartedService());
    }
}
