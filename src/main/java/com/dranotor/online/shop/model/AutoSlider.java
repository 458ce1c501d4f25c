package com.dranotor.online.shop.model;

/**
 * One banner of the home auto-slider.
 */
public class AutoSlider {
    /**
     * Set once in the constructor and never changed.
     */
    private final String imageUrl;

    public AutoSlider(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
