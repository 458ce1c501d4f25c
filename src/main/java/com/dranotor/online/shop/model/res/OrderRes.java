package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson response for the order list: one row per order, plus every line item of those orders.
 */
public class OrderRes extends BaseResponse {
    /**
     * "order_list" and "list_order" are separate keys filling separate lists.
     */
    @SerializedName("order_list")
    private List<OrderInfo> orderList;
    @SerializedName("list_order")
    private List<OrderInfo> listOrder;

    /**
     * Unlike getListOrder, this returns null when "order_list" is absent.
     */
    public List<OrderInfo> getOrderList() {
        return orderList;
    }

    /**
     * Never null: the order details screen iterates the stored lines.
     */
    public List<OrderInfo> getListOrder() {
        return listOrder == null ? new ArrayList<>() : listOrder;
    }
}
