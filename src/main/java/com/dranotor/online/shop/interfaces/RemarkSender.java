/*
 * Callback that receives a remark string from whichever component produces it.
 */
package com.dranotor.online.shop.interfaces;

public interface RemarkSender {
    void onSendRemark(String remark);
}
