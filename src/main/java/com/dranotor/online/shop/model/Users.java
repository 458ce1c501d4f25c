/*
 * Carries the signed-in customer's profile and receipt header lines, filled by Gson from the login
 * reply and Serializable so it can be passed between screens as one object. The accessors are
 * uneven: id, email, address and entryTime have only setters, while userType, cashName,
 * userLocation and the print fields have only getters, and only userName, fullName and mobile have
 * both.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in customer; its fields feed the "session" preferences. userName (JSON "name") is
 * the customer id the server knows.
 */
public class Users implements Serializable {
    /**
     * Gson writes these fields directly by reflection, so parsing needs no setters; the setters
     * exist for code that builds or edits a Users by hand.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String userName;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("address")
    private String address;
    @SerializedName("entry_time")
    private String entryTime;
    @SerializedName("cash_name")
    private String cashName;
    @SerializedName("user_location")
    private String userLocation;
    @SerializedName("print_com")
    private String printCom;
    @SerializedName("print_add_1")
    private String printAdd1;
    @SerializedName("print_add_2")
    private String printAdd2;
    /**
     * "print_add_3" and "print_add3" are two distinct JSON keys, one with an underscore before the
     * 3 and one without, so printAdd3 and printPhn each depend on their exact spelling to receive
     * the right value.
     */
    @SerializedName("print_add_3")
    private String printAdd3;
    /**
     * The printer's phone line, stored under the session key "print_add3".
     */
    @SerializedName("print_add3")
    private String printPhn;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserType() {
        return userType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getCashName() {
        return cashName;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getPrintCom() {
        return printCom;
    }

    public String getPrintAdd1() {
        return printAdd1;
    }

    public String getPrintAdd2() {
        return printAdd2;
    }

    public String getPrintAdd3() {
        return printAdd3;
    }

    public String getPrintPhn() {
        return printPhn;
    }
}
