/*
 * Holds a parsed server reply that, besides the inherited base response fields, carries two lists
 * of DineInTable entries read from the dine_in_tbl_list and member_list keys.
 */
package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.DineInTable;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.List;

public class DineInTableRes extends BaseResponse {
    @SerializedName("dine_in_tbl_list")
    private List<DineInTable> dineInTableList;
    /**
     * Member entries reuse the DineInTable type, and either list stays null when Gson finds no
     * matching key in the reply.
     */
    @SerializedName("member_list")
    private List<DineInTable> memberList;

    public List<DineInTable> getDineInTableList() {
        return dineInTableList;
    }

    public void setDineInTableList(List<DineInTable> dineInTableList) {
        this.dineInTableList = dineInTableList;
    }

    public List<DineInTable> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<DineInTable> memberList) {
        this.memberList = memberList;
    }
}
