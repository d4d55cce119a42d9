/*
 * Exercises the wage query flows against the city data synced at startup. The flows choose
 * country, province, city, level and date on SelectPageView, locate the device, search by name on
 * SearchPageView and read QueryResultActivity's grouped results. The helpers render result rows as
 * text, drive WheelView with synthetic touch events and wait for asynchronous loads. Where a flow
 * ends on the result page, the query stored in SGSApplication is checked against the choices made.
 */
package com.quarivio.minWage;

import static com.quarivio.minWage.AppTestSupport.choose;
import static com.quarivio.minWage.AppTestSupport.locateDevice;
import static com.quarivio.minWage.AppTestSupport.mainAfterFirstRun;
import static com.quarivio.minWage.AppTestSupport.searchPage;
import static com.quarivio.minWage.AppTestSupport.selectPage;
import static com.quarivio.minWage.AppTestSupport.top;
import static com.quarivio.minWage.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarivio.location.LocationDao;
import com.quarivio.minWage.api.ApiConfig;
import com.quarivio.minWage.app.SGSApplication;
import com.quarivio.model.City;
import com.quarivio.model.Province;
import com.quarivio.model.SearchQuery;
import com.quarivio.query.QueryResultAdapter;
import com.quarivio.query.SearchListAdapter;
import com.quarivio.wheel.widget.WheelView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** City sync, query by selection, locate me, search by name, wage results. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Rows of the result page as "group: district wage date". */
    private static String rows(QueryResultActivity result) {
        // Child views are built through the adapter rather than read from the screen, so rows
        // outside the visible area are included; every group must also be expanded.
        QueryResultAdapter adapter = (QueryResultAdapter) result.listView.getExpandableListAdapter();
        StringBuilder rows = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            assertTrue(result.listView.isGroupExpanded(g));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, result.listView);
                rows.append(adapter.getGroup(g)).append(": ").append(text(row.findViewById(R.id.dist)))
                        .append(' ').append(text(row.findViewById(R.id.wage))).append(' ')
                        .append(text(row.findViewById(R.id.date))).append('\n');
            }
        }
        return rows.toString();
    }

    private static QueryResultActivity awaitResult(MainActivity main) {
        // Waits twice, because the page is pushed before its result arrives: first for the page to
        // be on top, then for a non-null result with at least one group.
        waitFor("the result page", () -> top(main) instanceof QueryResultActivity);
        QueryResultActivity result = (QueryResultActivity) top(main);
        waitFor("the wages", () -> result.result != null && result.listView.getExpandableListAdapter().getGroupCount() > 0);
        return result;
    }

    @Test
    public void citySyncStoresTreeAndShowsFirstCountry() {
        MainActivity main = mainAfterFirstRun();
        // Two countries in the local store show that the sync has written the tree; the select
        // page then shows the first country, with All for province and city.
        assertEquals(2, new LocationDao(main).getCountries().size());
        SelectPageView select = selectPage(main);
        waitFor("the names", () -> "China".equals(text(select.countryView)));
        assertEquals("All", text(select.provinceView));
        assertEquals("All", text(select.cityView));
    }

    /** Moves a wheel by rows with a drag (a finger moving down shows earlier items). */
    private static void drag(WheelView wheel, int rows) {
        // Presses at y 60 and moves rows*40+1 down before releasing; a positive rows count drags
        // the finger down, which brings earlier items into place.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 60, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 61 + rows * 40, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 61 + rows * 40, 0));
    }

    /** Taps the neighbour above the current item of a wheel. */
    private static void tapAbove(WheelView wheel) {
        // A tap at y 20 lands above the centre row, so each call steps the wheel back one item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
    }

    @Test
    public void queryBySelectionListsOnlyMatchingDistricts() {
        MainActivity main = mainAfterFirstRun();
        SelectPageView select = selectPage(main);
        // These indices pick Vietnam, Lao Cai, Sa Pa and the <￥800 level, as the assertion below
        // confirms.
        choose(select.findViewById(R.id.choice_country), 1);
        choose(select.findViewById(R.id.choice_province), 2);
        choose(select.findViewById(R.id.choice_city), 1);
        choose(select.findViewById(R.id.choice_level), 1);
        assertEquals("Vietnam Lao Cai Sa Pa <￥800", text(select.countryView) + " "
                + text(select.provinceView) + " " + text(select.cityView) + " " + text(select.levelView));

        // Since a day of June 2024: the picker opens on today's date.
        select.findViewById(R.id.choice_update).performClick();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        WheelView year = (WheelView) dates.findViewById(R.id.year);
        WheelView month = (WheelView) dates.findViewById(R.id.month);
        // The year wheel counts from 1970, so 2024-1970 = 54 is the index of 2024; it is tapped
        // back one step at a time until it reaches that index.
        while (year.getCurrentItem() > 2024 - 1970) {
            tapAbove(year);
        }
        // Dragging by current-5 rows moves the month wheel to index 5, which the 2024-6- check
        // below shows to be June.
        drag(month, month.getCurrentItem() - 5);
        dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the year and month are checked, because the day stays as it was when the picker
        // opened.
        assertTrue(text(select.updateView), text(select.updateView).startsWith("2024-6-"));
        select.findViewById(R.id.btn_query).performClick();

        QueryResultActivity result = awaitResult(main);
        SearchQuery query = ((SGSApplication) main.getApplication()).getSettings();
        // The stored query holds bounds 0 and 799 for the chosen level, ids 2, 22 and 221 for the
        // chosen places, and the date shown on the page.
        assertEquals("0 799 2 22 221 " + text(select.updateView), query.getMinLevel() + " " + query.getMaxLevel()
                + " " + query.getCountryId() + " " + query.getProvinceId() + " " + query.getCityId() + " "
                + query.getUpdateDate());
        // Only one district matches, with wage 790, which lies within the 0 to 799 bounds.
        assertEquals("Lao Cai/Sa Pa: Sa Pa 790 2024-07-01\n", rows(result));
    }

    @Test
    public void locateMeSearchesTheLocatedCity() {
        MainActivity main = mainAfterFirstRun();
        // The located coordinates must resolve to Shenzhen, so the gps button moves the pager to
        // the search tab at index 1 and fills the box.
        locateDevice(22.55, 114.05);
        selectPage(main).findViewById(R.id.btn_gps).performClick();

        SearchPageView search = searchPage(main);
        waitFor("the search tab", () -> ((MinWagesQueryActivity) top(main)).pager.getCurrentItem() == 1
                && search.resultAdapter.getGroupCount() == 1);
        assertEquals("Shenzhen", ((EditText) search.findViewById(R.id.editSearch)).getText().toString());
        assertEquals("Shenzhen", ((City) search.resultAdapter.getChild(0, 0)).getNameEn());
    }

    @Test
    public void searchByNameListsMatchesAndOpensTheCity() {
        MainActivity main = mainAfterFirstRun();
        SearchPageView search = searchPage(main);
        EditText edit = (EditText) search.findViewById(R.id.editSearch);
        SearchListAdapter results = search.resultAdapter;

        // Both a Chinese character and a lowercase Latin fragment match; 苏 finds one province with
        // three cities, and shen finds one city with its group expanded.
        edit.setText("苏");
        assertEquals(1, results.getGroupCount());
        assertEquals("Jiangsu", ((Province) results.getGroup(0)).getNameEn());
        assertEquals(3, results.getChildrenCount(0));

        edit.setText("shen");
        assertEquals(1, results.getGroupCount());
        assertEquals(1, results.getChildrenCount(0));
        assertTrue(search.resultList.isGroupExpanded(0));

        // Position 1 is the first child under the expanded group at position 0, so the click opens
        // Shenzhen's results, which list two districts.
        search.resultList.performItemClick(search.resultList, 1, 0);
        assertEquals("Guangdong/Shenzhen: Futian 2360 2022-06-01\nGuangdong/Shenzhen: Nanshan 2360 2022-06-01\n",
                rows(awaitResult(main)));
    }

    @Test
    public void wageResultsShowEveryCityWithBannerAndRefusalToast() {
        MainActivity main = mainAfterFirstRun();
        SGSApplication app = (SGSApplication) main.getApplication();
        // Only the fourth argument differs between the two queries: 1 yields seven groups starting
        // with Guangzhou, while 999 yields the failure toast. Both are pushed through
        // onStackChange, which bypasses the select page.
        app.setSettings(new SearchQuery("", "0", "0", "1", "0", "0", ""));
        main.onStackChange(QueryResultActivity.class, com.quarivio.navigation.StackChangeType.eStackChangeAdd);
        QueryResultActivity result = awaitResult(main);
        String rows = rows(result);
        assertTrue(rows, rows.startsWith("Guangdong/Guangzhou: Tianhe 2300 2023-03-01\n"));
        assertEquals(7, result.listView.getExpandableListAdapter().getGroupCount());
        // The banner picture loads separately from the list, so it needs its own wait.
        waitFor("the banner picture", () -> result.bannerView.getDrawable() != null);

        app.setSettings(new SearchQuery("", "0", "0", "999", "0", "0", ""));
        main.onStackChange(QueryResultActivity.class, com.quarivio.navigation.StackChangeType.eStackChangeAdd);
        waitFor("the error", () -> "The query failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed query still leaves a page on top of the stack.
        assertNotNull(top(main));

        // A reply without any country is a failure too.
        ShadowToast.reset();
        ((QueryResultActivity) top(main)).onSuccess(null, ApiConfig.minWagePath, new JSONArray());
        // The toast was reset just before the call, so this wait passes only on a toast raised by
        // the empty reply and not on the one left from the 999 query.
        waitFor("the empty reply's error", () -> "The query failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
