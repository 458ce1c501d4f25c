/*
 * Lists the products of one product class fetched from the server, filtered by search type, class
 * name and the user's stored location. onViewCreated and retry both check connectivity first. With
 * a network they hide the offline panel and request the list; the JSON reply is parsed with Gson
 * and handed to a fresh ProductAdapter. Without a network they show the offline panel, whose retry
 * button calls retry. The waiting dialog is started by these methods and stopped by the response
 * handlers, or after a one-second delay when retry finds no network.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.ProductAdapter;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.model.res.ProductRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProductByPClassFragment extends Fragment implements Constraints {

    private Context context;
    private RecyclerView recyclerViewProduct;
    private AppBarListeners appBarListeners;
    private ConstraintLayout productClassContainer;
    private RelativeLayout rlEventNoNetMsg;
    /**
     * Sent with every request; onViewCreated reloads it from the "session" preferences, and it
     * stays empty when no location was saved.
     */
    private String userLocation = "";

    public static ProductByPClassFragment getProductByPClassFragmentInstance() {
        return new ProductByPClassFragment();
    }

    public ProductByPClassFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_product_by_pclass, container, false);
        productClassContainer = view.findViewById(R.id.product_class_container);
        recyclerViewProduct = view.findViewById(R.id.recycler_view_product_by_p_class);
        rlEventNoNetMsg = view.findViewById(R.id.rl_no_net_msg);
        view.findViewById(R.id.tv_retry).setOnClickListener(v -> retry());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Read before any request is built, so getProductByPClass always sends the stored
        // location.
        userLocation = context.getSharedPreferences("session",
                Context.MODE_PRIVATE).getString("user_location", "");

        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewProduct.setHasFixedSize(true);
        recyclerViewProduct.setNestedScrollingEnabled(false);

        if (NetworkConfig.isNetworkAvailable()) {

            if(rlEventNoNetMsg.getVisibility() == View.VISIBLE) {
                rlEventNoNetMsg.setVisibility(View.GONE);
            }

            Common.startWaitingDialog(context);

            // The arguments must hold "search_type" and "p_class". A missing p_class makes
            // requireNonNull throw. Spaces become '+', so "Hot Drinks" is sent as "Hot+Drinks".
            if (getArguments() != null) {

                String searchType = getArguments().getString("search_type");
                String pClass = getArguments().getString("p_class");
                getProductByPClass(searchType, Objects.requireNonNull(pClass).replace(" ", "+"));
            }
        } else {
            productClassContainer.setBackgroundResource(R.color.bg_view_light);

            if (rlEventNoNetMsg.getVisibility() != View.VISIBLE) {
                rlEventNoNetMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the waiting dialog before checking connectivity, so the user gets feedback either
     * way. With a network it dismisses the dialog and repeats the same argument-based request as
     * onViewCreated.
     */
    void retry() {

        Common.startWaitingDialog(context);
        if (NetworkConfig.isNetworkAvailable()) {

            Common.stopWaitingDialog();
            Common.stopWaitingDialog();

            if(rlEventNoNetMsg.getVisibility() == View.VISIBLE) {
                rlEventNoNetMsg.setVisibility(View.GONE);
            }

            if (getArguments() != null) {

                String searchType = getArguments().getString("search_type");
                String pClass = getArguments().getString("p_class");
                getProductByPClass(searchType, Objects.requireNonNull(pClass).replace(" ", "+"));
            }
        } else {
            // With no network the dialog is dismissed only after 1000 ms, so it stays visible
            // briefly before the offline panel remains.
            new Handler().postDelayed(Common::stopWaitingDialog,1000);
            productClassContainer.setBackgroundResource(R.color.bg_view_light);

            if (rlEventNoNetMsg.getVisibility() != View.VISIBLE) {
                rlEventNoNetMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    // Get Products
    private void getProductByPClass(String searchType, String pClass) {

        // The query carries search type, the '+'-joined class name and the stored location.
        Map<String, String> params = new HashMap<>();
        params.put("search_type", searchType);
        params.put("p_class", pClass);
        params.put("userLocation", userLocation);

        HttpRequest.GET(context, ApiUrl.PRODUCT_BY_P_CLASS_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {

                ProductRes data = new Gson().fromJson(response, ProductRes.class);
                // CODE_200 comes from the Constraints interface. Any other response code shows the
                // server's own message in a snackbar instead of a list.
                if (CODE_200 == data.getResponseCode()) {
                    setProductAdapter(data.getProductList());
                }
                else {
                    Common.snackBarMsg(data.getResponseMessage(), productClassContainer);
                }
                // Runs on both branches, so the dialog closes whether or not products came back.
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // getString needs an attached fragment, so a reply arriving after the fragment is
                // detached is dropped.
                if (!isAdded()) return;

                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), productClassContainer);
            }
        });
    }

    /**
     * Set Product Adapter
     * @param productList | All Products
     */
    private void setProductAdapter(List<Products> productList) {

        // A new adapter is built for each reply, replacing any earlier list. Its item-click
        // callback does nothing here.
        ProductAdapter productAdapter = new ProductAdapter(context,1,
                appBarListeners, product -> { });

        recyclerViewProduct.setAdapter(productAdapter);
        productAdapter.addProduct(productList);

        Common.stopWaitingDialog();
        productClassContainer.setBackgroundResource(R.color.bg_view_light);
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        this.context = context;
        appBarListeners = (AppBarListeners) context;
    }
}
