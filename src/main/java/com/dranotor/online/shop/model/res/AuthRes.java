package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.Users;
import com.dranotor.online.shop.networks.BaseResponse;

/**
 * Gson response for login; the user comes as one object under "customer_info".
 */
public class AuthRes extends BaseResponse {
    /**
     * Left null when the response has no "customer_info" key.
     */
    @SerializedName("customer_info")
    private Users users;

    public Users getUsers() {
        return users;
    }
}
