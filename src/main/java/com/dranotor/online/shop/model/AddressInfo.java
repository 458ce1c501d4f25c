/*
 * Gson-filled delivery area. Both charges default to 0 when the server leaves them out, and with
 * getters only, its values stay as parsed.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery area with its regular (charge) and express (urgent) delivery charges.
 */
public class AddressInfo {
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    /**
     * Plain doubles, so no currency rounding happens here.
     */
    @SerializedName("charge")
    private double charge;
    @SerializedName("urgent")
    private double urgent;

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public double getCharge() {
        return charge;
    }

    public double getUrgent() {
        return urgent;
    }
}
