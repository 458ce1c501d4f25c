package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.ProductReview;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson response for a product's reviews.
 */
public class ProductReviewRes extends BaseResponse {
    @SerializedName("reviews")
    private List<ProductReview> productReviewList;

    /**
     * Never null: the caller checks isEmpty() directly.
     */
    public List<ProductReview> getProductReviewList() {
        // When "reviews" is absent, each call returns a new empty list, so changes to it are not
        // kept.
        return productReviewList == null ? new ArrayList<>() : productReviewList;
    }
}
