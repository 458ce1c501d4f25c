/*
 * Shows the shared cart's items with their quantity, subtotal, sales tax, fee and grand total, and
 * passes those figures on to PlaceOrderFragment when the user picks a delivery type. onAttach
 * casts the host context to FragmentChanger and AppBarListeners, and the later lifecycle methods
 * and placeOrder rely on both, so the host activity must implement them. onViewCreated reads the
 * cart from CartHelper, rounds each amount to two places and fills the text views. It also builds
 * a CartAdapter whose callback recomputes the same figures from the cart. placeOrder reads the
 * text views rather than the cart, so the order carries whatever was last displayed.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.CartAdapter;
import com.dranotor.online.shop.cart.Cart;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.cart.CartItem;
import com.dranotor.online.shop.cart.Saleable;
import com.dranotor.online.shop.enums.DeliveryType;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.utils.Common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartDetailsFragment extends Fragment  {

    private RecyclerView recyclerViewCart;
    private Context context;
    /**
     * Summary views, written in onViewCreated and in the adapter callback; placeOrder reads their
     * current text.
     */
    private AppCompatTextView acTvProductSubTotal,acTvProductFee,acTvProductTotalQuantity,acTvProductTotalPrice,acTvSalesTax;

    private FragmentChanger changer;
    private AppBarListeners appBarListeners;

    public static CartDetailsFragment getCartDetailsFragmentInstance() {

        return new CartDetailsFragment();
    }

    public CartDetailsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // appBarListeners is set in onAttach, which runs before onCreateView, so it is non-null
        // here; the cart screen hides the app bar.
        appBarListeners.onAppBarDisplay(false);

        View view = inflater.inflate(R.layout.fragment_cart_details, container, false);

        acTvProductSubTotal  = view.findViewById(R.id.ac_tv_product_sub_total);
        acTvProductFee       = view.findViewById(R.id.ac_tv_product_fee);
        acTvSalesTax         = view.findViewById(R.id.ac_tv_sales_tax);
        acTvProductTotalPrice    = view.findViewById(R.id.ac_tv_product_total_price);
        acTvProductTotalQuantity = view.findViewById(R.id.ac_tv_product_total_quantity);
        recyclerViewCart = view.findViewById(R.id.recycler_view_cart);
        // Each of the three buttons passes its own DeliveryType string, so the next screen knows
        // which option was chosen.
        view.findViewById(R.id.ac_tv_home_delivery).setOnClickListener(v -> placeOrder(DeliveryType.HOME_DELI.getType()));
        view.findViewById(R.id.ac_tv_dine_in).setOnClickListener(v -> placeOrder(DeliveryType.DINE_IN.getType()));
        view.findViewById(R.id.ac_tv_pick_up).setOnClickListener(v -> placeOrder(DeliveryType.PICK_UP.getType()));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Cart cart = CartHelper.getCart();

        Common.toolbarSetup(context, view, "Your Cart List");

        // HALF_UP at scale 2 turns 12.345 into 12.35 and 12.344 into 12.34, so the printed values
        // always show exactly two decimals.
        BigDecimal subTotal = cart.getTotalPrice().setScale(2, RoundingMode.HALF_UP);
        BigDecimal totalTax = cart.getTotalTax().setScale(2, RoundingMode.HALF_UP);
        // The fee is fixed at zero; scale 2 makes it print as "0.00" rather than "0.0".
        BigDecimal fee = BigDecimal.valueOf(0.00).setScale(2, RoundingMode.HALF_UP);
        BigDecimal totals = fee.add(totalTax);

        acTvProductTotalQuantity.setText(String.valueOf(cart.getTotalQuantity()));
        acTvProductSubTotal.setText(String.valueOf(subTotal));
        acTvSalesTax.setText(String.valueOf(totalTax));
        acTvProductFee.setText(String.valueOf(fee));
        // Grand total is fee + tax + subtotal, for example 0.00 + 0.80 + 10.00 = 10.80.
        acTvProductTotalPrice.setText(String.valueOf(totals.add(subTotal)));

        recyclerViewCart.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewCart.setHasFixedSize(true);
        recyclerViewCart.setNestedScrollingEnabled(false);

        // The first callback receives a product and toasts its name. The second recomputes the
        // quantity, subtotal, tax and total from the same cart object with the same rounding each
        // time the adapter invokes it. The fee view is not rewritten because the fee never
        // changes.
        CartAdapter adapter = new CartAdapter(context, product ->
                Toast.makeText(context.getApplicationContext(), product.getName(), Toast.LENGTH_SHORT).show(), () -> {

                    acTvProductTotalQuantity.setText(String.valueOf(cart.getTotalQuantity()));
                    BigDecimal newSubTotal = cart.getTotalPrice().setScale(2, RoundingMode.HALF_UP);
                    acTvProductSubTotal.setText(String.valueOf(newSubTotal));
                    BigDecimal tTax = cart.getTotalTax().setScale(2, RoundingMode.HALF_UP);
                    acTvSalesTax.setText(String.valueOf(tTax));
                    BigDecimal tTotal = fee.add(newSubTotal.add(tTax));
                    acTvProductTotalPrice.setText(String.valueOf(tTotal));
                });

        // The items are loaded before the adapter is attached, so the first layout already shows
        // the whole cart.
        adapter.updateCartItems(getCartItems(cart));
        recyclerViewCart.setAdapter(adapter);
    }

    /**
     * Turns the cart's item-to-quantity map into CartItem rows in the map's iteration order; an
     * empty cart gives an empty list. Every key is cast to Products, so any other Saleable type in
     * the cart would throw ClassCastException.
     */
    private List<CartItem> getCartItems(Cart cart) {
        List<CartItem> cartItems = new ArrayList<>();
        Map<Saleable, Integer> itemMap = cart.getItemWithQuantity();
        for (Map.Entry<Saleable, Integer> entry : itemMap.entrySet()) {
            CartItem cartItem = new CartItem();
            cartItem.setProducts((Products) entry.getKey());
            cartItem.setCartQuantity(entry.getValue());
            cartItems.add(cartItem);
        }
        return cartItems;
    }

    /**
     * Packs the displayed summary strings and the delivery type into the new fragment's arguments,
     * under the keys it reads them by, then asks the host to switch to it.
     */
    private void placeOrder(String deliveryType) {

        Fragment fragment = PlaceOrderFragment.getPlaceOrderFragmentInstance();
        Bundle bundle = new Bundle();
        bundle.putSerializable("total_quantity", acTvProductTotalQuantity.getText().toString());
        bundle.putSerializable("sales_tax", acTvSalesTax.getText().toString());
        bundle.putSerializable("shipping_charge", acTvProductFee.getText().toString());

        bundle.putSerializable("sub_total", acTvProductSubTotal.getText().toString());
        bundle.putSerializable("total", acTvProductTotalPrice.getText().toString());
        bundle.putSerializable("deliveryType", deliveryType);
        fragment.setArguments(bundle);
        changer.onChangeFragment(fragment);
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        this.context = context;
        // These casts throw ClassCastException if the host does not implement FragmentChanger or
        // AppBarListeners.
        changer = (FragmentChanger) context;
        appBarListeners = (AppBarListeners) context;
    }
}
