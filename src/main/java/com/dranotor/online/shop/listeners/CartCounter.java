/*
 * Callback for cart changes: addToCart passes a count, the product and an image view, while
 * cartClear passes nothing.
 */
package com.dranotor.online.shop.listeners;

import android.widget.ImageView;

import com.dranotor.online.shop.model.Products;

public interface CartCounter {
    void addToCart(int count,
                   Products products,
                   ImageView imageView);
    void cartClear();

}
