/*
 * Carries the transaction_list array of a reply as TransactionHistoryInfo objects on top of the
 * inherited base response fields; the getter returns null when Gson found no such key.
 */
package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.TransactionHistoryInfo;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.List;

public class TransactionHistoryInfoRes extends BaseResponse {
    @SerializedName("transaction_list")
    private List<TransactionHistoryInfo> transactionHistoryInfoList;

    public List<TransactionHistoryInfo> getTransactionHistoryInfoList() {
        return transactionHistoryInfoList;
    }

    public void setTransactionHistoryInfoList(List<TransactionHistoryInfo> transactionHistoryInfoList) {
        this.transactionHistoryInfoList = transactionHistoryInfoList;
    }
}
