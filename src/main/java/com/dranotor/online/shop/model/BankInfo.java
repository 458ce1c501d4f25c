package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bank for card payments; the spinner shows toString(), the bank name.
 */
public class BankInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("bank_name")
    private String bankName;

    /**
     * Lets banks be built in code as well as parsed by Gson.
     */
    public BankInfo(int id, String bankName) {
        this.id = id;
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    @Override
    public String toString() {
        return bankName;
    }
}
