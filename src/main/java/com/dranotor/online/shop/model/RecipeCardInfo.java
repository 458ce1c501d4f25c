/*
 * Holds one Gson-parsed ingredient row as read-only text: each field maps to its JSON key and is
 * exposed only through a getter.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ingredient row of a recipe card.
 */
public class RecipeCardInfo {
    @SerializedName("raw_material")
    private String rawMaterial;
    @SerializedName("title")
    private String title;
    @SerializedName("unit")
    private String unit;
    /**
     * Quantities arrive as text, so any caller doing arithmetic on qty, available or shorts must
     * parse them itself.
     */
    @SerializedName("qty")
    private String qty;
    @SerializedName("available")
    private String available;
    @SerializedName("shorts")
    private String shorts;

    public String getRawMaterial() {
        return rawMaterial;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getQty() {
        return qty;
    }

    public String getAvailable() {
        return available;
    }

    public String getShorts() {
        return shorts;
    }
}
