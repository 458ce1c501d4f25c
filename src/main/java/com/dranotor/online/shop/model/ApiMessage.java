/*
 * Gson model of message texts read from JSON, extending ApiAuthentication and adding plain getters
 * and setters for each field. Fields marked @SerializedName take their values from JSON keys that
 * differ from the field names; for example, the key "base_path" fills apiBasePath and
 * "marquee_message" fills marqueeMessage. Being Serializable, an instance can be passed between
 * Android components as a single object.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiMessage extends ApiAuthentication implements Serializable {
    private String apiMessage;
    @SerializedName("base_path")
    private String apiBasePath;
    @SerializedName("welcome_message")
    private String welcomeMessage;
    @SerializedName("page_status")
    private String pageStatus;
    @SerializedName("login_message")
    private String loginMessage;
    @SerializedName("sign_up_message")
    private String signUpMessage;
    @SerializedName("add_product_message")
    private String addProductMessage;
    @SerializedName("marquee_message")
    private String marqueeMessage;

    public String getApiMessage() {
        return apiMessage;
    }

    public void setApiMessage(String apiMessage) {
        this.apiMessage = apiMessage;
    }

    public String getApiBasePath() {
        return apiBasePath;
    }

    public void setApiBasePath(String apiBasePath) {
        this.apiBasePath = apiBasePath;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(String pageStatus) {
        this.pageStatus = pageStatus;
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    public void setLoginMessage(String loginMessage) {
        this.loginMessage = loginMessage;
    }

    public String getSignUpMessage() {
        return signUpMessage;
    }

    public void setSignUpMessage(String signUpMessage) {
        this.signUpMessage = signUpMessage;
    }

    public String getAddProductMessage() {
        return addProductMessage;
    }

    public void setAddProductMessage(String addProductMessage) {
        this.addProductMessage = addProductMessage;
    }

    public String getMarqueeMessage() {
        return marqueeMessage;
    }

    public void setMarqueeMessage(String marqueeMessage) {
        this.marqueeMessage = marqueeMessage;
    }
}
