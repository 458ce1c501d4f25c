/*
 * Callback reporting app bar visibility as a boxed Boolean, so a null value is possible.
 */
package com.dranotor.online.shop.listeners;

public interface AppBarListeners {
    void onAppBarDisplay(Boolean isAppbarVisible);
}
