/*
 * Exercises MainActivity after the first run: the news list with its paged footer and detail page,
 * the settings drawer with language switching and the about page, and the back key. Pages are
 * stacked inside MainActivity, so the tests read the current one through top(main) and move
 * between pages with clicks, key events and onStackChange. Asynchronous loads are awaited with
 * waitFor. The main looper is idled after key events and dialog buttons so that posted work has
 * run before each assertion.
 */
package com.quarivio.minWage;

import static com.quarivio.minWage.AppTestSupport.mainAfterFirstRun;
import static com.quarivio.minWage.AppTestSupport.selectPage;
import static com.quarivio.minWage.AppTestSupport.settings;
import static com.quarivio.minWage.AppTestSupport.startApp;
import static com.quarivio.minWage.AppTestSupport.top;
import static com.quarivio.minWage.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.api.ApiError;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.model.Notice;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News, settings drawer, back key and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends only ACTION_DOWN of the back key, then idles the main looper so any dialog or finish
     * the key posts is in place for the next assertion.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newsListPagesAndOpensAnItem() {
        MainActivity main = mainAfterFirstRun();
        main.findViewById(R.id.btn_news).performClick();
        NewsListActivity list = (NewsListActivity) top(main);
        // The first page holds 15 items, and loading must also be false so the list is not still
        // filling when the assertions run.
        waitFor("the first page", () -> list.items.size() == 15 && !list.loading);
        assertEquals("Jiangsu wage review (18)", ((Notice) list.items.get(0)).getTitle());
        // Opening the news list hides the message badge on MainActivity.
        assertEquals(View.GONE, main.findViewById(R.id.message_count).getVisibility());

        // A header row takes position 0, so the 15 items sit at positions 1 to 15 and the More
        // footer at 16. Clicking the footer loads 3 more items, giving 18, after which the footer
        // must be GONE.
        View footer = list.listView.getAdapter().getView(16, null, list.listView);
        assertEquals("More", ((TextView) footer).getText().toString());
        footer.performClick();
        waitFor("the second page", () -> list.items.size() == 18 && !list.loading);
        assertEquals(View.GONE, footer.getVisibility());

        // Position 3 maps to item index 2 because of the same header offset.
        Notice third = (Notice) list.items.get(2);
        list.listView.performItemClick(null, 3, 0);
        NewsActivity news = (NewsActivity) top(main);
        // The detail load shows a progress dialog, and its closing is how the test knows the
        // detail has arrived; title, time formatted in the default locale, and content must then
        // match the list item.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the detail", () -> !loading.isShowing());
        assertEquals(third.getTitle(), text(news.getWindow().getDecorView(), R.id.news_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(third.getCreateTime()),
                text(news.getWindow().getDecorView(), R.id.news_create_time));
        assertEquals(third.getContent(), text(news.getWindow().getDecorView(), R.id.news_content));

        // A failed detail request keeps the item, ends the wait and shows the error.
        ((SGSApplication) main.getApplication()).showProgress(news);
        // The dialog is opened on purpose here, so the test can check that onError closes it.
        Dialog waiting = ShadowDialog.getLatestDialog();
        // onError is called directly with newsInfoPath, so no real network failure is needed; the
        // toast must carry the error's message.
        news.onError(null, ApiConfig.newsInfoPath, new ApiError(-2, "connection error"));
        waitFor("the error", () -> "connection error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting.isShowing());
        assertEquals(third.getTitle(), text(news.getWindow().getDecorView(), R.id.news_title));

        news.findViewById(R.id.btn_back).performClick();
        assertTrue(top(main) instanceof NewsListActivity);
    }

    @Test
    public void drawerSwitchesLanguageAndOpensAbout() {
        MainActivity main = mainAfterFirstRun();
        SlidingDrawer drawer = (SlidingDrawer) main.findViewById(R.id.set_layout);
        main.findViewById(R.id.btn_setting).performClick();
        assertTrue(drawer.isOpened());

        // Switching to Chinese must persist the preference and relabel both the drawer and the
        // page on top; the country wheel refreshes asynchronously, hence the wait for 中国.
        main.findViewById(R.id.setting_lan_ch).performClick();
        assertEquals("zh_hans", settings().getString("language", null));
        assertEquals("语言", text(main.getWindow().getDecorView(), R.id.setting_text));
        assertEquals("选择", text(top(main).getWindow().getDecorView(), R.id.changeToSelect));
        SelectPageView select = selectPage(main);
        waitFor("Chinese names", () -> "中国".equals(((TextView) select.countryView).getText().toString()));

        // Switching back sets ApiConfig.language to en; the same SelectPageView instance is
        // watched, so it must be refreshed in place rather than replaced.
        main.findViewById(R.id.setting_lan_en).performClick();
        assertEquals("en", ApiConfig.language);
        assertEquals("Select", text(top(main).getWindow().getDecorView(), R.id.changeToSelect));
        waitFor("English names", () -> "China".equals(((TextView) select.countryView).getText().toString()));

        // Opening About closes the drawer and disables its own entry while About is on top;
        // leaving About by its back button enables the entry again.
        main.findViewById(R.id.setting_about).performClick();
        assertFalse(drawer.isOpened());
        assertTrue(top(main) instanceof AboutActivity);
        assertFalse(main.findViewById(R.id.setting_about).isEnabled());
        top(main).findViewById(R.id.btn_back).performClick();
        assertTrue(top(main) instanceof MinWagesQueryActivity);
        assertTrue(main.findViewById(R.id.setting_about).isEnabled());

        // The drawer's own back button closes the drawer.
        main.findViewById(R.id.btn_setting).performClick();
        main.findViewById(R.id.btn_back).performClick();
        assertFalse(drawer.isOpened());
    }

    @Test
    public void backStepsThroughPagesThenAsksToExit() {
        MainActivity main = mainAfterFirstRun();
        main.findViewById(R.id.btn_news).performClick();
        // onStackChange with eStackChangeAdd pushes AboutActivity straight onto the stack above
        // the news list and the query page, so back has three pages to unwind.
        main.onStackChange(AboutActivity.class, com.quarivio.navigation.StackChangeType.eStackChangeAdd);
        back(main);
        assertTrue(top(main) instanceof NewsListActivity);
        back(main);
        assertTrue(top(main) instanceof MinWagesQueryActivity);

        // On the root query page, back asks before finishing: the negative button leaves
        // MainActivity running, while the positive one finishes it.
        back(main);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        back(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnLegalStatementClosesAtOnce() {
        // Only startApp is used here, not mainAfterFirstRun, so MainActivity opens on the legal
        // statement, where back finishes at once and no exit dialog is shown.
        startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertTrue(main.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
