/*
 * Gson reply carrying the delivery-area list on top of the shared code and message envelope.
 */
package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.AddressInfo;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.List;

/**
 * Gson response for the delivery areas.
 */
public class ShippingAddRes extends BaseResponse {
    @SerializedName("address_list")
    private List<AddressInfo> addressInfoList;

    /**
     * Returns null when "address_list" is absent, unlike the list getters that fall back to an
     * empty list.
     */
    public List<AddressInfo> getAddressInfoList() {
        return addressInfoList;
    }
}
