/*
 * Drives the app's start under Robolectric. The splash leads to the shop for page status "2" and
 * to the login wall for "4". An offline start, or a settings request that fails while online,
 * leaves the no-network panel, whose retry goes on to the shop. The login wall checks its fields
 * before it signs in. Every test works through ShopHarness: it launches the start, polls with
 * waitFor until an asynchronous answer has shown up, and reads shown texts, snackbars and the next
 * started activity.
 */
package com.dranotor.online.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotor.online.shop.view.activity.AuthActivity;
import com.dranotor.online.shop.view.activity.MainActivity;
import com.dranotor.online.shop.view.activity.SplashActivity;
import com.dranotor.online.shop.view.fragment.AllProductFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The start with its settings, offline and the login wall. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheShopWithTheCatalogue() {
        // launch gets the same status string that the offline tests pass to setPageStatus before
        // they build the splash themselves; with "2" the start must end in MainActivity.
        Activity activity = ShopHarness.launch("2");
        assertTrue(activity instanceof MainActivity);
        // The catalogue reaches the screen after launch returns, so the check is polled through
        // waitFor, which yields whether the condition came true, rather than read once.
        assertTrue(ShopHarness.waitFor(() -> ShopHarness.texts(activity.getWindow().getDecorView()).contains("Basmati Rice 1kg")));
        assertTrue(ShopHarness.shownFragment(activity, R.id.frame_container) instanceof AllProductFragment);
        // Only the category list is searched here, so "Food" must appear in that RecyclerView and
        // not just somewhere on the screen.
        assertTrue(ShopHarness.texts(activity.findViewById(R.id.rv_category)).contains("Food"));
    }

    @Test
    public void offlineShowsTheNoNetworkPanelAndRetryLoadsTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected NetworkInfo is kept so that the retry below can go back online with it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network becomes the active one before the splash exists, so the
        // splash's first check already sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ShopHarness.server().setPageStatus("2");
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShopHarness.settle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_no_net_msg).getVisibility());
        // While offline the splash must stay where it is: no activity is started before retry is
        // pressed.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry runs only after the connection is back, so this time the settings can load and the
        // splash can move on.
        splash.findViewById(R.id.tv_retry).performClick();
        // next returns the activity the splash went on to start, which for page status "2" must be
        // the shop.
        assertTrue(ShopHarness.next(splash) instanceof MainActivity);
    }

    @Test
    public void settingsThatFailToLoadWhileOnlineLeaveRetry() {
        ShopHarness.server().setPageStatus("2");
        // A one-element array lets the lambda hand the built activity out, since a lambda can only
        // capture effectively final locals.
        Activity[] splash = new Activity[1];
        // The splash is built inside the answering block, so its settings request meets a 500
        // answer with an empty body while the device is online; the same no-network panel must
        // appear.
        ShopHarness.answering(500, "", 0, () -> {
            splash[0] = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(ShopHarness.waitFor(() -> splash[0].findViewById(R.id.rl_no_net_msg).getVisibility() == View.VISIBLE));
        });

        // Retry is pressed after the block has ended, so its request no longer meets the 500
        // answer and the start must go through.
        splash[0].findViewById(R.id.tv_retry).performClick();
        assertTrue(ShopHarness.next(splash[0]) instanceof MainActivity);
    }

    @Test
    public void loginWallChecksTheFieldsAndSignsIn() {
        Activity auth = ShopHarness.launch("4");
        assertTrue(auth instanceof AuthActivity);
        EditText mobile = auth.findViewById(R.id.ac_et_mobile);
        EditText password = auth.findViewById(R.id.ac_et_password);
        View login = auth.findViewById(R.id.ac_tv_login);

        login.performClick();
        assertEquals("Mobile number cannot be left blank!", ShopHarness.snackbar(auth));
        // Let it time out: a Snackbar held back behind a shown one is kept only weakly and can be lost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        mobile.setText("01711111111");
        password.setText("wrong");
        // A wrong password reaches the stub server's login, which answers code 401 with "Invalid
        // mobile or password"; that message must show and the wall must stay open.
        login.performClick();
        assertTrue(ShopHarness.waitFor(() -> "Invalid mobile or password".equals(ShopHarness.snackbar(auth))));
        assertTrue(shadowOf(auth).getNextStartedActivity() == null);

        // Only the password changes, so the mobile number typed above is reused for the sign-in
        // that succeeds.
        password.setText("alice123");
        login.performClick();
        assertTrue(ShopHarness.next(auth) instanceof MainActivity);
        // The successful login must have stored the account's name and type in the "session"
        // shared preferences.
        SharedPreferences session = auth.getSharedPreferences("session", Context.MODE_PRIVATE);
        assertEquals("alice", session.getString("userName", null));
        assertEquals("Member", session.getString("userType", null));
        assertTrue(Apps.checkSession());
    }

    @Test
    public void backOnTheLoginWallAsksToExit() {
        Activity auth = ShopHarness.launch("4");
        ((AuthActivity) auth).getOnBackPressedDispatcher().onBackPressed();
        // idle lets the dialog raised by the back press show before it is looked up.
        ShopHarness.idle();
        // The dialog's text is read from the platform message view, android.R.id.message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Are you sure you want to exit?", message.getText().toString());
    }
}
