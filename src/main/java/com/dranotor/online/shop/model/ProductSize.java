package com.dranotor.online.shop.model;

/**
 * A size choice built from a variant product's name.
 */
public class ProductSize {
    /**
     * Built in code from a variant name; there are no Gson names here.
     */
    private int sizeId;
    private String sizeName;

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }
}
