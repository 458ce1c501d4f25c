/*
 * Displays a welcome text given at creation: getInstance stores it in the argument bundle, and
 * onCreateView reads it back into the layout's text view. Because it sits in the arguments rather
 * than a field, the text returns when the system recreates the fragment.
 */
package com.dranotor.online.shop.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;

/**
 * Shows the welcome message of the backend's settings (page status "1").
 */
public class WelcomeFragment extends Fragment {

    private static final String ARG_WELCOME_MSG = "welcome_message";

    public static WelcomeFragment getInstance(String welcomeMessage) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WELCOME_MSG, welcomeMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        TextView tvWelcomeMsg = view.findViewById(R.id.tv_welcome_msg);
        // Without arguments, as with a fragment built by the plain constructor, the text view
        // keeps whatever the layout sets.
        if (getArguments() != null) {
            tvWelcomeMsg.setText(getArguments().getString(ARG_WELCOME_MSG));
        }
        return view;
    }
}
