/*
 * Callback passing a single boolean status for the bottom bar view.
 */
package com.dranotor.online.shop.listeners;

public interface BottomBarViewListener {
    void onBottomBarView(boolean status);
}
