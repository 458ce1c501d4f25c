/*
 * Outcome callback for printing: success takes no data, failure carries a reason string.
 */
package com.dranotor.online.shop.listeners;

public interface PrintListener {
    void onPrintSuccess();
    void onPrintFailed(String failedReason);
}
