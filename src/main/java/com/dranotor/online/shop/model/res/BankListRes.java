package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.BankInfo;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson response for the banks of card payments.
 */
public class BankListRes extends BaseResponse {
    @SerializedName("bank_list")
    private List<BankInfo> bankInfoList;

    /**
     * Never null and modifiable: the caller inserts a hint row at index 0.
     */
    public List<BankInfo> getBankInfoList() {
        // When "bank_list" is absent, each call returns a new empty list. A row inserted into that
        // list is not kept for the next call.
        return bankInfoList == null ? new ArrayList<>() : bankInfoList;
    }
}
