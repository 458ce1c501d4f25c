/*
 * Shows the signed-in customer's transaction history as a vertical list. onViewCreated sets up the
 * RecyclerView and its adapter, reads "userName" from the "session" shared preferences, and sends
 * it as customer_id in a GET request. The adapter is created before the request because the
 * success callback fills it. A 200 code fills the list, any other code shows the server's message,
 * and an empty body or a failed request shows a generic server error. The loader is hidden in
 * every one of these outcomes.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.TransactionHistoryAdapter;
import com.dranotor.online.shop.model.res.TransactionHistoryInfoRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

public class TransactionHistoryFragment extends Fragment implements Constraints {
    private Context context;
    private ProgressBar pbLoader;
    private RecyclerView rvTransactionHistory;
    private TransactionHistoryAdapter transactionHistoryAdapter;

    public TransactionHistoryFragment() {

    }

    public static TransactionHistoryFragment getInstance() {
        return new TransactionHistoryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_historyragment, container, false);

        pbLoader = view.findViewById(R.id.pb_loader);

        rvTransactionHistory = view.findViewById(R.id.rv_transaction_history);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        rvTransactionHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list's own size does not depend on its content, and nested scrolling is off so an
        // enclosing scroll container handles scrolling.
        rvTransactionHistory.setHasFixedSize(true);
        rvTransactionHistory.setNestedScrollingEnabled(false);

        // The adapter starts empty and is filled later through setResult when the response
        // arrives.
        transactionHistoryAdapter = new TransactionHistoryAdapter(context);
        rvTransactionHistory.setAdapter(transactionHistoryAdapter);

        SharedPreferences customerSession = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // When no one is signed in this is "", and it is sent to the server unchanged as
        // customer_id.
        String customer = customerSession.getString("userName", "");

        getTransactionHistory(customer);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void getTransactionHistory(String cId) {
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", cId);

        HttpRequest.GET(context, ApiUrl.TRANSACTION_HISTORY_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                // Gson returns null for an empty body, which is shown as a server error.
                TransactionHistoryInfoRes data = new Gson().fromJson(response, TransactionHistoryInfoRes.class);
                if (data == null) {
                    // Routes an empty body to the error path, so the loader is hidden and the
                    // generic message is shown there.
                    onError(response);
                } else if (CODE_200 == data.getResponseCode()) {
                    transactionHistoryAdapter.setResult(data.getTransactionHistoryInfoList());
                } else {
                    Toast.makeText(context, data.getResponseMessage(), Toast.LENGTH_LONG).show();
                }

                // Covers both the 200 and the non-200 branch; in the null branch onError has
                // already hidden the loader.
                pbLoader.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // Skips all UI work once the fragment is detached, since getString needs an
                // attached fragment.
                if (!isAdded()) return;
                pbLoader.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        });

        // Runs right after the request is handed to HttpRequest; with no network reported, the
        // loader is hidden at once rather than left spinning.
        if (!NetworkConfig.isNetworkAvailable()) {
            pbLoader.setVisibility(View.GONE);
        }
    }
}
