/*
 * Callback passing a menu title and a search query string to the implementer.
 */
package com.dranotor.online.shop.listeners;

public interface SearchFragmentListener {
    void onSearchFragment(String menuTitle, String query);
}
