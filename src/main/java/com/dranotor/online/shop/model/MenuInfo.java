/*
 * Serializable Gson model with one field: the JSON key "pclass" fills menuTitle, which is exposed
 * through a plain getter and setter.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuInfo implements Serializable {
    @SerializedName("pclass")
    private String menuTitle;

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }
}
