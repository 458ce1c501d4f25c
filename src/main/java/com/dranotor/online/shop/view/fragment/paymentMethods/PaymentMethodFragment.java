/*
 * Lets the user pick one of three payment options, then posts the order from the fragment's
 * arguments to the order endpoint. Each radio click stores a short method label in paymentMethod.
 * The submit button reads that label, switches itself to a loading state and queues a Volley POST
 * whose form fields come from orderInfo plus the label. If the JSON reply has a code equal to
 * Constraints.CODE_200, the host swaps in the confirmation fragment. Any other code, an
 * unparseable body or a network error runs failedMsg to restore the button and shows a toast.
 */
package com.dranotor.online.shop.view.fragment.paymentMethods;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.VolleyController;
import com.dranotor.online.shop.view.fragment.OrderConfirmFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodFragment extends Fragment implements View.OnClickListener{
    private FragmentChanger changer;
    private Context context;
    private TextView tvOrderSubmit;
    private ProgressBar pbLoader;
    /**
     * Filled from the "order_info" argument in onViewCreated. getParams reads it when Volley
     * builds the request body.
     */
    private OrderInfo orderInfo;
    private RadioButton rdPaymentGateway, rdCardOnDelivery, rdCashOnDelivery;
    /**
     * Null until a radio button is clicked, and onSubmitOrder sends nothing while it is null.
     */
    private String paymentMethod = null;

    public static PaymentMethodFragment getInstance() {
        return new PaymentMethodFragment();
    }
    /* --------- >---------- Things to do at first ------------< ---------- */
    public PaymentMethodFragment() {
        // Required empty public constructor
    }
    /* ---------------------------------------------------------------------------------------------------------------------------------------------------
       ---------------------------------------------------------- Main methods ---------------------------------------------------------
       --------------------------------------------------------------------------------------------------------------------------------------------------- */
    /* --------- >---------- onCreate ------------< ---------- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* --------- >---------- onCreateView ------------< ---------- */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);
        // initialize
        tvOrderSubmit = view.findViewById(R.id.tv_submit_order);
        // The submit click can only happen after onViewCreated has run, so orderInfo and the radio
        // listeners are already in place by then.
        tvOrderSubmit.setOnClickListener(v -> onSubmitOrder());
        rdPaymentGateway = view.findViewById(R.id.rd_payment_gateway);
        rdCardOnDelivery = view.findViewById(R.id.rd_card_on_delivery);
        rdCashOnDelivery = view.findViewById(R.id.rd_cash_on_delivery);
        pbLoader = view.findViewById(R.id.pb_submit_loader);
        return view;
    }

    /* --------- >---------- onViewCreated ------------< ---------- */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Set toolbar
        Common.toolbarSetup(context, view, "Payment Method");

        //Listeners
        rdPaymentGateway.setOnClickListener(this);
        rdCardOnDelivery.setOnClickListener(this);
        rdCashOnDelivery.setOnClickListener(this);

        //Set radio button text
        rdPaymentGateway.setText(Html.fromHtml("<b>Payment gateway</b><br>Credit and Debit Card only."));
        rdCardOnDelivery.setText(Html.fromHtml("<b>Card on delivery</b><br>You pay by CARD when get it."));
        rdCashOnDelivery.setText(Html.fromHtml("<b>Cash on delivery</b><br>You pay CASH when you get it."));

        // A missing bundle stops the fragment with an AssertionError rather than leaving orderInfo
        // null for the submit.
        if (getArguments() == null) {
            throw new AssertionError();
        }
        orderInfo = (OrderInfo) getArguments().getSerializable("order_info");
    }

    /* --------- >---------- onAttach ------------< ---------- */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        changer = (FragmentChanger)context;
    }

    /* ---------------------------------------------------------------------------------------------------------------------------------------------------
       ---------------------------------------------------------- Supportive methods ---------------------------------------------------------
       --------------------------------------------------------------------------------------------------------------------------------------------------- */
    @Override
    public void onClick(View v) {
        // Maps the clicked radio to the label sent as payment_method: gateway gives "Gateway",
        // card on delivery gives "Card" and cash on delivery gives "Cash". Only the last click
        // counts, so switching radios replaces the earlier choice.
        int id = v.getId();
        if (id == R.id.rd_payment_gateway) {
            paymentMethod = "Gateway";
        } else if (id == R.id.rd_card_on_delivery) {
            paymentMethod = "Card";
        } else if (id == R.id.rd_cash_on_delivery) {
            paymentMethod = "Cash";
        } else {
            paymentMethod = null;
        }
    }


    /* --------- >---------- Submit order ------------< ---------- */
    void onSubmitOrder() {
        // Stops the request when no radio has been clicked yet.
        if (paymentMethod != null) {
            //Set submit button
            tvOrderSubmit.setBackgroundResource(R.drawable.bg_round_red);
            // Turning off clicks while loading keeps a second tap from queuing the same order
            // again. failedMsg turns clicks back on.
            tvOrderSubmit.setClickable(false);
            tvOrderSubmit.setText("Loading...");
            pbLoader.setVisibility(View.VISIBLE);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrl.ORDER_SUBMIT_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // getInt throws JSONException when "code" is missing or not numeric, which
                        // sends control to the catch branch below.
                        int code = responseObj.getInt("code");

                        // The success path leaves the button in its loading state because the
                        // fragment is replaced.
                        if (Constraints.CODE_200 == code){
                            //Change fragment
                            changer.onChangeFragment(OrderConfirmFragment.getInstance());
                        }else {
                            failedMsg();
                            // Shows the server's "message" field. If that field is missing,
                            // getString throws and the catch branch shows the generic server error
                            // instead.
                            Toast.makeText(context.getApplicationContext(), responseObj.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        //Reset submit button
                        failedMsg();
                        Toast.makeText(context.getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        Logger.error("PaymentMethodFragment", e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error can arrive after the fragment is detached. Fragment.getString
                    // would then throw, and the views would no longer belong to a screen, so the
                    // callback returns first.
                    if (!isAdded()) return;
                    //Reset submit button
                    failedMsg();
                    Toast.makeText(context.getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("u_status", orderInfo.getUserStatus());
                    params.put("recipient", orderInfo.getRecipient());
                    // Joins both address lines with a comma, e.g. address1 "House 5" and address2
                    // "Road 7" become "House 5, Road 7".
                    params.put("address", orderInfo.getAddress1() + ", " + orderInfo.getAddress2());
                    params.put("phone", orderInfo.getPhone());
                    params.put("city", orderInfo.getCity());
                    params.put("district", orderInfo.getDistrict());
                    params.put("country", orderInfo.getCountry());
                    params.put("shipping_charge", orderInfo.getShippingCharge());
                    params.put("total", orderInfo.getTotal());
                    params.put("order_list", orderInfo.getCartData());
                    // Read when Volley builds the body, so it holds whichever label was current at
                    // that moment.
                    params.put("payment_method", paymentMethod);

                    // Quick sign in bit
                    params.put("mobile", orderInfo.getMobile() == null ? "" : orderInfo.getMobile());
                    // Like mobile, a null password, name or email is sent as an empty string, so
                    // each of these keys is always in the form.
                    params.put("password", orderInfo.getPassword() == null ? "" : orderInfo.getPassword());
                    params.put("name", orderInfo.getName() == null ? "" : orderInfo.getName());
                    params.put("email", orderInfo.getEmail() != null ? orderInfo.getEmail() : "");

                    return params;
                }
            };
            // Timeout of 999999999 ms, with at most one retry and a backoff multiplier of 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999999, 1, 1.0f));
            // Keeps this POST's response out of Volley's cache.
            stringRequest.setShouldCache(false);
            // Queued on the request queue that VolleyController returns for the host context.
            VolleyController.getInstance(context).addToRequestQueue(stringRequest);

        } else {
            // Shown when the submit is tapped before any payment radio was clicked.
            Toast.makeText(context.getApplicationContext(), "Please choose a payment method", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the submit button back in its clickable "Submit" state and hides the loader. Every
     * failure path in onSubmitOrder calls it.
     */
    private void failedMsg(){
        tvOrderSubmit.setBackgroundResource(R.drawable.bg_round_green);
        tvOrderSubmit.setClickable(true);
        tvOrderSubmit.setText("Submit");
        pbLoader.setVisibility(View.GONE);
    }

}
