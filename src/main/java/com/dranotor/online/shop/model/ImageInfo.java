package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * One gallery image of a product, as an absolute URL.
 */
public class ImageInfo {
    /**
     * ImageAdapter passes this straight to Glide.
     */
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }
}
