/*
 * Click callback carrying an untyped parent and child object, so implementers must cast them.
 */
package com.dranotor.online.shop.listeners;

public interface ItemClick {
    void onItemClicked(Object parent, Object child);
}
