/*
 * No-argument callback fired when more items should be loaded into a list.
 */
package com.dranotor.online.shop.listeners;

public interface OnLoadMoreListener {
    void onLoadMore();
}
