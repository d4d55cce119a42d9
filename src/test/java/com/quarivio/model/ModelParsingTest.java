/*
 * Checks the model constructors: Country builds the Province, City and District lists beneath it,
 * and dates are read from their first nineteen characters only. The lists come back untyped, hence
 * the casts.
 */
package com.quarivio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** The models parse the server's nested JSON, leaving missing and null keys unset. */
public class ModelParsingTest {

    @Test
    public void nestedTreeParsesWhole() throws Exception {
        Country country = new Country(new JSONObject("{\"Id\":1,\"NameEn\":\"China\",\"NameZh_hans\":\"中国\","
                + "\"Provinces\":[{\"Id\":11,\"NameEn\":\"Guangdong\",\"Cities\":[{\"Id\":112,\"NameEn\":\"Shenzhen\","
                + "\"Districts\":[{\"Id\":1121,\"NameEn\":\"Futian\",\"MinWage\":2360,"
                + "\"UpdateDate\":\"2022-06-01T08:30:00.000+08:00\"}]}]}]}"));
        assertEquals("中国", country.getNameZhHans());
        Province province = (Province) country.getProvinces().get(0);
        City city = (City) province.getCities().get(0);
        District district = (District) city.getDistricts().get(0);
        assertEquals("Guangdong Shenzhen Futian 2360", province.getNameEn() + " " + city.getNameEn() + " "
                + district.getNameEn() + " " + district.getMinWage());
        // The +08:00 offset lies past the nineteenth character and is never read.
        assertEquals("2022-06-01", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(district.getUpdateDate()));
    }

    @Test
    public void missingAndNullKeysStayUnset() throws Exception {
        // An explicit JSON null gives a null name, not the text null, and the absent Districts key
        // gives null, not an empty list.
        City city = new City(new JSONObject("{\"Id\":5,\"NameEn\":null}"));
        assertEquals(5, city.getId());
        assertNull(city.getNameEn());
        assertNull(city.getDistricts());
        Province province = new Province(new JSONObject("{\"Cities\":null}"));
        assertNull(province.getCities());
        Notice notice = new Notice(new JSONObject("{\"Id\":3,\"Title\":\"T\",\"CreateTime\":null}"));
        assertEquals("T", notice.getTitle());
        assertNull(notice.getCreateTime());
    }

    @Test
    public void datesReadTheirFirstNineteenCharacters() throws Exception {
        // The first nineteen characters are 2024-03-05T09:30:15, so the milliseconds and the Z are
        // dropped and the time formats back unshifted.
        Notice notice = new Notice(new JSONObject("{\"CreateTime\":\"2024-03-05T09:30:15.123Z\"}"));
        assertEquals("2024-03-05 09:30:15",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(notice.getCreateTime()));
        // Ten characters are too few, so both Notice and District give null instead of reading the
        // day alone.
        Notice shortTime = new Notice(new JSONObject("{\"Content\":\"c\",\"CreateTime\":\"2024-03-05\"}"));
        assertNull(shortTime.getCreateTime());
        District shortDate = new District(new JSONObject("{\"UpdateDate\":\"2024-03-05\"}"));
        assertNull(shortDate.getUpdateDate());
    }
}
