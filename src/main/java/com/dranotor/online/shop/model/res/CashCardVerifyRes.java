package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.networks.BaseResponse;

/**
 * Gson response for a cash card check, with the card's balance.
 */
public class CashCardVerifyRes extends BaseResponse {
    /**
     * Stays 0.0 when "balance" is absent, the same as a real zero balance.
     */
    @SerializedName("balance")
    private double balance;

    public double getBalance() {
        return balance;
    }
}
