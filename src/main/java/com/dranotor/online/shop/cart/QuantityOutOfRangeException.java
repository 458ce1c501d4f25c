/*
 * Unchecked exception for a quantity out of range; the no-argument constructor uses a fixed
 * default message, the other takes the caller's text.
 */
package com.dranotor.online.shop.cart;

public class QuantityOutOfRangeException extends RuntimeException {

    private static final long serialVersionUID = 44L;
    private static final String DEFAULT_MESSAGE = "Quantity is out of range";

    public QuantityOutOfRangeException() {
        super(DEFAULT_MESSAGE);
    }

    public QuantityOutOfRangeException(String message) {
        super(message);
    }

}
