/*
 * Callback with no arguments or result; implementers run their cart calculation when it fires.
 */
package com.dranotor.online.shop.listeners;

public interface CartCalculation {
    void cartCalculation();
}
