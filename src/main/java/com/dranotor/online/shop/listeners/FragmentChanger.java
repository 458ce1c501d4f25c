/*
 * Callback handing over the Fragment that the implementer should switch to.
 */
package com.dranotor.online.shop.listeners;

import androidx.fragment.app.Fragment;

public interface FragmentChanger {
    void onChangeFragment(Fragment fragment);
}
