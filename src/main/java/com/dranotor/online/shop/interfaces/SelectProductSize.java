/*
 * Callback invoked with a chosen size passed as a plain string.
 */
package com.dranotor.online.shop.interfaces;

public interface SelectProductSize {
    void onSelectSize(String size);
}
