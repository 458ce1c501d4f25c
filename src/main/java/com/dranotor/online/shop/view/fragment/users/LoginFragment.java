/*
 * Runs customer login: validates the mobile and password fields, POSTs both to the customer login
 * endpoint and parses the reply into AuthRes with Gson. On response code 200 it saves the user and
 * password to the session. It then either opens SaleUpdateActivity, when the "add_product"
 * view_type is set, or shows the bottom bar and asks the host, through FragmentChanger, to show
 * AccountFragment. While a request runs the login button is red, unclickable and reads "loading";
 * failedMsg puts back the green, clickable button and stops the waiting dialog on every outcome.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.BottomBarViewListener;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.Users;
import com.dranotor.online.shop.model.res.AuthRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;
import com.dranotor.online.shop.view.activity.SaleUpdateActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LoginFragment extends Fragment implements Constraints {

    /**
     * The host activity must implement both FragmentChanger and BottomBarViewListener; onAttach
     * casts to each.
     */
    private FragmentChanger changer;
    private AppCompatEditText acEtMobile, acEtPassword;
    private Context context;
    /**
     * false means the password is masked; flipped by the eye icon on each tap.
     */
    private boolean isPasswordView = false;
    /**
     * Set in onViewCreated to "" when there are no arguments; onLogin reads it, so it is set
     * before the button can be used.
     */
    private String viewType;
    private TextView tvLogin;
    private BottomBarViewListener bottomBarViewListener;

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        acEtMobile = view.findViewById(R.id.ac_et_mobile);
        acEtPassword = view.findViewById(R.id.ac_et_password);
        tvLogin = view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(v-> onLogin());
        view.findViewById(R.id.tv_forgot_password).setOnClickListener(v-> onForgotPassword());

        // Changing the input type resets the typeface, so it is restored after each toggle
        Typeface currentTypeFace = acEtPassword.getTypeface();
        ImageView ivPasswordViewer = view.findViewById(R.id.iv_password_viewer);
        // Each tap flips between visible and masked text and swaps the eye icon to match. It then
        // puts the cursor after the last character.
        ivPasswordViewer.setOnClickListener(v -> {
            acEtPassword.requestFocus();
            isPasswordView = !isPasswordView;
            if (isPasswordView) {
                acEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_24);
            } else {
                acEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_close_24);
            }
            acEtPassword.setTypeface(currentTypeFace);
            acEtPassword.setSelection(Objects.requireNonNull(acEtPassword.getText()).length());
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // When arguments exist they must carry a non-null "view_type", otherwise an AssertionError
        // is thrown.
        if (getArguments() == null) {
            viewType = "";
        } else {
            viewType = getArguments().getString("view_type");
            if (viewType == null) {
                throw new AssertionError();
            }
            // In add-product mode this form sits inside AddProductFragment, which has its own
            // toolbar, so this title and logo are hidden.
            if (viewType.equalsIgnoreCase("add_product")) {
                view.findViewById(R.id.tv_tool_bar_title).setVisibility(View.GONE);
                view.findViewById(R.id.ac_iv_tool_bar_logo).setVisibility(View.GONE);
            }
        }

        Common.toolbarSetup(context, view, "Login");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        changer = (FragmentChanger) context;
        bottomBarViewListener = (BottomBarViewListener) context;
    }

    /**
     * Checks the mobile field before the password field, so only the first blank field is
     * reported, and no request is sent until both are filled.
     */
    void onLogin() {
        String mobile = Objects.requireNonNull(acEtMobile.getText()).toString();
        String pass = Objects.requireNonNull(acEtPassword.getText()).toString();

        if (CheckerUtils.isEmpty(mobile)) {
            Toast.makeText(context, "Mobile number cannot be left blank!", Toast.LENGTH_LONG).show();
        } else if (CheckerUtils.isEmpty(pass)) {
            Toast.makeText(context, "Password cannot be left blank!", Toast.LENGTH_LONG).show();
        } else {
            // Locking the button before the request stops repeated taps from sending a second
            // login while one is pending.
            Common.startWaitingDialog(context);
            tvLogin.setBackgroundResource(R.drawable.bg_round_red);
            tvLogin.setClickable(false);
            tvLogin.setText(getString(R.string.loading));

            Map<String, String> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("password", pass);
            HttpRequest.POST(context, ApiUrl.CUSTOMER_LOGIN_URL, map, new HttpResponse() {
                @Override
                public void onSuccess(String data) {
                    // The callback can arrive after the fragment has left its host; returning
                    // early avoids calling requireActivity or getString while detached.
                    if (!isAdded()) return;
                    // Gson returns null for an empty body; the comment below covers how that case
                    // is handled.
                    AuthRes authRes = new Gson().fromJson(data, AuthRes.class);

                    // An empty body parses to null and is shown as a server error.
                    if (authRes == null) {
                        onError(data);
                    } else if (CODE_200 == authRes.getResponseCode()) {
                        Users user = authRes.getUsers();
                        // The typed password is stored together with the user returned by the
                        // server.
                        Apps.saveToSession(user, pass);

                        // Resets the button and stops the dialog before moving away, on success
                        // too.
                        failedMsg();

                        if (viewType.equalsIgnoreCase("add_product")) {
                            //redirect activity
                            Apps.redirect((AppCompatActivity) requireActivity(),
                                    SaleUpdateActivity.class, true);
                        } else {
                            bottomBarViewListener.onBottomBarView(true);
                            Fragment fragment = AccountFragment.getInstance();
                            Bundle bundle = new Bundle();
                            // A type of 0 reaches AccountFragment, which passes it on to the first
                            // OrdersFragment it loads.
                            bundle.putInt("type", 0);
                            bundle.putSerializable("user", user);
                            fragment.setArguments(bundle);
                            changer.onChangeFragment(fragment);
                        }

                        Toast.makeText(context, authRes.getResponseMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        // Any code other than 200 keeps the user on this form with the server's
                        // message and a usable button.
                        failedMsg();
                        Toast.makeText(context, authRes.getResponseMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) {
                    if (!isAdded()) return;
                    failedMsg();

                    Toast.makeText(context, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            });

            // Checked after the request is queued; when offline, the button and dialog are reset
            // at once instead of waiting for a callback.
            if (!NetworkConfig.isNetworkAvailable()) {
                failedMsg();
            }
        }
    }

    /**
     * Shows a "Coming soon" toast only; no request is made.
     */
    void onForgotPassword() {
        Toast.makeText(context.getApplicationContext(), "Coming soon", Toast.LENGTH_SHORT).show();
    }

    /**
     * Undoes the loading state set in onLogin: green background, clickable, login text and no
     * waiting dialog.
     */
    private void failedMsg() {
        tvLogin.setBackgroundResource(R.drawable.bg_round_green);
        tvLogin.setClickable(true);
        tvLogin.setText(getString(R.string.login));

        Common.stopWaitingDialog();
    }
}
