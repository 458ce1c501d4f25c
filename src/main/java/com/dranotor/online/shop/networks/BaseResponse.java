/*
 * Base class whose code and message every reply subclass inherits, so Gson fills both alongside
 * each subclass's own fields.
 */
package com.dranotor.online.shop.networks;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every endpoint answers with: {"code":200,"message":"..."}.
 */
public class BaseResponse {
    /**
     * A primitive int, so a reply without "code" reads as 0.
     */
    @SerializedName("code")
    private int responseCode;
    @SerializedName("message")
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
