/*
 * Gson-filled review record, Serializable so it can be passed between screens in an extra; fields
 * missing from the JSON stay null. reviewTime is kept as the server's text, and nothing here
 * parses it as a date.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A customer's review; reviewList holds the chosen phrases, ';'-separated.
 */
public class ProductReview implements Serializable {
    @SerializedName("customer")
    private String customer;
    @SerializedName("review")
    private String review;
    @SerializedName("review_list")
    private String reviewList;
    @SerializedName("review_time")
    private String reviewTime;

    public String getCustomer() {
        return customer;
    }

    public String getReview() {
        return review;
    }

    public String getReviewList() {
        return reviewList;
    }

    public String getReviewTime() {
        return reviewTime;
    }
}
