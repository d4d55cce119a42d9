/*
 * Checks three query helpers under Robolectric. ImageDownloadTask must report a download cut off
 * mid-body as a single error and cache nothing. DatePickerHelper must keep its date on malformed
 * input and clamp the day when the month or year changes. ScaledActivityGroup must scale sizes by
 * the window while leaving MATCH_PARENT and WRAP_CONTENT alone.
 */
package com.quarivio.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivio.minWage.AppTestSupport;
import com.quarivio.minWage.FirstLanSettingActivity;
import com.quarivio.minWage.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the query helpers: image downloads, the date wheels and the scaled layouts. */
@RunWith(RobolectricTestRunner.class)
public class QueryRulesTest {

    @Test
    public void brokenDownloadLeavesNoFileAndReportsOnlyTheError() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    // The chunk header promises 0x400 = 1024 bytes, but only 100 follow before the
                    // socket closes, so the body breaks off inside a chunk.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
                            + "x".repeat(100)).getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                }
            }).start();
            List<String> outcome = new ArrayList<>();
            ImageDownloadTask task = new ImageDownloadTask(null, new LoadCallback() {
                public void onSuccess(Object data) {
                    outcome.add("success " + data);
                }

                public void onError(Exception e) {
                    outcome.add("error");
                }
            }, false);
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/broken.png";
            task.onDrawableLoaded(task.downloadImage(url));
            assertEquals(Arrays.asList("error"), outcome);
            // The 100 bytes that did arrive must not be kept as a cache file for this URL.
            assertNull(ImageCache.getInstance().getCacheFile(url));
        }
    }

    @Test
    public void datePickerKeepsClampsAndIgnoresMalformedDates() {
        DatePickerHelper picker = new DatePickerHelper(AppTestSupport.selectPage(AppTestSupport.mainAfterFirstRun()));
        // Dates are year-month-day without leading zeros, and a valid one reads back exactly.
        picker.setDate("2023-3-5");
        assertEquals("2023-3-5", picker.getDate());
        for (String malformed : new String[] {null, "", "2023-3", "2023-3-5-1"}) {
            picker.setDate(malformed);
            assertEquals(String.valueOf(malformed), "2023-3-5", picker.getDate());
        }
        picker.setDate("2024-1-31");
        // Month items start with January as 0, so item 1 is February; day 31 is clamped to 29
        // because 2024 is a leap year.
        picker.monthWheel.setCurrentItem(1);
        assertEquals("2024-2-29", picker.getDate());
        // Year items start at 1970, so item 53 is 2023, which is not a leap year, and day 29 drops
        // to 28.
        picker.yearWheel.setCurrentItem(2023 - 1970);
        assertEquals("2023-2-28", picker.getDate());
    }

    @Test
    @Config(qualifiers = "w640dp-h940dp-mdpi")
    public void layoutsScaleByTheWindow() {
        ScaledActivityGroup page = Robolectric.buildActivity(FirstLanSettingActivity.class).setup().get();
        // At mdpi the window is 640 by 940 pixels. The scale of 2.0 taken from it applies to
        // sizes, margins and text size alike.
        assertEquals(2.0f, page.getScaleX(), 0.001f);
        TextView english = (TextView) page.findViewById(R.id.setEnLang);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) english.getLayoutParams();
        assertEquals("400x96 margins 20,20", params.width + "x" + params.height + " margins "
                + params.leftMargin + "," + params.topMargin);
        assertEquals(40f, english.getTextSize(), 0.001f);

        View banner = page.inflateScaled(R.layout.act_query_result).findViewById(R.id.banner_bg);
        RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // A layout inflated through inflateScaled, rather than set as content, is scaled too: the
        // banner spans the full 640-pixel width.
        assertEquals(640, relative.width);
        assertEquals(120, relative.height);

        FrameLayout frame = new FrameLayout(page);
        View child = new View(page);
        frame.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // MATCH_PARENT is -1 and WRAP_CONTENT is -2. Doubled they would read -2 and -4, turning
        // match-parent into wrap-content, so computeLayout must pass them through unchanged.
        page.computeLayout(child);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, child.getLayoutParams().height);
    }
}
