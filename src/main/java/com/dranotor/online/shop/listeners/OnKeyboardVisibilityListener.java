/*
 * Callback that reports whether the soft keyboard has become visible or hidden.
 */
package com.dranotor.online.shop.listeners;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChange(boolean visible);
}
