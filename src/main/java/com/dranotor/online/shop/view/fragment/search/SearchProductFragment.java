/*
 * Shows products matching a search in a two-column grid, fetched with HttpRequest.GET and parsed
 * with Gson into a ProductRes whose list goes to a ProductAdapter. onAttach stores the host
 * context and casts it to AppBarListeners, and onViewCreated depends on it when it reads the saved
 * user location and builds the adapter. One search runs from the fragment arguments. After that, a
 * search runs on each text edit or button tap once the input is longer than two characters. Every
 * search sends the argument search type, the typed value and the user location.
 */
package com.dranotor.online.shop.view.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.ProductAdapter;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.model.res.ProductRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public class SearchProductFragment extends Fragment implements Constraints {
    private Context context;
    private ProductAdapter productAdapter;
    private AppBarListeners appBarListeners;
    private AppCompatEditText acEtSearchProductInput;
    private ImageButton imgBtnSearchProduct;
    private RecyclerView recyclerViewSearchProduct;

    /**
     * Read from the "session" preferences in onViewCreated and sent unchanged with each search; it
     * stays empty when no "user_location" is stored.
     */
    private String userLocation = "";
    /**
     * Set only from the fragment arguments, so without arguments it stays null and every later
     * search sends that null as "search_type".
     */
    private String searchType;

    public static SearchProductFragment getInstance() {
        return new SearchProductFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_product, container, false);
        this.acEtSearchProductInput = view.findViewById(R.id.ac_et_search_product_input);
        this.imgBtnSearchProduct = view.findViewById(R.id.img_btn_search_product);
        this.recyclerViewSearchProduct = view.findViewById(R.id.recycler_view_search_product);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // context comes from onAttach, which runs before the view exists, so it is set by this
        // point.
        this.userLocation = context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("user_location", "");
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerViewSearchProduct.setNestedScrollingEnabled(false);
        recyclerViewSearchProduct.setHasFixedSize(true);
        recyclerViewSearchProduct.setLayoutManager(manager);
        // The trailing listener is empty, so list callbacks from the adapter are ignored by this
        // fragment.
        productAdapter = new ProductAdapter(context, 2, appBarListeners, productList -> {
        });
        recyclerViewSearchProduct.setAdapter(productAdapter);

        // The first search runs only when arguments were supplied; otherwise the grid stays empty
        // until the user types.
        if (getArguments() != null) {
            searchType = getArguments().getString("search_type");
            String searchValue = getArguments().getString("search_value");
            searchProduct(searchType, searchValue);
        }

        acEtSearchProductInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // requireNonNull throws if the field has no Editable, rather than searching with a
                // null value.
                String searchValue = Objects.requireNonNull(acEtSearchProductInput.getText()).toString();
                // Needs at least three characters: "ab" does nothing, while "abc" sends a request.
                // Each further keystroke sends another one.
                if (searchValue.length() > 2)
                    searchProduct(searchType, searchValue);
            }
        });

        imgBtnSearchProduct.setOnClickListener(v -> {
            String searchValue = Objects.requireNonNull(acEtSearchProductInput.getText()).toString();
            if (searchValue.length() > 2)
                searchProduct(searchType, searchValue);
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        appBarListeners = (AppBarListeners) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Opens the waiting dialog, sends the query parameters, and closes the dialog in whichever
     * callback runs, or straight away when there is no network.
     */
    private void searchProduct(String searchType, String searchValue) {
        Common.startWaitingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("search_type", searchType);
        params.put("search_value", searchValue);
        params.put("userLocation", userLocation);

        HttpRequest.GET(context, ApiUrl.SEARCH_PRODUCT_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ProductRes data = new Gson().fromJson(response, ProductRes.class);
                // Success is judged by the code inside the JSON body, compared with 200, not by
                // the HTTP status of the reply.
                if (HttpsURLConnection.HTTP_OK == data.getResponseCode()) {
                    productAdapter.addProduct(data.getProductList());
                    // Scrolls to position 1, the second item, after the new products are handed to
                    // the adapter.
                    recyclerViewSearchProduct.smoothScrollToPosition(1);
                } else {
                    // On a non-200 body code the adapter is given null instead of a list, and the
                    // server's own message is shown in a snackbar.
                    productAdapter.addProduct(null);
                    Common.snackBarMsg(data.getResponseMessage(), acEtSearchProductInput);
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // getString needs the fragment to be attached, so a reply that arrives after
                // detaching returns before any UI work.
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acEtSearchProductInput);
            }
        });

        // When NetworkConfig reports no network, the dialog is closed right after the request is
        // handed off, without waiting for a callback.
        if (!NetworkConfig.isNetworkAvailable())
            Common.stopWaitingDialog();
    }
}
