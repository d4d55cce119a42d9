/*
 * Top of the location model: a country's id, names and provinces parsed from JSON. parseJson fills
 * the scalar fields and builds a Province per Provinces element, and each province builds its own
 * cities and districts in turn. The setters let code build or adjust a Country without JSON.
 */
package com.quarivio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Country {
    private int id;
    private String nameEn;
    private String nameZhHans;
    private List provinces; //List<Province>

    public Country() {}

    /**
     * The parse result is discarded; call parseJson directly to learn whether parsing succeeded.
     */
    public Country(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProvinces(List provinces) {
        this.provinces = provinces;
    }

    /**
     * Returns true only when every read succeeds. Absent or null keys leave fields as they were,
     * e.g. {"Id":3} sets only id. A type mismatch, such as a non-numeric Id, stops parsing at that
     * key and returns false.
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

            if(!n.isNull("Provinces")){
                JSONArray provinceJsonArray = n.getJSONArray("Provinces");
                // Built before the loop and replacing any list set through setProvinces, so a
                // failure mid-array keeps the provinces added so far.
                provinces = new ArrayList();
                for(int i=0;i<provinceJsonArray.length();i++){
                    // A province that fails inside its own parse is still added; only an element
                    // that is not a JSON object aborts here.
                    Province p = new Province(provinceJsonArray.getJSONObject(i));
                    provinces.add(p);
                }
            }
            result = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }


        return result;

    }
    public void setNameEn(String nameEn){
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

    public List getProvinces() {
        return provinces;
    }
}
