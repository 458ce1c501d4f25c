/*
 * Click callback receiving the clicked item as a plain Object, leaving casting to the implementer.
 */
package com.dranotor.online.shop.listeners;

public interface OnClickItemListener {
    void onClick(Object item);
}
