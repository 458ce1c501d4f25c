/*
 * Shows the fixed booking layout with no data bound to it; getInstance is a plain factory, and the
 * view is inflated unattached because the fragment manager adds it.
 */
package com.dranotor.online.shop.view.fragment.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;

public class BookingFragment extends Fragment {

    public static BookingFragment getInstance() {
        return new BookingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking, container, false);
    }
}
