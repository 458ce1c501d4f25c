/*
 * Confirms a finished order. When its view is built it empties the shared cart and tells the host
 * to reset its cart counter, then offers a button that shows the app bar again and returns to the
 * all-products list. The host context must implement CartCounter, FragmentChanger and
 * AppBarListeners, which are cast in onAttach.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.cart.Cart;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.utils.Common;

public class OrderConfirmFragment extends Fragment {

    private Context context;
    private AppBarListeners appBarListeners;
    private CartCounter counter;
    private FragmentChanger changer;

    public static OrderConfirmFragment getInstance() {
        return new OrderConfirmFragment();
    }

    public OrderConfirmFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Clearing happens in onCreateView, so it runs again each time this view is recreated.
        // counter is already set because onAttach runs first.
        Cart cart = CartHelper.getCart();
        cart.clear();
        counter.cartClear();

        View view = inflater.inflate(R.layout.fragment_order_confirm, container, false);
        view.findViewById(R.id.tv_continue_shop).setOnClickListener(v -> continueShopping());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Common.toolbarSetup(context, view, "Order Confirmation");
    }

    /**
     * Restores the app bar before switching, so the product list appears with its bar visible.
     */
    void continueShopping() {

        appBarListeners.onAppBarDisplay(true);
        changer.onChangeFragment(AllProductFragment.getAllProductFragmentInstance());
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        this.context = context;
        counter = (CartCounter) context;
        changer = (FragmentChanger) context;
        appBarListeners = (AppBarListeners) context;
    }
}
