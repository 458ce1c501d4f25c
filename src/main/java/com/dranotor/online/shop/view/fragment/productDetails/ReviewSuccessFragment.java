/*
 * Confirms a submitted review and offers a way back to the product list. The app bar is hidden
 * when the view is built, and the continue button shows it again before asking the host activity
 * to switch to AllProductFragment. The host must implement both FragmentChanger and
 * AppBarListeners.
 */
package com.dranotor.online.shop.view.fragment.productDetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.view.fragment.AllProductFragment;

public class ReviewSuccessFragment extends Fragment {
    private FragmentChanger changer;
    private Context context;
    private AppBarListeners appBarListeners;

    public static ReviewSuccessFragment getInstance() {
        return new ReviewSuccessFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appBarListeners is already set here because onAttach runs before onCreateView.
        appBarListeners.onAppBarDisplay(false);

        View view = inflater.inflate(R.layout.fragment_review_success, container, false);
        view.findViewById(R.id.tv_continue_shops).setOnClickListener(view1 -> continueShopping());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Common.toolbarSetup(context, view, "Review Success");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        changer = (FragmentChanger) context;
        // Either cast throws ClassCastException if the host activity lacks that interface.
        appBarListeners = (AppBarListeners) context;
    }

    void continueShopping() {
        // The app bar is shown again first so the product list does not open with the bar still
        // hidden.
        appBarListeners.onAppBarDisplay(true);
        changer.onChangeFragment(AllProductFragment.getAllProductFragmentInstance());
    }
}
