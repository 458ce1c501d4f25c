package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * A dine-in table, or a member in the member list (name is the member's login name).
 */
public class DineInTable {
    /**
     * Both fields stay null when the server omits them.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("full_name")
    private String fullName;

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }
}
