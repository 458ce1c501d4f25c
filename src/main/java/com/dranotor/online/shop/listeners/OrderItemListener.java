/*
 * Callback for a selected order, passing its numeric id alongside the OrderInfo object.
 */
package com.dranotor.online.shop.listeners;

import com.dranotor.online.shop.model.OrderInfo;

public interface OrderItemListener {
    void onItemClicked(int orderId, OrderInfo orderInfo);
}
