/*
 * Gson-filled set of company contact fields, each a string left null if the server omits it. Only
 * image has a setter, so callers can replace the logo name after parsing while the other values
 * stay as received.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * Company details shown in the footer; image is the logo file name.
 */
public class FooterInfo {
    @SerializedName("image")
    private String image;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("postal")
    private String postal;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("country")
    private String country;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPostal() {
        return postal;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountry() {
        return country;
    }
}
