/*
 * Mutable holder for one registration's entries, filled field by field through setters. Latitude
 * and longitude are plain doubles, so an unset coordinate reads as 0.0 and cannot be told from a
 * real zero, while unset strings stay null.
 */
package com.quarivio.model;

/**
 * The registration page's entries. Holds only setters. Values are stored as given, with no range
 * check on latitude or longitude.
 */
public class RegistrationForm {
    private String udid;
    private double latitude;
    private double longitude;
    private String business;
    private String job;
    private String location;
    private String email;


    public void setUdid(String udid){
        this.udid = udid;
    }
    public void setLatitude(double latitude){
        this.latitude = latitude;
    }
    public void setLongitude(double longitude){
        this.longitude = longitude;
    }
    public void setBusiness(String business){
        this.business = business;
    }
    public void setJob(String job){
        this.job = job;
    }
    public void setLocation(String location){
        this.location = location;
    }
    public void setEmail(String email){
        this.email = email;
    }
}
