/*
 * Holds a reply carrying drawer menu entries from menu_list and one footer object from footerData,
 * together with the inherited base response fields.
 */
package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.DrawerMenu;
import com.dranotor.online.shop.model.FooterInfo;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.List;

public class SliderRes extends BaseResponse {
    @SerializedName("menu_list")
    private List<DrawerMenu> drawerMenuList;

    @SerializedName("footerData")
    private FooterInfo footerInfo;
    /**
     * This field has no SerializedName, so Gson matches it by its own name, imagePath, and leaves
     * it null when the reply lacks that key.
     */
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public FooterInfo getFooterInfo() {
        return footerInfo;
    }

    public void setFooterInfo(FooterInfo footerInfo) {
        this.footerInfo = footerInfo;
    }

    public List<DrawerMenu> getDrawerMenuList() {
        return drawerMenuList;
    }

    public void setDrawerMenuList(List<DrawerMenu> drawerMenuList) {
        this.drawerMenuList = drawerMenuList;
    }
}
