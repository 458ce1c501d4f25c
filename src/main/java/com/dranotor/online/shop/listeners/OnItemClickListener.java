/*
 * Click callback receiving the Products instance that was clicked.
 */
package com.dranotor.online.shop.listeners;

import com.dranotor.online.shop.model.Products;

public interface OnItemClickListener {
    void onClick(Products products);
}
