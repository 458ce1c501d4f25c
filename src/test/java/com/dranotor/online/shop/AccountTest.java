/*
 * Drives MainActivity under Robolectric through the ShopHarness helpers: each test launches the
 * app with a page status, taps views by id, types into fields, then checks which fragment holds
 * frame_container, the texts it shows, the session, and any toast or dialog. Server answers arrive
 * asynchronously, so checks after a request go through waitFor. The helpers at the end share one
 * pattern: shown() reads the fragment in frame_container, and tap, type, view and child look
 * inside it first. Logging out replaces the activity, so tests go on with the activity that logout
 * returns.
 */
package com.dranotor.online.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.view.activity.MainActivity;
import com.dranotor.online.shop.view.activity.SaleUpdateActivity;
import com.dranotor.online.shop.view.fragment.AllProductFragment;
import com.dranotor.online.shop.view.fragment.CartDetailsFragment;
import com.dranotor.online.shop.view.fragment.PlaceOrderFragment;
import com.dranotor.online.shop.view.fragment.ProductDetailsFragment;
import com.dranotor.online.shop.view.fragment.ProfileFragment;
import com.dranotor.online.shop.view.fragment.WelcomeFragment;
import com.dranotor.online.shop.view.fragment.booking.BookingFragment;
import com.dranotor.online.shop.view.fragment.cashCard.CashCardFragment;
import com.dranotor.online.shop.view.fragment.notification.NotificationFragment;
import com.dranotor.online.shop.view.fragment.search.SearchProductFragment;
import com.dranotor.online.shop.view.fragment.subscription.SubscriptionFragment;
import com.dranotor.online.shop.view.fragment.support.ChatFragment;
import com.dranotor.online.shop.view.fragment.support.ComplainFragment;
import com.dranotor.online.shop.view.fragment.users.AccountFragment;
import com.dranotor.online.shop.view.fragment.users.AddProductFragment;
import com.dranotor.online.shop.view.fragment.users.LoginFragment;
import com.dranotor.online.shop.view.fragment.users.OrdersFragment;
import com.dranotor.online.shop.view.fragment.users.ServicesFragment;
import com.dranotor.online.shop.view.fragment.users.SignUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Profile, login, sign-up, dashboard, the title-only screens and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void profileShowsTheSettingsTitlesAndItsTabsOpenLoginSignUpAndAddProduct() {
        // Page status "2" opens on the shop, with the bottom navigation available for the account
        // tab.
        Activity main = ShopHarness.launch("2");
        tap(main, R.id.navigation_user_account);
        assertTrue(shown(main) instanceof ProfileFragment);
        // containsAll only needs these titles to be present, in any order and among other texts.
        assertTrue(ShopHarness.texts(view(main)).containsAll(List.of("User Account", "Login to your account",
                "Create a new account", "Login to add a sale update")));

        tap(main, R.id.tv_login_tab);
        assertTrue(shown(main) instanceof LoginFragment);
        // Each tab replaces the profile, so the account tab is tapped again to get back before
        // trying the next tab.
        tap(main, R.id.navigation_user_account);
        tap(main, R.id.tv_sign_up_tab);
        assertTrue(shown(main) instanceof SignUpFragment);
        tap(main, R.id.navigation_user_account);
        tap(main, R.id.tv_add_product_tab);
        assertTrue(shown(main) instanceof AddProductFragment);
        // These two tabs sit inside AddProductFragment and load their screen as a child into
        // fl_tab_holder, which is why child() is checked instead of shown().
        tap(main, R.id.tv_existing_customer_tab);
        assertTrue(child(main, R.id.fl_tab_holder) instanceof LoginFragment);
        tap(main, R.id.tv_new_customer_tab);
        assertTrue(child(main, R.id.fl_tab_holder) instanceof SignUpFragment);
        // The selected tab's text turns white.
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tv_new_customer_tab)).getCurrentTextColor());

        // The phone turns while the login is under way: its answer comes to a screen that has gone.
        tap(main, R.id.tv_existing_customer_tab);
        type(main, R.id.ac_et_mobile, "01722222222");
        type(main, R.id.ac_et_password, "bob123");
        // The tap and recreate() both run inside answering, so the reply to the failing login is
        // handled only after the activity has been rebuilt; nothing is asserted after settle(), so
        // the test only requires that this finishes without an exception.
        ShopHarness.answering(200, "{\"code\":401,\"message\":\"Invalid mobile or password\"}", 1500, () -> {
            tap(main, R.id.tv_login);
            main.recreate();
        });
        ShopHarness.settle();
    }

    @Test
    public void loginOnlyStartChecksTheFieldsAndSignInBringsBackTheBarsAndTheDashboard() {
        // Signing in on page status "4" and then logging out lands on the login-only start, where
        // both the app bar and the bottom menu are gone.
        Activity main = logout(signedIn("4", "01711111111", "alice123"));
        assertTrue(shown(main) instanceof LoginFragment);
        assertEquals(View.GONE, main.findViewById(R.id.appbar_layout_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_menu).getVisibility());

        // The fields are checked in order before any request: an empty mobile is reported first,
        // and an empty password only once the mobile is filled.
        tap(main, R.id.tv_login);
        assertEquals("Mobile number cannot be left blank!", ShadowToast.getTextOfLatestToast());
        type(main, R.id.ac_et_mobile, "01722222222");
        tap(main, R.id.tv_login);
        assertEquals("Password cannot be left blank!", ShadowToast.getTextOfLatestToast());
        type(main, R.id.ac_et_password, "wrong");
        tap(main, R.id.tv_login);
        // The wrong password does reach the server, so the toast arrives asynchronously and no
        // session is stored.
        assertTrue(ShopHarness.waitFor(() -> "Invalid mobile or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(Apps.checkSession());

        type(main, R.id.ac_et_password, "bob123");
        tap(main, R.id.tv_login);
        // Only the password is retyped; the mobile typed above is kept.
        assertTrue(ShopHarness.waitFor(() -> shown(main) instanceof AccountFragment));
        assertEquals("bob", Apps.getSession().getString("userName", null));
        // A successful login shows the account screen and brings back the bottom menu; the app bar
        // returns only once the shop tab is chosen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_menu).getVisibility());
        tap(main, R.id.navigation_shop);
        assertTrue(shown(main) instanceof AllProductFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbar_layout_main).getVisibility());
    }

    @Test
    public void signUpChecksTheFieldsTogglesThePasswordAndRegistersTheCustomer() {
        Activity main = ShopHarness.launch("2");
        tap(main, R.id.navigation_user_account);
        tap(main, R.id.tv_sign_up_tab);
        type(main, R.id.ac_et_name, "ab");
        type(main, R.id.ac_et_mobile, "01755550001");
        type(main, R.id.ac_et_password, "dave123");
        type(main, R.id.ac_et_email, "dave.roy@mail.example");
        tap(main, R.id.tv_sign_up);
        // The two-letter name fails the three-character minimum, which is reported in a toast
        // before anything is sent.
        assertEquals("Name must be minimum 3 characters", ShadowToast.getTextOfLatestToast());

        EditText password = view(main).findViewById(R.id.ac_et_password);
        // The eye icon switches the field between the visible and hidden password input types, and
        // a second tap restores the hidden type.
        tap(main, R.id.iv_password_viewer);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(main, R.id.iv_password_viewer);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // Had the short name been sent, the stub would now refuse this mobile.
        type(main, R.id.ac_et_name, "dave");
        tap(main, R.id.tv_sign_up);
        // Registering also signs the new customer in: the account screen shows, and the session
        // holds the name and mobile.
        assertTrue(ShopHarness.waitFor(() -> shown(main) instanceof AccountFragment));
        assertEquals("dave", Apps.getSession().getString("userName", null));
        assertEquals("01755550001", Apps.getSession().getString("mobile", null));
    }

    @Test
    public void addProductTabsRegisterOrSignInAndOpenTheSaleUpdateScreen() {
        Activity main = ShopHarness.launch("2");
        tap(main, R.id.navigation_user_account);
        tap(main, R.id.tv_add_product_tab);
        // From the add-product tab, a newly registered customer is sent to SaleUpdateActivity
        // instead of the account screen.
        tap(main, R.id.tv_new_customer_tab);
        type(main, R.id.ac_et_name, "erin");
        type(main, R.id.ac_et_mobile, "01755550002");
        type(main, R.id.ac_et_password, "erin123");
        tap(main, R.id.tv_sign_up);
        assertTrue(ShopHarness.next(main) instanceof SaleUpdateActivity);
        assertEquals("erin", Apps.getSession().getString("userName", null));

        // Tapping sign-up again sends the same mobile a second time; the refusal shows as a
        // snackbar and no further activity starts.
        tap(main, R.id.tv_sign_up);
        assertTrue(ShopHarness.waitFor(() -> "This mobile number is already registered".equals(ShopHarness.snackbar(main))));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Logging in from the same tab also opens SaleUpdateActivity and finishes the
        // MainActivity.
        tap(main, R.id.tv_existing_customer_tab);
        type(main, R.id.ac_et_mobile, "01755550002");
        type(main, R.id.ac_et_password, "erin123");
        tap(main, R.id.tv_login);
        assertTrue(ShopHarness.next(main) instanceof SaleUpdateActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void dashboardTabsLoadTheirScreensAndLogoutLeadsBackToTheProfile() {
        Activity main = signedIn("2", "01711111111", "alice123");
        // On page status "2" this account's dashboard shows its tab bar.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llc_dashboard_tab_container).getVisibility());
        assertTrue(ShopHarness.texts(view(main)).contains("Dashboard"));
        int[] tabs = {R.id.ac_tv_subscription, R.id.ac_tv_cash_card, R.id.ac_tv_support, R.id.ac_tv_report, R.id.ac_tv_order};
        Class<?>[] screens = {SubscriptionFragment.class, CashCardFragment.class, ChatFragment.class, ServicesFragment.class,
                OrdersFragment.class};
        // For each tab, its screen must load into the dashboard container and only that tab's
        // label may be white: after the cash card tap, that label is white and the other four are
        // black.
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            assertTrue(screens[i].isInstance(child(main, R.id.fl_dashboard_tab_container)));
            for (int tab : tabs) {
                int color = ((TextView) main.findViewById(tab)).getCurrentTextColor();
                assertEquals(tab == tabs[i] ? Color.WHITE : Color.BLACK, color);
            }
        }
        // The container view is looked up once and reused, since the tab taps swap its child
        // fragment, not the container itself.
        View tabScreen = main.findViewById(R.id.fl_dashboard_tab_container);
        tap(main, R.id.ac_tv_subscription);
        assertEquals(List.of("Subscription"), ShopHarness.texts(tabScreen));
        tap(main, R.id.ac_tv_cash_card);
        assertEquals(List.of(main.getString(R.string.cash_card)), ShopHarness.texts(tabScreen));

        // logout returns the fresh MainActivity, so main is replaced before the next taps.
        main = logout(main);
        assertFalse(Apps.checkSession());
        tap(main, R.id.navigation_user_account);
        // After logout the account tab opens the profile again instead of the dashboard.
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void waiterDashboardHidesTheTabBar() {
        // The waiter account on page status "4" gets no tab bar; the orders screen goes straight
        // into the dashboard container.
        Activity main = signedIn("4", "01733333333", "waiter123");
        assertEquals(View.GONE, main.findViewById(R.id.llc_dashboard_tab_container).getVisibility());
        assertTrue(child(main, R.id.fl_dashboard_tab_container) instanceof OrdersFragment);
    }

    @Test
    public void titleOnlyScreensAndTheWelcomeScreenShowTheirTexts() {
        Activity main = ShopHarness.launch("1");
        assertTrue(shown(main) instanceof WelcomeFragment);
        assertTrue(ShopHarness.texts(view(main)).contains(
                "Welcome to Demo Shop! Fresh groceries, gadgets and more, delivered to your door."));
        tap(main, R.id.navigation_booking);
        assertTrue(shown(main) instanceof BookingFragment);
        // The booking and notification screens each hold exactly one text, their title string, so
        // comparing the whole list fails if anything else shows.
        assertEquals(List.of(main.getString(R.string.title_booking)), ShopHarness.texts(view(main)));
        tap(main, R.id.navigation_notification);
        assertTrue(shown(main) instanceof NotificationFragment);
        assertEquals(List.of(main.getString(R.string.title_notification)), ShopHarness.texts(view(main)));
    }

    @Test
    public void backOpensTheParentTheHandlerNamesAndAsksToExitFromHomeAndTheLoginOnlyStart() {
        // The cart is static and outlives a test, so it is emptied and the cart routes below start
        // from the single product this test adds.
        CartHelper.getCart().clear();
        Activity main = ShopHarness.launch("2");
        // The routes tap ac_tv_add_to_cart, so the test first waits until the product grid has
        // one.
        assertTrue(ShopHarness.waitFor(() -> main.findViewById(R.id.ac_tv_add_to_cart) != null));
        // the taps that open a screen, that screen, and the screen back opens from it
        Object[][] routes = {
                {new int[]{R.id.navigation_user_account}, ProfileFragment.class, AllProductFragment.class},
                {new int[]{R.id.navigation_user_account, R.id.tv_login_tab}, LoginFragment.class, ProfileFragment.class},
                {new int[]{R.id.tv_sign_up_tab}, SignUpFragment.class, ProfileFragment.class},
                {new int[]{R.id.tv_add_product_tab}, AddProductFragment.class, ProfileFragment.class},
                {new int[]{R.id.navigation_shop, R.id.ac_tv_product_search}, SearchProductFragment.class, AllProductFragment.class},
                {new int[]{R.id.ac_tv_view_details}, ProductDetailsFragment.class, AllProductFragment.class},
                {new int[]{R.id.ac_tv_add_to_cart, R.id.navigation_cart}, CartDetailsFragment.class, AllProductFragment.class},
                {new int[]{R.id.navigation_cart, R.id.ac_tv_pick_up}, PlaceOrderFragment.class, CartDetailsFragment.class},
        };
        // Each route starts where the previous one ended: the sign-up and add-product routes tap
        // their tab directly because back has just returned to the profile, and the search route
        // first goes to the shop.
        for (Object[] route : routes) {
            for (int id : (int[]) route[0]) tap(main, id);
            assertTrue(((Class<?>) route[1]).isInstance(shown(main)));
            back(main);
            assertTrue(((Class<?>) route[2]).isInstance(shown(main)));
            // On the profile, one of its texts is checked too, so a blank profile screen cannot
            // pass.
            if (route[2] == ProfileFragment.class) assertTrue(ShopHarness.texts(view(main)).contains("Create a new account"));
        }
        // Back on the shop, the home screen, does not navigate; it shows the exit dialog instead.
        tap(main, R.id.navigation_shop);
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbar_layout_main).getVisibility());
        back(main);
        assertExitAsked();

        Activity signed = signedIn("2", "01711111111", "alice123");
        // Support opens the chat screen, its complain icon opens the complaint screen, and back
        // then steps from complaint to chat and on to the shop.
        tap(signed, R.id.ac_tv_support);
        tap(signed, R.id.iv_complain);
        assertTrue(shown(signed) instanceof ComplainFragment);
        back(signed);
        assertTrue(shown(signed) instanceof ChatFragment);
        back(signed);
        assertTrue(shown(signed) instanceof AllProductFragment);
        // Back from a signed-in user's account screen also returns to the shop.
        tap(signed, R.id.navigation_user_account);
        back(signed);
        assertTrue(shown(signed) instanceof AllProductFragment);

        // On page status "4" the login screen is the start, so back there asks to exit instead of
        // moving.
        Activity wall = ShopHarness.launch("4");
        tap(wall, R.id.navigation_user_account);
        wall = logout(wall);
        back(wall);
        assertTrue(shown(wall) instanceof LoginFragment);
        assertExitAsked();
    }

    // ---- helpers

    /** Launches with this page status, signs in on the login wall or the profile's login tab and opens the dashboard. */
    private static Activity signedIn(String pageStatus, String mobile, String password) {
        // Page status "4" signs in through ShopHarness.signIn and then opens the account tab; any
        // other status goes through the profile's login tab and waits for the login reply.
        Activity activity;
        if ("4".equals(pageStatus)) {
            activity = ShopHarness.signIn(mobile, password);
            tap(activity, R.id.navigation_user_account);
        } else {
            activity = ShopHarness.launch(pageStatus);
            tap(activity, R.id.navigation_user_account);
            tap(activity, R.id.tv_login_tab);
            type(activity, R.id.ac_et_mobile, mobile);
            type(activity, R.id.ac_et_password, password);
            tap(activity, R.id.tv_login);
            assertTrue(ShopHarness.waitFor(() -> shown(activity) instanceof AccountFragment));
        }
        // Both paths must end on the account screen, whatever page status was given.
        assertTrue(shown(activity) instanceof AccountFragment);
        return activity;
    }

    /** Taps the dashboard's logout icon, answers Yes and returns the MainActivity that starts afresh. */
    private static Activity logout(Activity main) {
        tap(main, R.id.ac_iv_tool_bar_logout);
        // Checking the message first keeps the test from confirming some other dialog that happens
        // to be the latest.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts a new MainActivity, which next() returns.
        return ShopHarness.next(main);
    }

    /**
     * Goes through the OnBackPressedDispatcher so the app's registered back callbacks run, then
     * idles so fragment changes finish before the caller checks them.
     */
    private static void back(Activity activity) {
        ((MainActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        ShopHarness.idle();
    }

    private static void assertExitAsked() {
        // Fails unless the latest dialog asks to exit; dismissing it keeps it from covering later
        // steps.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
    }

    private static void type(Activity activity, int id, String text) {
        // On MainActivity the field is looked up in the shown screen, so an id repeated elsewhere
        // in the activity is not hit; on any other activity, or with no screen shown, the whole
        // window is searched.
        Fragment fragment = activity instanceof MainActivity ? shown(activity) : null;
        View root = fragment == null ? activity.getWindow().getDecorView() : fragment.requireView();
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static Fragment shown(Activity activity) {
        // The result may be null; tap() allows for that.
        return ShopHarness.shownFragment(activity, R.id.frame_container);
    }

    private static View view(Activity activity) {
        // requireView throws when the shown screen has no view, which fails the test early.
        return shown(activity).requireView();
    }

    private static Fragment child(Activity activity, int containerId) {
        // Looks in the shown screen's child fragment manager, where the tab screens live; the
        // result is null when that container holds nothing.
        return shown(activity).getChildFragmentManager().findFragmentById(containerId);
    }

    /** Taps the view with this id once it shows, looked for in the shown screen first, then in the whole activity. */
    private static void tap(Activity activity, int id) {
        // A one-element array lets the lambda hand the view it found back out.
        View[] v = new View[1];
        // waitFor keeps polling until the view exists, so taps on views that appear only after a
        // reply or a transaction still work; if the view never appears, the assertion fails.
        assertTrue(ShopHarness.waitFor(() -> {
            Fragment fragment = shown(activity);
            // The shown screen is searched before the activity, so its copy of an id wins.
            v[0] = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id);
            if (v[0] == null) v[0] = activity.findViewById(id);
            return v[0] != null;
        }));
        v[0].performClick();
        // Idling after the click lets the work the click posts finish before the next step.
        ShopHarness.idle();
    }
}
