package com.quarivio.model;

/**
 * The query the select and search pages store on the application for QueryResultActivity. Every
 * value is kept as given; the result page parses the five ids as integers.
 */
public class SearchQuery {
    private String udid;
    private String provinceId;
    private String cityId;
    private String townId;
    private String districtId;
    private String industryId;
    private String keyword;

    public SearchQuery(String udid, String provinceId, String cityId, String townId,
            String districtId, String industryId, String keyword) {
        this.udid = udid;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.townId = townId;
        this.districtId = districtId;
        this.industryId = industryId;
        this.keyword = keyword;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getTownId() {
        return townId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getIndustryId() {
        return industryId;
    }

    public String getKeyword() {
        return keyword;
    }
}
