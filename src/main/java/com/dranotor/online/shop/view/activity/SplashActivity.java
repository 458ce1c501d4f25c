/*
 * Entry screen: when a network is available it fetches a base-path configuration, stores it
 * through Apps, and moves on to the login or main screen. With no network, or when the request
 * fails, it stays on a retry panel whose button runs the same check again.
 */
package com.dranotor.online.shop.view.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.ApiMessage;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.NetworkConfig;

public class SplashActivity extends AppCompatActivity {
    private RelativeLayout rlEventNoNetMsg;
    private RelativeLayout rlSplashContainer;
    private ProgressBar pbApiLoader;
    private ProgressBar progressBars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        findViewById(R.id.tv_retry).setOnClickListener(view -> retry());

        rlEventNoNetMsg = findViewById(R.id.rl_no_net_msg);
        rlSplashContainer = findViewById(R.id.rl_splash_container);
        pbApiLoader = findViewById(R.id.pb_api_loader);
        progressBars = findViewById(R.id.progress_bars);
        pbApiLoader.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor("#FAA519"), PorterDuff.Mode.SRC_ATOP);

        // Offline at start: the loader hides, the background switches to the light colour and the
        // retry panel shows. No request is sent.
        if (NetworkConfig.isNetworkAvailable()) {
            getBasePath();
        } else {
            pbApiLoader.setVisibility(View.GONE);
            rlSplashContainer.setBackgroundResource(R.color.bg_view_light);
            if (rlEventNoNetMsg.getVisibility() != View.VISIBLE)
                rlEventNoNetMsg.setVisibility(View.VISIBLE);
        }

        // Registered with this activity as lifecycle owner, so it stays active only while the
        // splash screen is.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back navigation is disabled on the splash screen
            }
        });
    }

    /**
     * Runs the same network check as onCreate, using the progressBars spinner as feedback instead
     * of pbApiLoader.
     */
    void retry() {
        progressBars.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor("#FAA519"), PorterDuff.Mode.SRC_ATOP);
        progressBars.setVisibility(View.VISIBLE);
        if (NetworkConfig.isNetworkAvailable()) {
            getBasePath();
        } else {
            // Still offline: the spinner stays for one second before hiding, so the tap gives
            // visible feedback, and the retry panel stays up.
            new Handler().postDelayed(() -> progressBars.setVisibility(View.GONE), 1000);
            if (rlEventNoNetMsg.getVisibility() != View.VISIBLE)
                rlEventNoNetMsg.setVisibility(View.VISIBLE);
        }
    }


    private void getBasePath() {
        HttpRequest.GET(this, "https://www.retailer.example/api-cus-basepath-ucl/api-base-path.php", null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                // The parsed configuration is stored in Apps before the redirect, so the next
                // screens can read it.
                ApiMessage apiMessage = new Gson().fromJson(response, ApiMessage.class);
                Apps.setApiMessage(apiMessage);
                if (rlEventNoNetMsg.getVisibility() == View.VISIBLE)
                    rlEventNoNetMsg.setVisibility(View.GONE);

                pbApiLoader.setVisibility(View.GONE);
                // Only page status "4" together with no session leads to AuthActivity. Any other
                // status, or an existing session, goes to MainActivity.
                if (apiMessage.getPageStatus().equalsIgnoreCase("4") && !Apps.checkSession())
                    Apps.redirect(SplashActivity.this, AuthActivity.class, true);
                else
                    Apps.redirect(SplashActivity.this, MainActivity.class, true);
            }

            @Override
            public void onError(String error) {
                // On error the splash stays open with a snackbar and the retry panel; the retry
                // spinner of a repeated try stops.
                pbApiLoader.setVisibility(View.GONE);
                progressBars.setVisibility(View.GONE);
                rlEventNoNetMsg.setVisibility(View.VISIBLE);

                Common.snackBarMsg(getString(R.string.server_error), rlSplashContainer);
            }
        });
    }

}
