/*
 * Shows a customer's support messages together with a spinner of chat types, both loaded through
 * Volley requests queued on VolleyController. onAttach casts the host to AppBarListeners and
 * FragmentChanger, and onCreateView hides the app bar straight away, so the host must implement
 * both interfaces. onViewCreated reads the customer name from "session" preferences and starts two
 * requests: one for the chat-type list, which fills the spinner after a placeholder entry with id
 * 0, and one for all support messages. Choosing a spinner entry with a positive id reloads the
 * messages filtered by that type. The complain icon opens ComplainFragment through the changer.
 * Each response builds a new adapter rather than updating the old one.
 */
package com.dranotor.online.shop.view.fragment.support;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.SupportAdapter;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.ChatTypeInfo;
import com.dranotor.online.shop.model.ProductRemark;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.Formatter;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.VolleyController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements Constraints {
    private Context context;
    private AppBarListeners appBarListeners;
    private FragmentChanger changer;
    private ProgressBar pbSupportLoader;
    private RecyclerView rvSupportList;
    private Spinner spChatTypeList;
    /**
     * Replaced by a new adapter on every chat-type response.
     */
    private ArrayAdapter<ChatTypeInfo> adapterChatType;

    public static ChatFragment getInstance() {
        return new ChatFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // appBarListeners is set in onAttach, which runs before onCreateView, so hiding the app
        // bar here is possible before any layout is inflated.
        appBarListeners.onAppBarDisplay(false);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        pbSupportLoader = view.findViewById(R.id.pb_loader);
        rvSupportList = view.findViewById(R.id.rv_support_list);
        spChatTypeList = view.findViewById(R.id.sp_chat_type_list);
        view.findViewById(R.id.iv_complain).setOnClickListener(view1 -> onComplain());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The "userName" value is used as the customer id: it is posted as "customer_id" and
        // appended to the chat-type URL.
        final String customer = context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("userName", "");
        rvSupportList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSupportList.setHasFixedSize(true);
        rvSupportList.setNestedScrollingEnabled(false);
        // Tints the spinner of the progress bar with color_3; SRC_ATOP keeps the drawable's shape
        // and replaces its colour.
        pbSupportLoader.getIndeterminateDrawable()
                .setColorFilter(getResources()
                        .getColor(R.color.color_3), PorterDuff.Mode.SRC_ATOP);

        // Both requests are queued together, so the spinner and the message list can fill in
        // either order.
        getChatTypeList(customer);
        // A null chat type selects SUPPORT_URL and posts an empty "chat_type", which gives the
        // unfiltered first load.
        getSupportByCustomer(customer, null);

        spChatTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ChatTypeInfo info = (ChatTypeInfo) parent.getItemAtPosition(position);
                // The placeholder has id 0, so selecting it does not reload. This includes the
                // selection the Spinner reports by itself when an adapter is set.
                if (info.getId() > 0) {
                    // The loader is hidden after each response, so it is shown again before a
                    // filtered reload.
                    if (pbSupportLoader.getVisibility() == View.GONE)
                        pbSupportLoader.setVisibility(View.VISIBLE);
                    getSupportByCustomer(customer, info.getType());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Posts the customer id and chat type as form fields. The URL is SUPPORT_BY_CUSTOMER_URL when
     * a type is given and SUPPORT_URL otherwise. The reply replaces the whole list.
     */
    private void getSupportByCustomer(String cId, String chatType) {
        String url;
        if (chatType != null) url = ApiUrl.SUPPORT_BY_CUSTOMER_URL;
        else url = ApiUrl.SUPPORT_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            List<ProductRemark> cProductList = new ArrayList<>();
                            JSONObject responseObj = new JSONObject(response);
                            // A missing "code" throws JSONException, which skips to the logger;
                            // the loader is still hidden below.
                            int code = responseObj.getInt("code");
                            if (HttpsURLConnection.HTTP_OK == code) {
                                JSONArray proArray = responseObj.optJSONArray("support_list");
                                // A reply without "support_list" means the customer has no messages.
                                if (proArray == null) proArray = new JSONArray();
                                for (int i = 0; i < proArray.length(); i++) {
                                    JSONObject suppObj = proArray.getJSONObject(i);
                                    // getString throws on any missing key, so one incomplete entry
                                    // ends the loop, leaves the list unchanged and only logs the
                                    // error.
                                    String type = suppObj.getString("support");
                                    String pd = suppObj.getString("product_detail");
                                    String cl = suppObj.getString("complaint_list");
                                    String message = suppObj.getString("message");

                                    String d1 = suppObj.getString("priority1");
                                    // "priority1" and "sent" are always formatted, while the
                                    // second and third priority dates may become null.
                                    String dates = Formatter.stringToDateTimeHalf(d1);

                                    // An all-zero timestamp means the date is not set
                                    String d2 = suppObj.getString("priority2");
                                    String dates2;
                                    if (d2.equalsIgnoreCase("0000-00-00 00:00:00")) dates2 = null;
                                    else dates2 = Formatter.stringToDateTimeHalf(d2);

                                    String d3 = suppObj.getString("priority3");
                                    String dates3;
                                    if (d3.equalsIgnoreCase("0000-00-00 00:00:00")) dates3 = null;
                                    else dates3 = Formatter.stringToDateTimeHalf(d3);

                                    String d0 = suppObj.getString("sent");
                                    String sent = Formatter.stringToDateTimeHalf(d0);

                                    // The eight values are passed in the order the constructor
                                    // takes them, with the sent time last.
                                    ProductRemark cProduct = new ProductRemark(type, pd, cl, message, dates, dates2, dates3, sent);
                                    cProductList.add(cProduct);
                                }
                                SupportAdapter adapter = new SupportAdapter(context, cProductList);
                                rvSupportList.setAdapter(adapter);
                                // Jumps to the last entry so the newest message shows first; for
                                // three messages that is position 2.
                                rvSupportList.scrollToPosition(adapter.getItemCount() - 1);
                            } else {
                                Toast.makeText(context.getApplicationContext(),
                                        responseObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Logger.error("ChatFragment", e.toString());
                        }
                        // Runs after success, a non-200 code and a parse failure alike, so the
                        // loader never stays visible once a response arrives.
                        pbSupportLoader.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbSupportLoader.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", cId);
                // Volley form parameters cannot be null here, so an absent type is sent as an
                // empty string.
                params.put("chat_type", chatType == null ? "" : chatType);
                return params;
            }
        };
        // DefaultRetryPolicy takes the timeout in milliseconds and allows 1 retry. The backoff
        // multiplier of 1.0 adds the current timeout to itself, so the retry waits 1999999998 ms.
        int socketTimeOut = 999999999;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        // Turns off Volley's cache, so every call goes to the server and the list reflects the
        // latest messages.
        stringRequest.setShouldCache(false);
        VolleyController.getInstance(context).addToRequestQueue(stringRequest);
    }

    private void getChatTypeList(String cId) {
        // A GET request whose customer id is appended straight to the end of CHAT_TYPE_LIST_URL,
        // with no separate query parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrl.CHAT_TYPE_LIST_URL + cId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // getString and requireActivity below need an attached fragment, so a late
                        // reply after detaching is dropped.
                        if (!isAdded()) return;
                        try {
                            List<ChatTypeInfo> infoList = new ArrayList<>();
                            // The placeholder is always the first entry, labelled with
                            // support_msg. A non-200 reply leaves it as the only choice.
                            infoList.add(new ChatTypeInfo(0, getString(R.string.support_msg)));
                            // Acts on the adapter currently set on the spinner, if any, before the
                            // new adapter is created below.
                            spChatTypeList.setSelection(0);
                            JSONObject responseObj = new JSONObject(response);
                            int code = responseObj.getInt("code");
                            if (HttpsURLConnection.HTTP_OK == code) {
                                JSONArray ctArray = responseObj.optJSONArray("chat_type_list");
                                // A reply without "chat_type_list" leaves only the placeholder.
                                if (ctArray == null) ctArray = new JSONArray();
                                for (int i = 0; i < ctArray.length(); i++) {
                                    JSONObject ctObj = ctArray.getJSONObject(i);
                                    // The server sends the id as a string; it is parsed to the int
                                    // that onItemSelected compares with 0.
                                    int id = Integer.valueOf(ctObj.getString("id"));
                                    String type = ctObj.getString("product_detail");
                                    ChatTypeInfo info = new ChatTypeInfo(id, type);
                                    infoList.add(info);
                                }
                            } else {
                                Toast.makeText(context.getApplicationContext(),
                                        responseObj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                            // The spinner uses the platform simple_spinner_item for the closed
                            // view and the app's item_spinner layout for the dropdown rows.
                            adapterChatType = new ArrayAdapter<>(requireActivity(),
                                    android.R.layout.simple_spinner_item, infoList);
                            adapterChatType.setDropDownViewResource(R.layout.item_spinner);
                            spChatTypeList.setAdapter(adapterChatType);
                        } catch (JSONException e) {
                            Logger.error("ChatFragment", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast and leaves the spinner as it was.
                        Toast.makeText(context.getApplicationContext(), R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                });
        // Same timeout, retry and no-cache settings as the support request.
        int socketTimeOut = 999999999;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        stringRequest.setShouldCache(false);
        VolleyController.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        appBarListeners = (AppBarListeners) context;
        // Both casts throw ClassCastException when the host activity lacks either interface, so
        // hosts must implement both.
        changer = (FragmentChanger) context;
    }

    /**
     * Passes null to ComplainFragment.getInstance and lets the host swap fragments through
     * FragmentChanger.
     */
    void onComplain() {
        changer.onChangeFragment(ComplainFragment.getInstance(null));
    }
}
