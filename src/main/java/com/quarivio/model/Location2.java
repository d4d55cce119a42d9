package com.quarivio.model;

/**
 * Holds only setters. Values are stored as given, with no range check on latitude or longitude.
 */
public class Location2 {
    private String address;
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String street ;


    public void setAddress(String address){
        this.address = address;
    }
    public void setLatitude(double latitude){
        this.latitude = latitude;
    }
    public void setLongitude(double longitude){
        this.longitude = longitude;
    }
    public void setCountry(String country){
        this.country = country;
    }
    public void setProvince(String province){
        this.province = province;
    }
    public void setCity(String city){
        this.city = city;
    }
    public void setStreet(String street){
        this.street = street;
    }
}
