/*
 * Gson-filled category node whose sub_menu list holds more DrawerMenu objects, giving a tree of
 * any depth. A missing sub_menu leaves the list null rather than empty, and a missing has_children
 * or group flag reads as false.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A category of the drawer and the home grid; its sub-categories are DrawerMenus too.
 */
public class DrawerMenu {
    @SerializedName("menu_name")
    private String menuName;
    @SerializedName("image")
    private String image;
    @SerializedName("has_children")
    private boolean hasChildren;
    @SerializedName("group")
    private boolean group;
    @SerializedName("sub_menu")
    private List<DrawerMenu> drawerSubMenuList;

    public String getMenuName() {
        return menuName;
    }

    public String getImage() {
        return image;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isGroup() {
        return group;
    }

    public List<DrawerMenu> getDrawerSubMenuList() {
        return drawerSubMenuList;
    }
}
