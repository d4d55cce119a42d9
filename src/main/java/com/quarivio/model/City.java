/*
 * Holds one city's id, English and simplified-Chinese names and its districts, filled from a JSON
 * object. The JSON constructor delegates to parseJson, which builds one District per element of
 * the Districts array; Province builds its cities the same way, so parsing a country fills the
 * whole tree.
 */
package com.quarivio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class City {
    private int id;
    private String nameEn;
    private String nameZhHans;
    private List districts; //List<District>

    public City() {}

    /**
     * The parse result is ignored, so a bad object still yields a City with partly filled fields.
     */
    public City(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNameEn(String nameEn){
        this.nameEn = nameEn;
    }
    /**
     * Copies each present, non-null key in turn; isNull is true both for a missing key and for
     * JSON null, so those fields keep their current values. Returns false if any read throws,
     * leaving fields set before the failure in place.
     */
    public boolean parseJson(JSONObject n){
        boolean result = false;
        try{
            if(!n.isNull("Id"))
                id = n.getInt("Id");
            if(!n.isNull("NameEn"))
                nameEn = n.getString("NameEn");
            if(!n.isNull("NameZh_hans"))
                nameZhHans = n.getString("NameZh_hans");

            if(!n.isNull("Districts")){
                JSONArray districtJsonArray = n.getJSONArray("Districts");
                // A fresh list replaces any earlier one and is assigned before the loop, so a
                // failure partway keeps the districts read so far.
                districts = new ArrayList();
                for(int i=0;i<districtJsonArray.length();i++){
                    // District's constructor catches its own errors, so a malformed district is
                    // still added with whatever fields it read; only an element that is not a JSON
                    // object throws here.
                    District district = new District(districtJsonArray.getJSONObject(i));
                    districts.add(district);
                }
            }
            result = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameZhHans(String nameZhHans) {
        this.nameZhHans = nameZhHans;
    }

    public String getNameZhHans() {
        return nameZhHans;
    }

    public List getDistricts() {
        return districts;
    }
}
