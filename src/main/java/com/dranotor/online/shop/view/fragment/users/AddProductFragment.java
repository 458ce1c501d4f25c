/*
 * Lets a product be added for either an existing or a new customer through two tabs above a child
 * container. No tab content is loaded at first; a tap on "existing customer" loads LoginFragment
 * and a tap on "new customer" loads SignUpFragment, each marked with view_type "add_product".
 * tabAction restyles both tabs before onLoadFragment swaps the child.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.utils.Common;

public class AddProductFragment extends Fragment implements View.OnClickListener {

    private Context context;
    /**
     * Both labels are bound in onCreateView and must exist before tabAction runs, because
     * tabAction restyles both of them.
     */
    private TextView tvExistingCustomerTab, tvNewCustomerTab;

    public static AddProductFragment getInstance() {
        return new AddProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product, container, false);

        tvExistingCustomerTab = view.findViewById(R.id.tv_existing_customer_tab);
        tvNewCustomerTab = view.findViewById(R.id.tv_new_customer_tab);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sets the toolbar title to "Add Product" using the context stored in onAttach.
        Common.toolbarSetup(context, view, "Add Product");

        tvExistingCustomerTab.setOnClickListener(this);
        tvNewCustomerTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new child. The "add_product" view_type tells LoginFragment to hide
        // its own toolbar title and logo, and to open SaleUpdateActivity once login succeeds.
        int id = v.getId();
        if (id == R.id.tv_existing_customer_tab) {
            Fragment loginFragment = LoginFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("view_type", "add_product");
            loginFragment.setArguments(bundle);
            tabAction(tvExistingCustomerTab, loginFragment);
        } else if (id == R.id.tv_new_customer_tab) {
            Fragment signUpFragment = SignUpFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("view_type", "add_product");
            signUpFragment.setArguments(bundle);
            tabAction(tvNewCustomerTab, signUpFragment);
        }
    }

    /**
     * Clears both tabs to black on tv_round2 and then highlights the tapped one in white on
     * orange, so only one tab appears active.
     */
    private void tabAction(TextView currentView, Fragment fragment) {
        tvExistingCustomerTab.setBackgroundResource(R.drawable.tv_round2);
        tvExistingCustomerTab.setTextColor(Color.BLACK);
        tvNewCustomerTab.setBackgroundResource(R.drawable.tv_round2);
        tvNewCustomerTab.setTextColor(Color.BLACK);

        currentView.setBackgroundResource(R.drawable.bg_round_orange);
        currentView.setTextColor(Color.WHITE);

        onLoadFragment(fragment);
    }

    /**
     * Replaces the content of fl_tab_holder in the child manager. Tapping the same tab again still
     * swaps in a new instance and adds another back stack entry.
     */
    private void onLoadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_tab_holder, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The stored context is used for the toolbar setup in onViewCreated.
        this.context = context;
    }
}
