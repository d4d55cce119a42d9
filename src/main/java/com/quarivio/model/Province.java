/*
 * Middle level of the location tree: a province's id, names and cities read from JSON. parseJson
 * reads the scalar keys, then builds one City per Cities element, and each City builds its
 * districts, so parsing a province parses everything beneath it. The setters allow building one
 * without JSON.
 */
package com.quarivio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Province {
    private int id;
    private String nameEn;
    private String nameZhHans;
    private List cities; //List<City>

    public Province() {}

    /**
     * The parse result is discarded, so a failed parse still yields a Province with whatever
     * fields were read.
     */
    public Province(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCities(List cities) {
        this.cities = cities;
    }

    /**
     * Keys are read in the order Id, NameEn, NameZh_hans, Cities; a failure at one key skips the
     * rest and returns false, keeping earlier fields.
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
            if(!n.isNull("Cities")){
                JSONArray cityJsonArray = n.getJSONArray("Cities");
                // Replaces any list from setCities as soon as the key is present; an empty array
                // gives an empty list rather than null.
                cities = new ArrayList();
                for(int i=0;i<cityJsonArray.length();i++){
                    // City swallows its own parse errors, so partly read cities are still added.
                    City city = new City(cityJsonArray.getJSONObject(i));
                    cities.add(city);
                }
            }
            result = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;

    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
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

    public List getCities() {
        return cities;
    }
}
