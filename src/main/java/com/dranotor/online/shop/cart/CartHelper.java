package com.dranotor.online.shop.cart;

/**
 * Holds the one cart the whole app shares.
 */
public class CartHelper {
    private static Cart cart;

    public static Cart getCart() {
        // Created on first call; the same cart is returned after that.
        if (cart == null) cart = new Cart();
        return cart;
    }
}
