/*
 * Runs a sign-up screen that reads name, mobile, password and an optional email, validates them,
 * and posts them as form fields to the customer registration endpoint through the shared Volley
 * queue. onSignUp copies the inputs into fields before the request is queued, and getParams reads
 * those same fields when Volley sends it. On a 200 code the returned customer is saved to the
 * session along with the typed password. The screen then moves on to a sale update activity or an
 * account fragment, chosen by the "view_type" argument read in onViewCreated. The host must
 * implement FragmentChanger, because onAttach casts to it.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.Users;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.KeyboardUtils;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.VolleyController;
import com.dranotor.online.shop.view.activity.SaleUpdateActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements Constraints {
    private Context context;
    private FragmentChanger changer;
    private AppCompatEditText acEtName, acEtMobile, acEtPassword, acEtEmail;
    /**
     * These fields hold the form as it was at the last submit, and getParams sends exactly these
     * values. viewType is set in onViewCreated before any tap can reach the response handler,
     * which compares it.
     */
    private String name, mobile, password, email, viewType;
    private TextView tvSignUp;
    private ProgressBar pbLoader;
    /**
     * True while the password is shown as plain text; it starts hidden and flips on every tap of
     * the eye icon.
     */
    private boolean isPasswordView = false;

    public SignUpFragment() {

    }

    public static SignUpFragment getInstance() {
        return new SignUpFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        pbLoader = view.findViewById(R.id.pb_loader);

        tvSignUp = view.findViewById(R.id.tv_sign_up);
        tvSignUp.setOnClickListener(view1 -> onSignUp());

        acEtName = view.findViewById(R.id.ac_et_name);
        acEtMobile = view.findViewById(R.id.ac_et_mobile);
        acEtPassword = view.findViewById(R.id.ac_et_password);
        acEtEmail = view.findViewById(R.id.ac_et_email);

        // Captured once, before any input type change, so each toggle restores the same font.
        Typeface currentTypeface = acEtPassword.getTypeface();

        ImageView ivPasswordViewer = view.findViewById(R.id.iv_password_viewer);
        ivPasswordViewer.setOnClickListener(view1 -> {
            acEtPassword.requestFocus();
            // XOR with true flips the flag: false becomes true and true becomes false.
            isPasswordView ^= true;

            if (isPasswordView) {
                acEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_24);
            } else {
                acEtPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_close_24);
            }

            // changing the input type resets the font, so restore it
            acEtPassword.setTypeface(currentTypeface);
            // Puts the cursor after the last character, so typing continues at the end after the
            // toggle.
            acEtPassword.setSelection(Objects.requireNonNull(acEtPassword.getText()).length());
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        // With no arguments, viewType falls back to "" so the later equalsIgnoreCase calls never
        // see null. With arguments, the "view_type" key must be present or an AssertionError is
        // thrown.
        if (getArguments() == null) {
            viewType = "";
        } else {
            viewType = getArguments().getString("view_type");

            if (viewType == null) {
                throw new AssertionError();
            }

            // Coming from the add-product flow hides the toolbar title and logo; the toolbar is
            // still set up below.
            if (viewType.equalsIgnoreCase("add_product")) {
                view.findViewById(R.id.tv_tool_bar_title).setVisibility(View.GONE);
                view.findViewById(R.id.ac_iv_tool_bar_logo).setVisibility(View.GONE);
            }
        }

        Common.toolbarSetup(context, view, "Sign Up");
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException when the host activity does not implement
        // FragmentChanger.
        changer = (FragmentChanger) context;
    }


    /**
     * Checks stop at the first failing field, in the order name, mobile, password, each with
     * bounds 3 and 20.
     */
    void onSignUp() {
        KeyboardUtils.hideKeyboard(acEtName);
        name = acEtName.getText().toString();
        mobile = acEtMobile.getText().toString();
        password = acEtPassword.getText().toString();
        email = acEtEmail.getText().toString();

        if (!CheckerUtils.isValid(acEtName, "Name", 3, 20)) return;
        if (!CheckerUtils.isValid(acEtMobile, "Mobile", 3, 20)) return;
        if (!CheckerUtils.isValid(acEtPassword, "Password", 3, 20)) return;

        // Email is optional: an empty field skips its check, while a non-empty one must have 3 to
        // 254 characters.
        if (email.equalsIgnoreCase("")) {
            onSubmitSignUp();
        } else if (CheckerUtils.isValid(acEtEmail, "Email", 3, 254)) {
            onSubmitSignUp();
        }
    }

    private void onSubmitSignUp() {

        // Turns the button red, disables it and shows the loader, so a second tap cannot queue
        // another request until failedMsg undoes these four changes.
        tvSignUp.setBackgroundResource(R.drawable.bg_round_red);
        tvSignUp.setClickable(false);
        tvSignUp.setText("Loading...");
        pbLoader.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrl.CUSTOMER_REGISTRATION_URL,
                response -> {
                    // A reply can arrive after the fragment is detached; getString would then
                    // throw, so the callback returns early.
                    if (!isAdded()) return;
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        int code = responseObj.getInt("code");
                        Users user = null;

                        if (CODE_200 == code) {
                            JSONArray customer = responseObj.optJSONArray("customer_info");
                            // Each array element overwrites user, so with two customers only the
                            // second is kept. requireNonNull throws if the customer_info key is
                            // missing.
                            for (int i = 0; i < Objects.requireNonNull(customer).length(); i++) {
                                user = new Users();

                                JSONObject customerObj = customer.getJSONObject(i);
                                user.setId(customerObj.getString("id"));
                                user.setUserName(customerObj.getString("name"));
                                user.setMobile(customerObj.getString("mobile"));
                                user.setEmail(customerObj.getString("email"));
                                user.setEntryTime(customerObj.getString("entry_time"));
                                user.setAddress(customerObj.getString("address"));
                                user.setFullName(customerObj.getString("full_name"));
                            }

                            // An empty customer_info array leaves user null, which ends here with
                            // an AssertionError.
                            if (user == null) {
                                throw new AssertionError();
                            }
                            // The password saved here is the one typed in the form, because none
                            // of the response fields read above carry it.
                            Apps.saveToSession(user, password);

                            // Resets the button on success too, since the request has finished.
                            failedMsg();
                            Common.snackBarMsg(tvSignUp, responseObj.getString("message"));

                            // The add-product flow opens SaleUpdateActivity. Every other flow
                            // swaps to AccountFragment with type 0 and the parsed user.
                            if (viewType.equalsIgnoreCase("add_product")) {
                                startActivity(new Intent(getActivity(), SaleUpdateActivity.class));
                            } else {
                                Fragment fragment = AccountFragment.getInstance();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                bundle.putSerializable("user", user);
                                fragment.setArguments(bundle);
                                changer.onChangeFragment(fragment);
                            }

                        } else {
                            failedMsg();
                            Common.snackBarMsg(responseObj.getString("message"), tvSignUp);
                        }
                    } catch (JSONException e) {
                        failedMsg();
                        Common.snackBarMsg(getString(R.string.server_error), tvSignUp);
                        Logger.error(SignUpFragment.class.getSimpleName(), e.toString());
                    }
                }, error -> {
            if (!isAdded()) return;
            failedMsg();
            Common.snackBarMsg(getString(R.string.server_error), tvSignUp);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("mobile", mobile);
                params.put("password", password);
                params.put("email", email);

                return params;
            }
        };

        // Sets a timeout of 999999999 ms, about 11.6 days, with one retry and a backoff multiplier
        // of 1, so the retry keeps the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999999, 1, 1f));
        // Keeps this response out of Volley's cache.
        stringRequest.setShouldCache(false);
        VolleyController.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Puts the button back in its idle green "Signup" state and hides the loader. Despite the
     * name, it runs after success, a non-200 code, a parse error and a network error alike.
     */
    private void failedMsg() {
        tvSignUp.setBackgroundResource(R.drawable.bg_round_green);
        tvSignUp.setClickable(true);
        tvSignUp.setText("Signup");
        pbLoader.setVisibility(View.GONE);
    }
}
