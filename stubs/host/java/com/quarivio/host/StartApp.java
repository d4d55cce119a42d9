/*
 * The start: runs the app in its host, Robolectric, as a phone would launch it. It starts the
 * server stand-in, creates LaunchActivity (the launcher), lets the main looper run until the start
 * button shows, and prints what the launch screen shows. Run it with the README's start command;
 * -Dstub.version=2.0 makes the server offer a newer version.
 */
package com.quarivio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivio.minWage.LaunchActivity;
import com.quarivio.minWage.R;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer.start();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View startButton = launch.findViewById(R.id.btn_start);
        ImageView banner = launch.findViewById(R.id.launch);
        // Unlike a phone, the launch screen moves only while runUntil idles the main looper. After
        // 20 seconds of real time it is printed as it stands.
        boolean ready = HostLooper.runUntil(() -> startButton.getVisibility() == View.VISIBLE
                && shadowOf(banner.getDrawable()).getCreatedFromResId() == -1, 20000);

        System.out.println("== Launch screen ==");
        System.out.println("application: " + launch.getApplication().getClass().getName());
        System.out.println("server: " + ApiConfig.baseUrl + " (device " + ApiConfig.udid + ", language "
                + ApiConfig.language + ")");
        System.out.println("messages waiting: "
                + ((SGSApplication) launch.getApplication()).getMessageCount());
        System.out.println("banner: " + (shadowOf(banner.getDrawable()).getCreatedFromResId() == -1
                ? "picture from the ad server" : "default picture"));
        print((ViewGroup) launch.getWindow().getDecorView(), "");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("dialog: " + shadow.getTitle() + " - " + shadow.getMessage() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " / "
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        System.out.println(ready ? "start button shown" : "the server did not answer in time");
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof TextView) {
                System.out.println(indent + "text: " + ((TextView) child).getText());
            } else if (child instanceof ImageView) {
                System.out.println(indent + "image " + child.getResources().getResourceEntryName(child.getId()));
            } else if (child instanceof ViewGroup) {
                if (child.getId() == R.id.btn_start) {
                    System.out.println(indent + "button btn_start:");
                }
                print((ViewGroup) child, indent + "  ");
            }
        }
    }
}
