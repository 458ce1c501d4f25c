/*
 * Shows the account dashboard: a row of five tab labels above a child container whose content
 * changes with the selected tab. onAttach keeps the host context and its AppBarListeners before
 * any view work. onCreateView hides the app bar, binds the tabs and uses the stored session to
 * decide on the tab row. onViewCreated wires the toolbar, logout and tab clicks, then opens the
 * orders tab. Every tab change goes through onTabClick, which restyles all five labels before
 * onLoadFragment swaps the child fragment.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.view.fragment.cashCard.CashCardFragment;
import com.dranotor.online.shop.view.fragment.subscription.SubscriptionFragment;
import com.dranotor.online.shop.view.fragment.support.ChatFragment;

public class AccountFragment extends Fragment implements View.OnClickListener, Constraints {

    /**
     * Set in onAttach from the host context; used once per view creation to hide the app bar.
     */
    private AppBarListeners appBarListeners;
    /**
     * Tab labels bound in onCreateView; onTabClick restyles all five, so each must be bound before
     * any tab is selected.
     */
    private AppCompatTextView acTvOrder, acTvSubscription,
            acTvCashCard, acTvSupport, acTvReport;
    /**
     * Host context captured in onAttach; read for the session preferences and the toolbar setup.
     */
    private Context context;

    /**
     * Returns a fresh fragment with no arguments; callers that want a specific orders type set
     * arguments themselves, as LoginFragment does.
     */
    public static AccountFragment getInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Safe to call here because onAttach runs before onCreateView and has already cast the
        // host to AppBarListeners.
        appBarListeners.onAppBarDisplay(false);

        View view = inflater.inflate(R.layout.fragment_account, container, false);

        acTvOrder = view.findViewById(R.id.ac_tv_order);
        acTvSubscription = view.findViewById(R.id.ac_tv_subscription);
        acTvCashCard = view.findViewById(R.id.ac_tv_cash_card);
        acTvSupport = view.findViewById(R.id.ac_tv_support);
        acTvReport = view.findViewById(R.id.ac_tv_report);

        // A missing "userType" key yields an empty string, which is not "Waiter", so the tab row
        // is shown in that case too.
        SharedPreferences prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        String userType = prefs.getString("userType", "");

        // The tab bar is hidden for waiters
        if (!"Waiter".equalsIgnoreCase(userType)) {
            view.findViewById(R.id.llc_dashboard_tab_container).setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Common.toolbarSetup(context, view, "Dashboard");
        // The logout handler casts the host activity to AppCompatActivity; a host of any other
        // type would throw a ClassCastException on tap.
        view.findViewById(R.id.ac_iv_tool_bar_logout).setOnClickListener(v ->
                Common.logout((AppCompatActivity) requireActivity(),
                        "Are you sure you want to logout?")
        );

        acTvOrder.setOnClickListener(this);
        acTvSubscription.setOnClickListener(this);
        acTvCashCard.setOnClickListener(this);
        acTvSupport.setOnClickListener(this);
        acTvReport.setOnClickListener(this);

        // The first tab is always orders. A "type" from this fragment's arguments is copied into a
        // new bundle; getInt returns 0 when the key is absent.
        Fragment fragment = OrdersFragment.getInstance();
        if (getArguments() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", getArguments().getInt("type"));
            fragment.setArguments(bundle);
        }
        // Runs on every view creation, so a rebuilt view reloads the orders tab and adds another
        // child transaction.
        onTabClick(acTvOrder, fragment);
    }

    @Override
    public void onClick(final View v) {
            // Maps the clicked label id to its tab; ids outside the five are ignored. Each tap
            // builds a new instance, and the orders tab opened here gets no "type" argument,
            // unlike the initial load.
            int id = v.getId();
            if (id == R.id.ac_tv_order) {
                onTabClick(acTvOrder, OrdersFragment.getInstance());
            } else if (id == R.id.ac_tv_subscription) {
                onTabClick(acTvSubscription, SubscriptionFragment.getInstance());
            } else if (id == R.id.ac_tv_cash_card) {
                onTabClick(acTvCashCard, CashCardFragment.getInstance());
            } else if (id == R.id.ac_tv_support) {
                onTabClick(acTvSupport, ChatFragment.getInstance());
            } else if (id == R.id.ac_tv_report) {
                onTabClick(acTvReport, ServicesFragment.getInstance());
            }
    }

    /**
     * Resets all five labels to black on tv_round2 and then highlights only the given one, so
     * exactly one tab looks selected after each call.
     */
    private void onTabClick(AppCompatTextView acTextView, Fragment fragment) {
        acTvOrder.setTextColor(Color.BLACK);
        acTvOrder.setBackgroundResource(R.drawable.tv_round2);
        acTvSubscription.setTextColor(Color.BLACK);
        acTvSubscription.setBackgroundResource(R.drawable.tv_round2);
        acTvCashCard.setTextColor(Color.BLACK);
        acTvCashCard.setBackgroundResource(R.drawable.tv_round2);
        acTvSupport.setTextColor(Color.BLACK);
        acTvSupport.setBackgroundResource(R.drawable.tv_round2);
        acTvReport.setTextColor(Color.BLACK);
        acTvReport.setBackgroundResource(R.drawable.tv_round2);

        acTextView.setTextColor(Color.WHITE);
        acTextView.setBackgroundResource(R.drawable.bg_round_orange);
        onLoadFragment(fragment);
    }

    /**
     * Uses the child fragment manager, so tab content lives inside this fragment and is bound to
     * its lifecycle.
     */
    private void onLoadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_dashboard_tab_container, fragment);
        // Each tab change becomes its own back stack entry, so repeated switching builds up
        // entries; commit is applied asynchronously.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Throws a ClassCastException if the host does not implement AppBarListeners, which
     * onCreateView relies on.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        appBarListeners = (AppBarListeners) context;
    }
}
