/*
 * Shows the fixed subscription layout with nothing bound to it; getInstance returns a new
 * instance, and the view is inflated unattached for the fragment manager to add.
 */
package com.dranotor.online.shop.view.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;

public class SubscriptionFragment extends Fragment {

    public static SubscriptionFragment getInstance() {
        return new SubscriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }
}
