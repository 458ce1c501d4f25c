/*
 * Unchecked exception for a product missing from the shopping cart; the no-argument constructor
 * supplies a fixed default message.
 */
package com.dranotor.online.shop.cart;

public class ProductNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 43L;
    private static final String DEFAULT_MESSAGE = "Product is not found in the shopping cart.";

    public ProductNotFoundException() {
        super(DEFAULT_MESSAGE);
    }

    public ProductNotFoundException(String message) {
        super(message);
    }

}
