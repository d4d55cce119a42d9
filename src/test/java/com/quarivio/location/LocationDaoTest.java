/*
 * Checks LocationDao against a Robolectric database: storing and reading back the country,
 * province and city tree, replacing it, refusing bad input without losing data, and searching
 * regions. Before each test, setUp stores a fixed tree whose countries, provinces and cities are
 * not in name order, so the tests can see the sort applied on load. countries turns JSON into
 * Country models, and tree flattens them back into one comparable string.
 */
package com.quarivio.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quarivio.model.City;
import com.quarivio.model.Country;
import com.quarivio.model.Province;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocationDao: the stored tree and the search over country 1. */
@RunWith(RobolectricTestRunner.class)
public class LocationDaoTest {
    private LocationDao dao;

    /**
     * Throws JSONException if the text is not a JSON array of objects.
     */
    private static List countries(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List countries = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            countries.add(new Country(array.getJSONObject(i)));
        }
        return countries;
    }

    /** The tree as "country[province(city,city)]" in stored order. */
    private static String tree(List countries) {
        // Example: China with province Shanghai holding city Shanghai gives
        // "China[Shanghai(Shanghai,)]"; every city, the last included, is followed by a comma.
        StringBuilder text = new StringBuilder();
        for (Object c : countries) {
            text.append(((Country) c).getNameEn()).append('[');
            for (Object p : ((Country) c).getProvinces()) {
                text.append(((Province) p).getNameEn()).append('(');
                for (Object city : ((Province) p).getCities()) {
                    text.append(((City) city).getNameEn()).append(',');
                }
                text.append(')');
            }
            text.append(']');
        }
        return text.toString();
    }

    @Before
    public void setUp() throws Exception {
        dao = new LocationDao(RuntimeEnvironment.getApplication());
        // Input order: Vietnam before China, Jiangsu before Guangdong, Suzhou before Nanjing,
        // Shenzhen before Shaoguan.
        dao.replaceAll(countries("[{\"Id\":2,\"NameEn\":\"Vietnam\",\"NameZh_hans\":\"越南\",\"Provinces\":[]},"
                + "{\"Id\":1,\"NameEn\":\"China\",\"NameZh_hans\":\"中国\",\"Provinces\":["
                + "{\"Id\":13,\"NameEn\":\"Jiangsu\",\"NameZh_hans\":\"江苏\",\"Cities\":["
                + "{\"Id\":132,\"NameEn\":\"Suzhou\",\"NameZh_hans\":\"苏州\"},{\"Id\":131,\"NameEn\":\"Nanjing\",\"NameZh_hans\":\"南京\"}]},"
                + "{\"Id\":11,\"NameEn\":\"Guangdong\",\"NameZh_hans\":\"广东\",\"Cities\":["
                + "{\"Id\":112,\"NameEn\":\"Shenzhen\",\"NameZh_hans\":\"深圳\"},{\"Id\":113,\"NameEn\":\"Shaoguan\",\"NameZh_hans\":\"韶关\"}]}]}]"));
    }

    @Test
    public void storedTreeComesBackSortedAndIsReplaced() throws Exception {
        // The output follows English name order, not id order: Shaoguan (113) comes before
        // Shenzhen (112), while China (1) before Vietnam (2) fits both orders.
        assertEquals("China[Guangdong(Shaoguan,Shenzhen,)Jiangsu(Nanjing,Suzhou,)]Vietnam[]", tree(dao.loadFullTree()));
        // The second tree has no Vietnam, so its absence afterwards shows that replaceAll drops
        // the old rows instead of merging.
        dao.replaceAll(countries("[{\"Id\":1,\"NameEn\":\"China\",\"NameZh_hans\":\"中国\",\"Provinces\":["
                + "{\"Id\":12,\"NameEn\":\"Shanghai\",\"NameZh_hans\":\"上海\",\"Cities\":[{\"Id\":121,\"NameEn\":\"Shanghai\",\"NameZh_hans\":\"上海\"}]}]}]"));
        assertEquals("China[Shanghai(Shanghai,)]", tree(dao.loadFullTree()));
    }

    @Test
    public void failedReplaceKeepsTheStoredTree() throws Exception {
        // The tree is captured as text, so the comparison after the failed call covers every row.
        String stored = tree(dao.loadFullTree());
        try {
            // Province 12 has no NameEn, which the DAO is expected to reject with
            // android.database.SQLException.
            dao.replaceAll(countries("[{\"Id\":1,\"NameEn\":\"China\",\"NameZh_hans\":\"中国\",\"Provinces\":["
                    + "{\"Id\":12,\"NameZh_hans\":\"上海\",\"Cities\":[]}]}]"));
            fail("a province without an English name is refused");
        } catch (SQLException expected) {
        }
        // Equal text means the rejected call left the earlier tree intact, so replaceAll must not
        // commit partial changes.
        assertEquals(stored, tree(dao.loadFullTree()));
    }

    @Test
    public void upgradedDatabaseHasEmptyTables() {
        // Opens location.db through the helper directly at version 2, without going through
        // LocationDao.
        SQLiteDatabase db = new LocationDbHelper(RuntimeEnvironment.getApplication(), "location.db", null, 2)
                .getWritableDatabase();
        // The city table must exist and be empty when read through this helper; backticks quote
        // the table name in SQLite.
        try (Cursor cities = db.rawQuery("SELECT * FROM `city`", null)) {
            assertEquals(0, cities.getCount());
        }
        // Closed by hand, because the try block owns only the cursor.
        db.close();
    }

    @Test
    public void searchKeepsMatchingProvincesOrCities() {
        // Lower-case jiang is expected to match Jiangsu, so the match ignores case; a province
        // that matches keeps all its cities.
        List byProvince = dao.searchRegions("jiang");
        assertEquals(1, byProvince.size());
        assertEquals(2, ((Province) byProvince.get(0)).getCities().size());

        // A character from a city's Chinese name is expected to return that city's province with
        // only that city kept.
        List byCity = dao.searchRegions("深");
        assertEquals(1, byCity.size());
        assertEquals(Arrays.asList("Shenzhen"), Arrays.asList(((City) ((Province) byCity.get(0)).getCities().get(0)).getNameEn()));
        assertEquals(1, ((Province) byCity.get(0)).getCities().size());

        // S is expected to reach two provinces, Jiangsu and Guangdong.
        assertEquals(2, dao.searchRegions("S").size());
        // An empty keyword is expected to match nothing rather than everything.
        assertTrue(dao.searchRegions("").isEmpty());
        // Hanoi appears nowhere in the stored tree, so the result is empty.
        assertTrue(dao.searchRegions("Hanoi").isEmpty());
    }
}
