/*
 * Main shop screen that shows one fragment at a time in the frame_container view and swaps it in
 * response to the tab bar, the bottom navigation, the side drawer, the search controls and calls
 * from hosted fragments through the interfaces it implements. onCreate builds the views first,
 * including the cart and notification badges, and only then writes the cart counter, because the
 * badge text views exist only after setUIComponent has run. State shared across these paths is the
 * cartItems counter shown in the cart badge, the visibility of the app bar, bottom menu and
 * drawer, and the profile title and status that the back handler reuses. Back navigation maps the
 * current fragment's type to a fixed parent screen instead of popping the fragment back stack.
 */
package com.dranotor.online.shop.view.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.DrawerMenuAdapter;
import com.dranotor.online.shop.cart.Cart;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.BottomBarViewListener;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.OnKeyboardVisibilityListener;
import com.dranotor.online.shop.listeners.SearchFragmentListener;
import com.dranotor.online.shop.model.ApiMessage;
import com.dranotor.online.shop.model.DrawerMenu;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.CircleAnimationUtil;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.view.fragment.AllProductFragment;
import com.dranotor.online.shop.view.fragment.CartDetailsFragment;
import com.dranotor.online.shop.view.fragment.OrderConfirmFragment;
import com.dranotor.online.shop.view.fragment.PlaceOrderFragment;
import com.dranotor.online.shop.view.fragment.ProductByPClassFragment;
import com.dranotor.online.shop.view.fragment.ProductDetailsFragment;
import com.dranotor.online.shop.view.fragment.ProfileFragment;
import com.dranotor.online.shop.view.fragment.WelcomeFragment;
import com.dranotor.online.shop.view.fragment.booking.BookingFragment;
import com.dranotor.online.shop.view.fragment.notification.NotificationFragment;
import com.dranotor.online.shop.view.fragment.paymentMethods.PaymentMethodFragment;
import com.dranotor.online.shop.view.fragment.productDetails.ReviewSuccessFragment;
import com.dranotor.online.shop.view.fragment.search.SearchProductFragment;
import com.dranotor.online.shop.view.fragment.support.ChatFragment;
import com.dranotor.online.shop.view.fragment.support.ComplainFragment;
import com.dranotor.online.shop.view.fragment.users.AccountFragment;
import com.dranotor.online.shop.view.fragment.users.AddProductFragment;
import com.dranotor.online.shop.view.fragment.users.LoginFragment;
import com.dranotor.online.shop.view.fragment.users.OrderDetailsFragment;
import com.dranotor.online.shop.view.fragment.users.SignUpFragment;
import com.dranotor.online.shop.view.fragment.users.TransactionHistoryFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implements the listener interfaces so hosted fragments can call back into this activity to swap
 * screens, update the cart badge, fill the drawer menu, set the toolbar logo and show or hide the
 * bars.
 */
public class MainActivity extends AppCompatActivity
        implements Constraints, FragmentChanger,
        AllProductFragment.CompanyLogo, OnKeyboardVisibilityListener,
        AllProductFragment.CategorySubCategory,
        CartCounter, AppBarListeners, SearchFragmentListener, BottomBarViewListener {

    private DrawerLayout drawerLayout;
    private AppCompatImageView acIvToolbarLogo;
    private ExpandableListView expandableListViewDrawerMenu;
    /**
     * These three badge views are assigned only in setBadgeCounter; tvAnimDest is the landing
     * point for the add-to-cart fly animation.
     */
    private TextView tvAddCartCounter, tvAnimDest, tvNotificationCounter;
    /**
     * Counter shown in the cart badge. Only addCartItems (as a delta) and cartClear change it
     * after the value seeded in onCreate, so it can drift from the cart if something else changes
     * the cart.
     */
    private int cartItems;
    private BottomNavigationView bottomMenu;
    /**
     * Together with toolbarTitle, this is set only when the account item is picked without a
     * session. The back handler passes both again to rebuild ProfileFragment, so they stay 0 and
     * "" if that item was never picked.
     */
    private int visibilityStatus = 0;
    private String toolbarTitle = "";
    private AppBarLayout appBarLayoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setUIComponent, because every findViewById there
        // looks up views in it.
        setContentView(R.layout.activity_main);
        setUIComponent();
        // The cart outlives this screen, which is made anew on rotation, so the counter starts
        // from the cart.
        cartItems = CartHelper.getCart().getTotalQuantity();
        tvAddCartCounter.setText(String.valueOf(cartItems));
    }

    private void setUIComponent() {

        drawerLayout = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        acIvToolbarLogo = findViewById(R.id.ac_iv_tool_bar_logo);
        bottomMenu = findViewById(R.id.bottom_menu);
        appBarLayoutMain = findViewById(R.id.appbar_layout_main);
        expandableListViewDrawerMenu = findViewById(R.id.expandable_list_view_drawer_menu);

        Toolbar toolbar = findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);

        // Only the "All" tab is added here. Position 0 loads all products, and any other position
        // passes its tab text as "p_class".
        tabLayout.addTab(tabLayout.newTab().setText("All"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());
                } else {
                    Fragment fragment = ProductByPClassFragment.getProductByPClassFragmentInstance();

                    Bundle data = new Bundle();//Use bundle to pass data
                    // requireNonNull throws a NullPointerException if a tab at a position other
                    // than 0 has no text.
                    data.putString("p_class", Objects.requireNonNull(tab.getText()).toString());
                    fragment.setArguments(data);

                    // Unlike dmClick, this passes only "p_class" and no "search_type".
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        bottomMenu.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Assumes the first child of the BottomNavigationView is its menu view; the cast fails
        // otherwise.
        BottomNavigationMenuView bnmv = (BottomNavigationMenuView) bottomMenu.getChildAt(0);

        // Position 1 gets the cart badge and position 3 gets the notification badge. These calls
        // must run before onCreate writes tvAddCartCounter.
        setBadgeCounter(bnmv, 1);
        setBadgeCounter(bnmv, 3);

        // Picks the first screen from the stored API message. If the message is null, nothing is
        // loaded into the container at startup.
        ApiMessage message = AppsSingleton.getAppsSingletonInstance().getApiMessages();

        if (message != null) {
            // getPageStatus must not be null here, or equalsIgnoreCase throws. Status "1" shows
            // the welcome screen, and "4" without a session forces login.
            if (message.getPageStatus().equalsIgnoreCase("1")) {
                loadFragment(WelcomeFragment.getInstance(message.getWelcomeMessage()));
            } else if (message.getPageStatus().equalsIgnoreCase("4") && !Apps.checkSession()) {
                // Login-first start: the app bar and bottom menu are hidden and the END drawer is
                // locked shut until onBottomBarView(true) restores them.
                appBarLayoutMain.setVisibility(View.GONE);
                bottomMenu.setVisibility(View.GONE);
                // Locks the same END-side drawer that iv_right_menu opens.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                loadFragment(LoginFragment.getInstance());
            } else {
                loadFragment(AllProductFragment.getAllProductFragmentInstance());
            }
        }

        findViewById(R.id.iv_right_menu).setOnClickListener(v -> {
            if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

        // The search field and the search button both open the search screen with type "all" and
        // an empty search value.
        findViewById(R.id.ac_tv_product_search).setOnClickListener(v ->
                onSearchFragment("all", ""));

        findViewById(R.id.img_btn_product_search).setOnClickListener(v ->
           onSearchFragment("all", ""));

        // Registered last, once drawerLayout, bottomMenu and appBarLayoutMain are assigned,
        // because the callback reads all three.
        onBackPressedHandle();
    }

    /**
     * Called from the drawer adapter with "Category" or "Sub_Category". It closes the drawer so
     * the new list is visible, then replaces the container and adds the change to the back stack.
     */
    private void dmClick(String searchType, String classNames) {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        }

        Fragment fragment = ProductByPClassFragment.getProductByPClassFragmentInstance();

        Bundle data = new Bundle();//Use bundle to pass data
        data.putString("search_type", searchType);
        data.putString("p_class", classNames);
        fragment.setArguments(data);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //[ setBadgeCounter ] Adding count number to Navigation Menu Icon
    private void setBadgeCounter(BottomNavigationMenuView bnmv, int itemPosition) {

        // On a menu with fewer items, this keeps getChildAt from returning null. It also means the
        // counter fields stay null, and onCreate, addToCart and cartClear would then fail on them.
        if (itemPosition >= bnmv.getChildCount()) {
            return;
        }

        BottomNavigationItemView bniv = (BottomNavigationItemView) bnmv.getChildAt(itemPosition);
        // Inflated with attachToRoot false so it takes layout params from the menu view without
        // being added to it. It is then attached to the item view only at positions 1 and 3; at
        // other positions it is inflated and dropped.
        View badge = LayoutInflater.from(this).inflate(R.layout.cart_product_counter, bnmv, false);

        if (1 == itemPosition) {
            // Both badges reuse the same layout and its tv_cart_product_count id. Only the cart
            // badge keeps its animation destination view.
            tvAddCartCounter = badge.findViewById(R.id.tv_cart_product_count);
            tvAnimDest = badge.findViewById(R.id.tv_animation_destination);
            bniv.addView(badge);
        } else if (3 == itemPosition) {
            tvNotificationCounter = badge.findViewById(R.id.tv_cart_product_count);
            bniv.addView(badge);
        }
    }

    //[ On Change Fragment ]
    private void loadFragment(Fragment fragment) {
        // load the fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the container. addToBackStack records each
        // change, so the stack grows with every navigation.
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //[ Bottom Menu Click Event ]
    private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener = item -> {

        if (item.getItemId() == R.id.navigation_shop) {
            onAppBarDisplay(true);
            loadFragment(AllProductFragment.getAllProductFragmentInstance());
            return true;

        } else if (item.getItemId() == R.id.navigation_cart) {
            // With a zero counter the cart is not opened, and a snackbar shows instead. true is
            // still returned, so the cart item becomes selected anyway.
            if (getCartItems() > 0) {
                Fragment fm = getSupportFragmentManager().findFragmentById(R.id.frame_container);

                // Tapping the cart item while the cart is shown acts as a toggle back to all
                // products.
                if (fm instanceof CartDetailsFragment) {
                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());
                } else {
                    loadFragment(CartDetailsFragment.getCartDetailsFragmentInstance());
                }
            } else {
                Common.snackBarMsg("Your Cart is empty", drawerLayout);
            }
            return true;

        } else if (item.getItemId() == R.id.navigation_booking) {
            onAppBarDisplay(true);
            loadFragment(BookingFragment.getInstance());
            return true;

        } else if (item.getItemId() == R.id.navigation_notification) {
            onAppBarDisplay(true);
            loadFragment(NotificationFragment.getInstance());
            return true;

        } else if (item.getItemId() == R.id.navigation_user_account) {

            // Without a session, the title and status are stored in fields rather than only passed
            // along, so the back handler can rebuild the same ProfileFragment later.
            if (Apps.checkSession()) {
                loadFragment(AccountFragment.getInstance());
            } else {
                visibilityStatus = 3;
                toolbarTitle = "User Account";
                loadFragment(ProfileFragment
                        .getInstance(toolbarTitle, visibilityStatus));
            }
            return true;
        }
        return false;
    };

    private void onBackPressedHandle() {

        // Every fragment change goes through loadFragment, which adds to the back stack, yet this
        // handler never pops it. An open drawer is closed first; otherwise back replaces the
        // current screen with a fixed parent, chosen by the type of fragment now in the container.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Read before the drawer check, but used only when the drawer is closed.
                Fragment fm = getSupportFragmentManager().findFragmentById(R.id.frame_container);

                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawers();
                } else if (fm instanceof ProductDetailsFragment) {

                    // Same effect as onAppBarDisplay(true); the app bar may have been hidden, for
                    // example by onSearchFragment.
                    if (appBarLayoutMain.getVisibility() != View.VISIBLE) {
                        appBarLayoutMain.setVisibility(View.VISIBLE);
                    }

                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof ProfileFragment) {
                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof LoginFragment || fm instanceof SignUpFragment ||
                        fm instanceof AddProductFragment) {

                    // A hidden bottom menu means the login-first start described in
                    // setUIComponent, so there is no screen to go back to and the exit dialog
                    // appears. Otherwise the profile screen is rebuilt from the stored title and
                    // status.
                    if (bottomMenu.getVisibility() != View.VISIBLE) {
                        Common.displayAppsExistDialog(MainActivity.this, "Are you sure you want to exit?");
                    } else {
                        loadFragment(ProfileFragment.getInstance(toolbarTitle, visibilityStatus));
                    }

                } else if (fm instanceof CartDetailsFragment) {

                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof PlaceOrderFragment) {
                    // Both the order placement and payment method screens lead back to the cart
                    // details screen.
                    loadFragment(CartDetailsFragment.getCartDetailsFragmentInstance());

                } else if (fm instanceof OrderConfirmFragment) {
                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof PaymentMethodFragment) {
                    loadFragment(CartDetailsFragment.getCartDetailsFragmentInstance());

                } else if (fm instanceof ReviewSuccessFragment) {
                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof ChatFragment) {
                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof AccountFragment) {
                    onAppBarDisplay(true);
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof ComplainFragment) {
                    // The complaint screen goes back to the chat screen, not to the product list.
                    onAppBarDisplay(true);
                    loadFragment(ChatFragment.getInstance());

                } else if (fm instanceof TransactionHistoryFragment) {
                    loadFragment(AccountFragment.getInstance());

                } else if (fm instanceof SearchProductFragment) {

                    if (appBarLayoutMain.getVisibility() != View.VISIBLE) {
                        appBarLayoutMain.setVisibility(View.VISIBLE);
                    }

                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof ProductByPClassFragment) {
                    loadFragment(AllProductFragment.getAllProductFragmentInstance());

                } else if (fm instanceof OrderDetailsFragment) {

                    //Use bundle to pass data
                    Fragment fragment = AccountFragment.getInstance();
                    Bundle data = new Bundle();
                    data.putInt("type", Apps.getOrderDetailsStatus());
                    fragment.setArguments(data);

                    loadFragment(fragment);

                } else {
                    // Reached for every other fragment, including AllProductFragment,
                    // WelcomeFragment, BookingFragment and NotificationFragment, and also when the
                    // container is empty.
                    Common.displayAppsExistDialog(MainActivity.this, "Are you sure you want to exit?");
                }
            }
        });
    }

    /**
     * Cancelable modal with two actions. tv_cart only dismisses it, while tv_shopping dismisses it
     * and then loads the all-products screen.
     */
    private void showShopDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.shop_modal);
        Window window = dialog.getWindow();

        // getWindow returns null only if the dialog has no window; the layout call below needs
        // one.
        if (window == null)
            throw new AssertionError();

        // Set after setContentView, so the modal spans the screen width and is only as tall as its
        // content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvCancel = dialog.findViewById(R.id.tv_cart);
        tvCancel.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        TextView tvShopping = dialog.findViewById(R.id.tv_shopping);
        tvShopping.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }

            loadFragment(AllProductFragment.getAllProductFragmentInstance());
        });
        dialog.show();
    }

    // <=============== Bridge Code ================>
    @Override
    public void onChangeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    //[ AllProduct To MainActivity ]
    @Override
    public void setCompanyLogo(String logoUrl) {
        // no_photo is shown both while the logo loads and when loading fails.
        Glide.with(this).load(logoUrl).placeholder(R.drawable.no_photo)
                .error(R.drawable.no_photo).into(acIvToolbarLogo);
    }

    //[ AllProduct To MainActivity ]
    @Override
    public void onSetCategorySubCategory(List<DrawerMenu> drawerMenuList,
                                         HashMap<DrawerMenu, List<DrawerMenu>> drawerSubMenuListHashMap) {

        // Each call builds a new adapter, replacing the whole drawer menu rather than merging into
        // it.
        setDrawerMenuAdapter(drawerMenuList, drawerSubMenuListHashMap);
    }

    private void setDrawerMenuAdapter(List<DrawerMenu> drawerMenuItemList,
                                      HashMap<DrawerMenu, List<DrawerMenu>> drawerMenuChildListHashMap) {

        DrawerMenuAdapter expandableListAdapter = new DrawerMenuAdapter(this,
                drawerMenuItemList, drawerMenuChildListHashMap, (parent, child) -> {

            // Both parent and child are cast to DrawerMenu. A "Show All" child filters by its
            // parent's name as a Category, and any other child filters by its own name as a
            // Sub_Category.
            DrawerMenu childMenu = (DrawerMenu) child;

            if (childMenu.getMenuName().equals("Show All")) {
                dmClick("Category", ((DrawerMenu) parent).getMenuName());
            } else {
                dmClick("Sub_Category", childMenu.getMenuName());
            }
        });

        expandableListViewDrawerMenu.setAdapter(expandableListAdapter);
    }

    @Override
    public void addToCart(int count, Products p, ImageView imageView) {

        // The counter changes first and unconditionally, so a null product changes only the badge
        // count, never the cart. For example, with a total of 2, addToCart(3, p, view) sets
        // cartItems to 5 and adds p with quantity 3 to the cart.
        addCartItems(count);
        if (p != null) {
            Cart cart = CartHelper.getCart();
            cart.add(p, count);
        }

        // With an image view, the badge shows the new number only when the fly animation ends;
        // without one, it updates at once.
        if (imageView != null) {
            makeFlyAddCartItemAnimation(imageView);
        } else {
            tvAddCartCounter.setText(String.valueOf(getCartItems()));
        }
    }

    @Override
    public void cartClear() {
        // The counter is set back directly, because addCartItems would add to the total rather
        // than reset it.
        cartItems = 0;
        tvAddCartCounter.setText("0");
    }

    /**
     * Read by the bottom-menu cart check, which refuses to open an empty cart.
     */
    public int getCartItems() {
        return cartItems;
    }

    /**
     * Adds the delta to the running total instead of replacing it: with a total of 3,
     * addCartItems(2) leaves 5, and a negative count lowers it.
     */
    public void addCartItems(int cartItems) {
        this.cartItems += cartItems;
    }

    // <=============== Bridge Code ================>
    //[ MainActivity appBar display when status true otherwise Hide ]
    @Override
    public void onAppBarDisplay(Boolean displayStatus) {
        if (displayStatus) {
            appBarLayoutMain.setVisibility(View.VISIBLE);
        } else {
            appBarLayoutMain.setVisibility(View.GONE);
        }
    }

    /**
     * Animates targetView for 500 ms toward tvAnimDest inside the cart badge. The counter text is
     * written in onAnimationEnd, so the number changes when the image arrives.
     */
    private void makeFlyAddCartItemAnimation(ImageView targetView) {

        new CircleAnimationUtil().attachActivity(this).setTargetView(targetView)
                .setMoveDuration(500).setDestView(tvAnimDest)
                .setAnimationListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvAddCartCounter.setText(String.valueOf(getCartItems()));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                }).startAnimation();
    }

    // <=============== Bridge Code ================>
    @Override
    public void onVisibilityChange(boolean isVisible) {
        // toggleSoftInput flips the keyboard state, and the flag chooses the direction. A null
        // service leaves the keyboard unchanged.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (isVisible) {
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }
    }

    // <=============== Bridge Code ================>
    @Override
    public void onSearchFragment(String searchType, String searchValue) {
        // For example, the toolbar search controls pass ("all", ""). The arguments are set before
        // the fragment is handed to loadFragment.
        Fragment fragment = SearchProductFragment.getInstance();

        Bundle data = new Bundle();
        data.putString("search_type", searchType);
        data.putString("search_value", searchValue);

        fragment.setArguments(data);
        loadFragment(fragment);

        // The app bar is hidden while searching; the back handler makes it visible again when
        // leaving SearchProductFragment.
        if (appBarLayoutMain.getVisibility() == View.VISIBLE) {
            appBarLayoutMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBottomBarView(boolean viewStatus) {
        if (viewStatus) {
            appBarLayoutMain.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        }
    }
}
