/*
 * A district's id, names, minimum wage and update date, read from JSON by parseJson, which both
 * the JSON constructor and City's district loop use.
 */
package com.quarivio.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class District {
    private int id;
    private String nameEn;
    private String nameZhHans;
    private int minWage;
    private Date updateDate;

    public District() {}

    public District(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    public int getId() {
        return id;
    }

    /**
     * Missing or null keys leave defaults (0 or null); returns false at the first read that
     * throws, keeping fields read before it.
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
            if(!n.isNull("MinWage"))
                minWage = n.getInt("MinWage");
            if(!n.isNull("UpdateDate")) {
                // Only the first 19 characters are passed, so a shorter string throws and parsing
                // returns false. The yyyy-MM-dd pattern reads just the leading date and parse
                // ignores the rest, so the time of day is not kept.
                String dateObject = n.getString("UpdateDate");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                updateDate = formatter.parse(dateObject.substring(0, 19));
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

    public String getNameZhHans() {
        return nameZhHans;
    }

    public int getMinWage() {
        return minWage;
    }

    public Date getUpdateDate(){
        return updateDate;
    }

}
