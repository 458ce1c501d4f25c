/*
 * Callback delivering the AddressInfo that was chosen from a set of addresses.
 */
package com.dranotor.online.shop.listeners;

import com.dranotor.online.shop.model.AddressInfo;

public interface SelectedAddressListener {
    void onSelectAddress(AddressInfo addressInfo);
}
