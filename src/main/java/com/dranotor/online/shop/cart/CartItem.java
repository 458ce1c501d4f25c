package com.dranotor.online.shop.cart;

import com.dranotor.online.shop.model.Products;
import com.google.gson.annotations.SerializedName;

/**
 * One cart row; a list of these is sent as the order's order_list JSON.
 */
public class CartItem {
    @SerializedName("products")
    private Products products;
    /**
     * Named cartQuantity in Java but quantity in the JSON; keep the serialized name if the field
     * is renamed.
     */
    @SerializedName("quantity")
    private int cartQuantity;

    public Products getProducts() {
        return products;
    }

    public void setProducts(Products products) {
        this.products = products;
    }

    public int getCartQuantity() {
        return cartQuantity;
    }

    public void setCartQuantity(int cartQuantity) {
        this.cartQuantity = cartQuantity;
    }
}
