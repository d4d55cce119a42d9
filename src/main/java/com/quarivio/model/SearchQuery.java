/*
 * Carries one wage search's parameters as strings, fixed at construction because there are no
 * setters.
 */
package com.quarivio.model;

/**
 * The query the select and search pages store on the application for QueryResultActivity. Every
 * value is kept as given; the result page parses the two levels and three ids as integers.
 */
public class SearchQuery {
    /**
     * Set by the constructor but never returned by any getter.
     */
    private String udid;
    private String minLevel;
    private String maxLevel;
    private String countryId;
    private String provinceId;
    private String cityId;
    private String updateDate;

    /**
     * All seven arguments are positional strings, so swapping two of them, such as countryId and
     * provinceId, still compiles; callers must keep this order.
     */
    public SearchQuery(String udid, String minLevel, String maxLevel, String countryId,
            String provinceId, String cityId, String updateDate) {
        this.udid = udid;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.countryId = countryId;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.updateDate = updateDate;
    }

    public String getMinLevel() {
        return minLevel;
    }

    public String getMaxLevel() {
        return maxLevel;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
