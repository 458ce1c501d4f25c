/*
 * Plain mutable holder with no JSON keys, filled only through its setters; colorId stays 0 and
 * both names stay null until set.
 */
package com.dranotor.online.shop.model;

/**
 * A colour choice built from a variant product's name.
 */
public class ProductColor {
    private int colorId;
    private String colorName;
    private String productName;

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
