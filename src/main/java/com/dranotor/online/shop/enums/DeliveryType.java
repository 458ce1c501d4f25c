package com.dranotor.online.shop.enums;

/**
 * The type string is shown on screen and sent to the server as order_type.
 */
public enum DeliveryType {
    /**
     * Constant names can change freely, but editing a string changes what the server receives.
     */
    HOME_DELI("Home Delivery"),
    DINE_IN("Dine In"),
    PICK_UP("Pick Up");

    private final String type;

    DeliveryType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
