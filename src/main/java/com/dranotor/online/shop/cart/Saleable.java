/*
 * Contract exposing a cart name, a cart price and a tax price, both prices as BigDecimal.
 */
package com.dranotor.online.shop.cart;

import java.math.BigDecimal;

public interface Saleable {

    String getCartName();

    BigDecimal getCartPrice();

    BigDecimal getTaxPrice();
}
