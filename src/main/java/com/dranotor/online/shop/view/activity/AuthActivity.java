/*
 * Login screen that checks that both mobile and password are filled in, then POSTs them to the
 * customer login endpoint. On a 200 response code, it stores the returned user and password in the
 * session and redirects to MainActivity. Back presses show an exit confirmation instead of closing
 * the screen. onCreate runs onInit, which assigns the fields and click handlers used afterwards.
 */
package com.dranotor.online.shop.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.res.AuthRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AuthActivity extends AppCompatActivity {
    /**
     * Refers to this activity inside anonymous callbacks, where "this" would mean the callback.
     */
    private AuthActivity context;
    private AppCompatEditText acEtMobile;
    private AppCompatEditText acEtPassword;
    /**
     * Starts false, matching the masked input type; flipped on each tap of the eye icon.
     */
    private boolean isPasswordView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        context = this;

        // An enabled callback replaces default back navigation, so the screen closes only through
        // the exit dialog.
        getOnBackPressedDispatcher().addCallback(context, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Common.displayAppsExistDialog(context, "Are you sure you want to exit?");
            }
        });

        onInit();
    }

    private void onInit() {
        acEtMobile = findViewById(R.id.ac_et_mobile);
        acEtPassword = findViewById(R.id.ac_et_password);
        // Captured before any input-type change, because password input types can switch the font;
        // it is reapplied after each toggle.
        Typeface currentTypeface = acEtPassword.getTypeface();

        //Password visibility toggle
        ImageView ivPasswordViewer = findViewById(R.id.ac_iv_password_viewer);
        ivPasswordViewer.setOnClickListener(view -> {
            acEtPassword.requestFocus();
            isPasswordView = !isPasswordView;
            if (isPasswordView) {
                acEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_24);
            } else {
                acEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_close_24);
            }
            acEtPassword.setTypeface(currentTypeface);
            // Puts the cursor back at the end of the text after the input type changes.
            acEtPassword.setSelection(Objects.requireNonNull(acEtPassword.getText()).length());
        });

        //Login button
        findViewById(R.id.ac_tv_login).setOnClickListener(view -> onLogin());

    }

    /**
     * Mobile is checked before password, so only the first blank-field message appears; both
     * snackbars anchor to the mobile field.
     */
    void onLogin() {
        String mobile = Objects.requireNonNull(acEtMobile.getText()).toString();
        String password = Objects.requireNonNull(acEtPassword.getText()).toString();

        if (CheckerUtils.isEmpty(mobile)) {
            Common.snackBarMsg("Mobile number cannot be left blank!", acEtMobile);
        } else if (CheckerUtils.isEmpty(password)) {
            Common.snackBarMsg("Password cannot be left blank!", acEtMobile);

        } else {
            // The dialog stays up until onSuccess or onError stops it, or until the network check
            // at the end of this method does.
            Common.startWaitingDialog(context);

            Map<String, String> params = new HashMap<>();
            params.put(Constraints.MOBILE, mobile);
            params.put(Constraints.PASSWORD, password);
            HttpRequest.POST(context, ApiUrl.CUSTOMER_LOGIN_URL, params, new HttpResponse() {
                @Override
                public void onSuccess(String response) {
                    // The response is parsed before the dialog is stopped and before the response
                    // code is checked.
                    AuthRes data = new Gson().fromJson(response, AuthRes.class);
                    Common.stopWaitingDialog();

                    if (Constraints.CODE_200 == data.getResponseCode()) {
                        // Stores the entered password alongside the user object from the response.
                        Apps.saveToSession(data.getUsers(),password);
                        Apps.redirect(context, MainActivity.class, true);
                        Common.snackBarMsg(acEtMobile, data.getResponseMessage());
                    } else {
                        Common.snackBarMsg(data.getResponseMessage(), acEtMobile);
                    }
                }

                @Override
                public void onError(String error) {
                    Common.stopWaitingDialog();
                    // Shows the generic server error string rather than the error text received.
                    Common.snackBarMsg(getString(R.string.server_error), acEtMobile);
                }
            });
        }

        // Runs right after the request is issued, not after it completes: with no network, the
        // waiting dialog is closed immediately. It also runs after a validation failure, when no
        // dialog was started.
        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }
}
