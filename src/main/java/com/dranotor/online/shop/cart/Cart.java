/*
 * In-memory cart keyed by Saleable, so two keys share one row whenever their equals says so.
 * Stored quantities are always positive, because add drops any entry whose new total is 0 or less.
 * The price and tax totals multiply each item's unit value by its quantity.
 */
package com.dranotor.online.shop.cart;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saleables with their quantities, in the order they were first added.
 */
public class Cart {
    private final Map<Saleable, Integer> cartItemMap = new LinkedHashMap<>();

    /**
     * A negative quantity takes items off; the entry is dropped when its quantity reaches 0.
     */
    public void add(Saleable sellable, int quantity) {
        Integer current = cartItemMap.get(sellable);
        // e.g. 3 in the cart plus -3 gives 0 and removes the row, while -2 on an item not in the
        // cart gives -2 and changes nothing.
        int q = (current == null ? 0 : current) + quantity;
        if (q > 0) {
            cartItemMap.put(sellable, q);
        } else {
            cartItemMap.remove(sellable);
        }
    }

    public void remove(Saleable sellable) {
        cartItemMap.remove(sellable);
    }

    public void clear() {
        cartItemMap.clear();
    }

    public BigDecimal getCost(Saleable sellable) {
        return sellable.getCartPrice().multiply(BigDecimal.valueOf(getQuantity(sellable)));
    }

    public BigDecimal getTaxPrice(Saleable sellable) {
        return sellable.getTaxPrice().multiply(BigDecimal.valueOf(getQuantity(sellable)));
    }

    private int getQuantity(Saleable sellable) {
        Integer q = cartItemMap.get(sellable);
        // getCost and getTaxPrice therefore throw ProductNotFoundException for an item that isn't
        // in the cart.
        if (q == null) throw new ProductNotFoundException();
        return q;
    }

    /**
     * Sum of price times quantity, tax excluded.
     */
    public BigDecimal getTotalPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<Saleable, Integer> e : cartItemMap.entrySet())
            total = total.add(e.getKey().getCartPrice().multiply(BigDecimal.valueOf(e.getValue())));
        return total;
    }

    public BigDecimal getTotalTax() {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<Saleable, Integer> e : cartItemMap.entrySet())
            total = total.add(e.getKey().getTaxPrice().multiply(BigDecimal.valueOf(e.getValue())));
        return total;
    }

    public int getTotalQuantity() {
        int total = 0;
        for (int q : cartItemMap.values()) total += q;
        return total;
    }

    public Map<Saleable, Integer> getItemWithQuantity() {
        // The live map is returned, so a caller that edits it edits the cart.
        return cartItemMap;
    }
}
