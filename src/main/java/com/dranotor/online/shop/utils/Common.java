package com.dranotor.online.shop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.view.activity.MainActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers shared by every screen: messages, the waiting spinner, the toolbar, exit and
 * logout prompts, and back handling.
 */
public class Common {

    /**
     * The one spinner on screen, or null when none shows; it keeps its activity referenced until
     * stopWaitingDialog runs.
     */
    private static Dialog waitingDialog;

    /**
     * Error or information message. A null anchor (a detached fragment's view), or one that has left
     * its screen, shows nothing.
     */
    public static void snackBarMsg(String msg, View anchor) {
        snackBarMsg(anchor, msg, Snackbar.LENGTH_LONG, false, false);
    }

    /**
     * Success message.
     */
    public static void snackBarMsg(View anchor, String msg) {
        snackBarMsg(anchor, msg, Snackbar.LENGTH_LONG, false, true);
    }

    /**
     * @param actionButton adds a button that dismisses the message
     * @param success      shows the success style
     */
    public static void snackBarMsg(View anchor, String msg, int duration, boolean actionButton, boolean success) {
        if (anchor == null) {
            return;
        }
        Snackbar snackbar;
        try {
            // Snackbar.make throws when it finds no parent to attach to, which is how a detached
            // anchor shows up.
            snackbar = Snackbar.make(anchor, msg, duration);
        } catch (IllegalArgumentException leftItsScreen) {
            return;
        }
        if (actionButton) {
            snackbar.setAction(R.string.snack_bar, v -> snackbar.dismiss());
        }
        if (success) {
            snackbar.setBackgroundTint(ContextCompat.getColor(anchor.getContext(), R.color.color_btn_green));
        }
        snackbar.show();
    }

    /**
     * One modal spinner for the whole app: a second start replaces the first one.
     */
    public static void startWaitingDialog(Context context) {
        // The old dialog is dismissed first, because once it is replaced nothing else holds a
        // reference that could close it.
        stopWaitingDialog();
        waitingDialog = new Dialog(context);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(new ProgressBar(context));
        // Back cannot close it; only stopWaitingDialog does.
        waitingDialog.setCancelable(false);
        Window window = waitingDialog.getWindow();
        if (window != null) {
            // A transparent window means only the spinner shows, with no dialog frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        waitingDialog.show();
    }

    /**
     * Safe to call when nothing is showing and after the dialog's activity is gone.
     */
    public static void stopWaitingDialog() {
        if (waitingDialog == null) {
            return;
        }
        try {
            waitingDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.error("Common", e.toString());
        }
        // Cleared even when dismiss failed, so a second stop does nothing.
        waitingDialog = null;
    }

    /**
     * The root must hold tv_tool_bar_title. The logo is loaded only when a URL is set; otherwise
     * the layout's own image stays.
     */
    public static void toolbarSetup(Context context, View root, String title) {
        TextView tvTitle = root.findViewById(R.id.tv_tool_bar_title);
        tvTitle.setText(title);

        String logoUrl = AppsSingleton.getAppsSingletonInstance().getCompanyLogoUrl();
        if (!CheckerUtils.isEmpty(logoUrl)) {
            ImageView ivLogo = root.findViewById(R.id.ac_iv_tool_bar_logo);
            Glide.with(context).load(logoUrl).into(ivLogo);
        }
    }

    /**
     * Yes finishes the activity; No only closes the dialog.
     */
    public static void displayAppsExistDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * On "Yes" the session and the cart are cleared and a fresh MainActivity starts, which shows
     * the login screen or the shop as the page status says.
     */
    public static void logout(AppCompatActivity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The session is cleared before the redirect, so the new MainActivity already
                    // sees no session.
                    Apps.getSession().edit().clear().apply();
                    CartHelper.getCart().clear();
                    Apps.redirect(activity, MainActivity.class, true);
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The callback is enabled from the start and tied to the activity's lifecycle, so every back
     * press redirects to the given screen until the activity is destroyed.
     */
    public static void onBackPressedHandle(AppCompatActivity activity, Class<? extends Activity> to, boolean finish) {
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Apps.redirect(activity, to, finish);
            }
        });
    }
}
