/*
 * Shows the fixed notification layout with no data bound; getInstance is a plain factory, and the
 * view is inflated without attaching, since the fragment manager adds it.
 */
package com.dranotor.online.shop.view.fragment.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;

public class NotificationFragment extends Fragment {

    public static NotificationFragment getInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }
}
