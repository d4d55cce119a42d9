/*
 * An announcement's id, title, content, creation time and click count, read from a JSON object
 * directly in the constructor. Keys are read in order inside one try, so a failure at any key
 * leaves every later field unset.
 */
package com.quarivio.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Notice {
    private int id;
    private String title;
    private String content;
    private Date createTime;
    private int clickRates;

    public Notice() {}

    public Notice(JSONObject jsonObject) {
        try{
            if(!jsonObject.isNull("Id"))
                id = jsonObject.getInt("Id");
            if(!jsonObject.isNull("Title"))
                title = jsonObject.getString("Title");
            if(!jsonObject.isNull("Content"))
                content = jsonObject.getString("Content");
            if(!jsonObject.isNull("CreateTime")) {
                String dateObject = jsonObject.getString("CreateTime");
                // The first 19 characters must match yyyy-MM-dd'T'HH:mm:ss; longer text such as
                // fractional seconds or a zone suffix is cut off, and the time is read in the
                // default time zone. A shorter string throws.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
                createTime = formatter.parse(dateObject.substring(0, 19));
            }
            // Read last, so any earlier failure, e.g. a malformed CreateTime, leaves it 0.
            if(!jsonObject.isNull("ClickRates"))
                clickRates = jsonObject.getInt("ClickRates");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }



}
