/*
 * Shows the fixed cash card layout with nothing bound to it; getInstance only returns a new
 * instance, and inflation leaves attaching to the fragment manager.
 */
package com.dranotor.online.shop.view.fragment.cashCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;

public class CashCardFragment extends Fragment {

    public static CashCardFragment getInstance() {
        return new CashCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash_card, container, false);
    }
}
