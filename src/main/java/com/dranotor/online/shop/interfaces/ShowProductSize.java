/*
 * Callback that receives a size string together with an action name.
 */
package com.dranotor.online.shop.interfaces;

public interface ShowProductSize {
    void onDisplayProductSize(String size, String actionName);
}
