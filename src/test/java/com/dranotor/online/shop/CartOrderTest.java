/*
 * Runs the shop under Robolectric and checks the cart and ordering from the user's side: filling
 * the cart, the totals, the delivery options and the member PIN checks. A request listener added
 * to the app's single Volley queue decodes the form body of every order upload into sent, so tests
 * can compare what the app sent with what it showed, and get() then asks the server what it
 * stored. The cart is a static object, so it is cleared before each test, and the listener is
 * removed after each test. Totals are compared as the exact strings shown, in the order totals()
 * reads them.
 */
package com.dranotor.online.shop;

import static com.dranotor.online.shop.ShopHarness.settle;
import static com.dranotor.online.shop.ShopHarness.texts;
import static com.dranotor.online.shop.ShopHarness.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.model.DineInTable;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.utils.VolleyController;
import com.dranotor.online.shop.view.fragment.AllProductFragment;
import com.dranotor.online.shop.view.fragment.OrderConfirmFragment;
import com.dranotor.online.shop.view.fragment.PlaceOrderFragment;
import com.dranotor.online.shop.view.fragment.ProductDetailsFragment;
import com.dranotor.online.shop.view.fragment.users.AccountFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The cart and placing an order, from the start against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartOrderTest {
    /** The form parameters of each order_upload.php request the app sends. */
    private final List<Map<String, String>> sent = new ArrayList<>();
    /**
     * Called for every event of every request on the queue; acting only on the queued event keeps
     * one entry per order upload.
     */
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        if (event != RequestQueue.RequestEvent.REQUEST_QUEUED || !request.getUrl().endsWith("order_upload.php")) return;
        Map<String, String> params = new HashMap<>();
        try {
            // Splits the URL-encoded body into name=value pairs.
            for (String pair : new String(request.getBody(), UTF_8).split("&")) {
                // With limit 2, everything after the first '=' stays in the value, so "a=b=c"
                // gives a and b=c.
                String[] kv = pair.split("=", 2);
                // A pair without '=' has no kv[1], and the resulting exception becomes an
                // AssertionError that fails the test.
                params.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        sent.add(params);
    };

    @Before
    public void setUp() throws Exception {
        // The cart is static and shared, so items left from an earlier test would change every
        // count and total here.
        CartHelper.getCart().clear();
        // The listener must be on the queue before the app sends anything.
        queue().addRequestEventListener(recorder);
    }

    @After
    public void tearDown() throws Exception {
        // The queue is held in a static singleton, so removing the listener keeps this test's
        // recorder from hearing later tests if that singleton survives.
        queue().removeRequestEventListener(recorder);
    }

    @Test
    public void cartFillsFromGridSliderSearchAndDetailsAndChangesOnItsScreen() {
        Activity a = shop();
        a.findViewById(R.id.navigation_cart).performClick();
        // With an empty cart, the cart tab only shows this snackbar and the shop stays shown.
        assertEquals("Your Cart is empty", snackbar(a.getWindow().getDecorView()));

        row(a.findViewById(R.id.recycler_view_product), "Potato Chips 100g").findViewById(R.id.ac_tv_add_to_cart).performClick();
        // The badge changes only after the main looper has run for a while, so it still reads 0
        // until fly() advances 600 ms.
        assertEquals("0", badge(a));
        fly();
        assertEquals("1", badge(a));
        // A slider page opens the product details, whose own add button has a different id.
        row(a.findViewById(R.id.vp_product_main_slider), "Instant Noodles Masala").performClick();
        settle();
        assertTrue(shown(a) instanceof ProductDetailsFragment);
        a.findViewById(R.id.ac_tv_add_to_carts).performClick();
        fly();
        assertEquals("2", badge(a));
        // Back leaves the details for the shop, where the search field is then opened.
        a.onBackPressed();
        settle();
        a.findViewById(R.id.ac_tv_product_search).performClick();
        settle();
        ((TextView) a.findViewById(R.id.ac_et_search_product_input)).setText("Green");
        RecyclerView found = a.findViewById(R.id.recycler_view_search_product);
        // Search results arrive after a request, so the test waits for rows.
        assertTrue(waitFor(() -> found.getChildCount() > 0));
        row(found, "Green Tea 50 Bags").findViewById(R.id.ac_tv_add_to_cart).performClick();
        fly();
        assertEquals("3", badge(a));
        // A new MainActivity, as the system makes on rotation, counts the cart it finds.
        assertEquals("3", badge(ShopHarness.start(a.getIntent())));

        ViewGroup lines = openCart(a);
        // The name column shows product codes, in the order the products were added.
        assertEquals(List.of("P-001", "P-002", "P-005"), column(lines, R.id.tv_product_name));
        assertEquals(List.of("1", "1", "1"), column(lines, R.id.tv_product_quantity));
        // Subtotal 60 + 25 + 250 = 335; only the chips carry tax, 3.00, so the total is 335 + 3 +
        // 0 fee = 338.
        assertEquals(List.of("3", "335.00", "3.00", "0.00", "338.00"), totals(a));
        View chips = row(lines, "P-001");
        // Plus doubles the chips line: 2 x 60 = 120 with tax 6, so the subtotal becomes 395, the
        // total 401 and the badge 4.
        chips.findViewById(R.id.ib_plus).performClick();
        fly();
        assertEquals("2", text(chips, R.id.tv_product_quantity));
        assertEquals("120.00 Tax 6.00", text(chips, R.id.tv_product_cart_total_price));
        assertEquals(List.of("4", "395.00", "6.00", "0.00", "401.00"), totals(a));
        assertEquals("4", badge(a));
        // Minus takes effect at once; no looper time is needed before these checks.
        chips.findViewById(R.id.ib_minus).performClick();
        assertEquals("1", text(chips, R.id.tv_product_quantity));
        assertEquals(List.of("3", "335.00", "3.00", "0.00", "338.00"), totals(a));

        // Minus on a line with quantity 1 opens a dialog, and its remove button deletes the line.
        row(lines, "P-005").findViewById(R.id.ib_minus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_product_remove).performClick();
        settle();
        assertEquals(List.of("P-001", "P-002"), column(lines, R.id.tv_product_name));
        // Without the tea: 60 + 25 = 85, tax 3, total 88.
        assertEquals(List.of("2", "85.00", "3.00", "0.00", "88.00"), totals(a));
        assertEquals("2", badge(a));
        // Removing the last two lines empties the cart, which sends the user back to the shop with
        // the app bar shown.
        for (String last : List.of("P-002", "P-001")) {
            row(lines, last).findViewById(R.id.ib_minus).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_product_remove).performClick();
            settle();
        }
        assertTrue(shown(a) instanceof AllProductFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.appbar_layout_main).getVisibility());
    }

    @Test
    public void existingUserOrdersHomeDeliveryAndTheStubStoresWhatTheCartShowed() throws Exception {
        Activity a = shop();
        addFromGrid(a, "Potato Chips 100g");
        addFromGrid(a, "Basmati Rice 1kg");
        // Chips x2 = 120 plus rice 162 gives 282, with tax 6 from the chips, for a total of 288.
        row(openCart(a), "P-001").findViewById(R.id.ib_plus).performClick();
        fly();
        assertEquals(List.of("3", "282.00", "6.00", "0.00", "288.00"), totals(a));

        a.findViewById(R.id.ac_tv_home_delivery).performClick();
        settle();
        assertTrue(shown(a) instanceof PlaceOrderFragment);
        a.findViewById(R.id.ac_tv_existing_user).performClick();
        settle();
        // The area sets the shipping charge: 288 + 80 = 368.
        chooseArea(a, "Gulshan (Dhaka)");
        assertEquals("80.0", text(a, R.id.ac_tv_shipping_charge));
        assertEquals("368.0", text(a, R.id.ac_tv_total));
        type(a, R.id.ac_et_cus_password, "carol123");
        type(a, R.id.ac_et_sh_address, "House 7, Road 3");
        // Without a mobile, a toast refuses the order and nothing reaches order_upload.php.
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        settle();
        assertEquals("Mobile number is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        type(a, R.id.ac_et_cus_mobile, "01744444444");
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        assertTrue(waitFor(() -> shown(a) instanceof OrderConfirmFragment));
        // A placed order empties the cart and resets the badge.
        assertEquals("0", badge(a));
        assertEquals(0, CartHelper.getCart().getTotalQuantity());
        Map<String, String> order = sent.get(0);
        // An existing user's order is sent with u_status "1", and city holds the area name without
        // its district.
        assertEquals(List.of("1", "Home Delivery", "Regular", "Gulshan", "80.0", "368.0"),
                List.of(order.get("u_status"), order.get("order_type"), order.get("home_delivery_type"), order.get("city"),
                        order.get("shipping_charge"), order.get("total")));

        // The stored order keeps quantity 3 and 282 as its amount, apart from the 80 shipping and
        // the 368 total.
        JsonObject orders = get("order_download.php?customer_id=carol&order_type=0&search=init");
        JsonObject head = orders.getAsJsonArray("order_list").get(0).getAsJsonObject();
        assertEquals(List.of("3", "282.0", "80.0", "368.0"),
                List.of(str(head, "quantity"), str(head, "amount"), str(head, "shipping_charge"), str(head, "total")));
        // The stored lines must match the cart lines, in the order the cart held them.
        assertEquals(List.of("Potato Chips 100g x2 = 120.0", "Basmati Rice 1kg x1 = 162.0"), lines(orders, str(head, "order_number")));
    }

    @Test
    public void guestHomeDeliveryChargesTheAreasRegularOrExpressRate() {
        Activity a = shop();
        addFromGrid(a, "Mango Juice 1L");
        openCart(a);
        a.findViewById(R.id.ac_tv_home_delivery).performClick();
        settle();
        a.findViewById(R.id.ac_tv_guest_user).performClick();
        settle();
        // The type alone changes nothing until an area is chosen; then each switch reprices from the cart total.
        a.findViewById(R.id.rd_express_delivery).performClick();
        // Before an area is chosen, shipping shows 0.00 and the total 119.70 is the cart total
        // alone; both use two decimals, unlike the one-decimal values after an area is chosen.
        assertEquals(List.of("0.00", "119.70"), List.of(text(a, R.id.ac_tv_shipping_charge), text(a, R.id.ac_tv_total)));
        chooseArea(a, "Dhanmondi (Dhaka)");
        // Express costs 120 here, so 119.7 + 120 = 239.7; regular costs 60, giving 179.7.
        assertEquals(List.of("120.0", "239.7"), List.of(text(a, R.id.ac_tv_shipping_charge), text(a, R.id.ac_tv_total)));
        a.findViewById(R.id.rd_regular_delivery).performClick();
        assertEquals(List.of("60.0", "179.7"), List.of(text(a, R.id.ac_tv_shipping_charge), text(a, R.id.ac_tv_total)));
        a.findViewById(R.id.rd_express_delivery).performClick();
        assertEquals(List.of("120.0", "239.7"), List.of(text(a, R.id.ac_tv_shipping_charge), text(a, R.id.ac_tv_total)));

        type(a, R.id.ac_et_sh_add_phone, "01900000001");
        type(a, R.id.ac_et_sh_recipient, "Guest Guy");
        type(a, R.id.ac_et_sh_address, "Flat 2B, Road 9");
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        assertTrue(waitFor(() -> shown(a) instanceof OrderConfirmFragment));
        assertEquals("0", badge(a));
        Map<String, String> order = sent.get(0);
        // A guest order goes with u_status "3" and with the recipient and phone typed for
        // shipping.
        assertEquals(List.of("3", "Guest Guy", "01900000001", "Express", "120.0", "239.7"),
                List.of(order.get("u_status"), order.get("recipient"), order.get("phone"), order.get("home_delivery_type"),
                        order.get("shipping_charge"), order.get("total")));
    }

    @Test
    public void newUserOrderRegistersTheCustomerWhoCanThenLogIn() throws Exception {
        Activity a = shop();
        addFromGrid(a, "Green Tea 50 Bags");
        openCart(a);
        a.findViewById(R.id.ac_tv_home_delivery).performClick();
        settle();
        a.findViewById(R.id.ac_tv_new_user).performClick();
        settle();
        chooseArea(a, "Agrabad (Chattogram)");
        type(a, R.id.ac_et_cus_mobile, "01755500055");
        type(a, R.id.ac_et_cus_password, "dina123");
        type(a, R.id.ac_et_cus_name, "Dina Roy");
        type(a, R.id.ac_et_sh_address, "Lane 4, Agrabad");
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        assertTrue(waitFor(() -> shown(a) instanceof OrderConfirmFragment));
        Map<String, String> order = sent.get(0);
        // A new user's order goes with u_status "2": 250 + 100 regular shipping = 350.
        assertEquals(List.of("2", "Dina Roy", "Regular", "100.0", "350.0"), List.of(order.get("u_status"), order.get("name"),
                order.get("home_delivery_type"), order.get("shipping_charge"), order.get("total")));

        // Placing the order also registered the customer, so the server accepts this mobile and
        // password for login.
        JsonObject login = get("customer_login.php?mobile=01755500055&password=dina123");
        assertEquals("Dina Roy", str(login.getAsJsonObject("customer_info"), "name"));
        // This customer's orders are filed under the name, which is URL-encoded because it holds a
        // space.
        JsonObject orders = get("order_download.php?customer_id=" + URLEncoder.encode("Dina Roy", UTF_8) + "&order_type=0&search=init");
        assertEquals(List.of("Green Tea 50 Bags x1 = 250.0"), lines(orders, str(orders.getAsJsonArray("order_list").get(0).getAsJsonObject(), "order_number")));
    }

    @Test
    public void memberGivesTheirPinAndAWrongOnePlacesNothing() throws Exception {
        Activity a = signIn("01711111111", "alice123");
        addFromGrid(a, "Instant Noodles Masala");
        openCart(a);
        a.findViewById(R.id.ac_tv_pick_up).performClick();
        settle();
        // Pick-up for a signed-in member preselects that member.
        assertEquals("Alice Rahman (alice) Selected", text(a, R.id.ac_tv_user_full_name));
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        // Confirming opens a PIN dialog that names the member.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals("Alice Rahman", text(pin.getWindow().getDecorView(), R.id.ac_tv_otp_member));
        verifyPin(pin, "9999");
        assertTrue(waitFor(() -> "Wrong PIN".equals(snackbar(pin.getWindow().getDecorView()))));
        // A wrong PIN keeps the dialog open for another try and sends no order.
        assertTrue(pin.isShowing());
        assertTrue(sent.isEmpty());

        verifyPin(pin, "1111");
        // The right PIN sends the order and returns to the account screen, not to the order
        // confirmation.
        assertTrue(waitFor(() -> shown(a) instanceof AccountFragment));
        assertEquals("0", badge(a));
        assertEquals(0, CartHelper.getCart().getTotalQuantity());
        Map<String, String> order = sent.get(0);
        // Pick-up sends an empty home delivery type, and the member is both memberName and
        // user_name because the member placed the order.
        assertEquals(List.of("1", "alice", "alice", "Pick Up", "", "25.00"), List.of(order.get("u_status"), order.get("memberName"),
                order.get("user_name"), order.get("order_type"), order.get("home_delivery_type"), order.get("total")));
        JsonObject orders = get("order_download.php?customer_id=alice&order_type=0&search=init");
        assertEquals(List.of("Instant Noodles Masala x1 = 25.0"), lines(orders, str(orders.getAsJsonArray("order_list").get(0).getAsJsonObject(), "order_number")));
    }

    @Test
    public void waiterPicksATableAndAMemberAndGivesThatMembersPin() throws Exception {
        Activity a = signIn("01733333333", "waiter123");
        addFromGrid(a, "Bluetooth Speaker");
        openCart(a);
        a.findViewById(R.id.ac_tv_dine_in).performClick();
        settle();
        a.findViewById(R.id.rl_tbl_holder).performClick();
        // The table list is a popup; the same list id serves both the tables and the members.
        ListView tables = popupList(R.id.lv_dine_in_tbl);
        assertEquals(List.of("Table 1 (Window)", "Table 2", "Table 3 (Family)", "Rooftop 1"), names(tables));
        ((TextView) ((View) tables.getParent()).findViewById(R.id.ac_et_dine_in_tbl)).setText("ta");
        // Typing "ta" keeps the three Table entries, so matching ignores case, and drops Rooftop
        // 1; the filter applies asynchronously, hence waitFor.
        assertTrue(waitFor(() -> tables.getCount() == 3));
        assertEquals(List.of("Table 1 (Window)", "Table 2", "Table 3 (Family)"), names(tables));
        // Position 2 of the filtered list is the third table.
        tables.performItemClick(null, 2, 0);
        assertEquals("Table 3 (Family)", text(a, R.id.ac_tv_dine_in_tbl));

        a.findViewById(R.id.rl_member_holder).performClick();
        ListView members = popupList(R.id.lv_dine_in_tbl);
        assertTrue(names(members).containsAll(List.of("Alice Rahman", "Bob Karim")));
        ((TextView) ((View) members.getParent()).findViewById(R.id.ac_et_dine_in_tbl)).setText("bo");
        // The member filter is checked as an exact list, so only one member may match "bo".
        assertTrue(waitFor(() -> names(members).equals(List.of("Bob Karim"))));
        members.performItemClick(null, 0, 0);
        assertEquals("Bob Karim", text(a, R.id.ac_tv_member));
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals("Bob Karim", text(pin.getWindow().getDecorView(), R.id.ac_tv_otp_member));
        // The PIN asked for belongs to the chosen member, not to the waiter.
        verifyPin(pin, "2222");
        assertTrue(waitFor(() -> shown(a) instanceof AccountFragment));
        assertEquals("0", badge(a));
        assertEquals(0, CartHelper.getCart().getTotalQuantity());
        Map<String, String> order = sent.get(0);
        // The waiter is sent as user_name and the chosen member as memberName.
        assertEquals(List.of("1", "bob", "waiter1", "Dine In", "Table 3 (Family)"), List.of(order.get("u_status"),
                order.get("memberName"), order.get("user_name"), order.get("order_type"), order.get("dine_in_table_name")));
        // The waiter's orders are read with this test's query, and the first one must belong to
        // the chosen member.
        JsonObject orders = get("order_download.php?customer_id=waiter1&order_type=33333&user_type=Waiter&search=init");
        assertEquals("bob", str(orders.getAsJsonArray("order_list").get(0).getAsJsonObject(), "customer"));
    }

    @Test
    public void cartTotalsSumLinesRoundedHalfUpToTwoPlaces() {
        Activity a = shop();
        // 1.125 + 2 x 2.5 = 6.125 and tax 20 % of 1.125 = 0.225: each part rounds half up, the total adds the parts.
        ((CartCounter) a).addToCart(1, product(901, 1.125, 20), null);
        ((CartCounter) a).addToCart(2, product(902, 2.5, 0), null);
        ViewGroup lines = openCart(a);
        assertEquals(List.of("1.13 Tax 0.23", "5.00 Tax 0.00"), column(lines, R.id.tv_product_cart_total_price));
        assertEquals(List.of("3", "6.13", "0.23", "0.00", "6.36"), totals(a));
        // One more T-902: 1.125 + 3 x 2.5 = 8.625, rounded half up to 8.63; tax stays 0.23, so the
        // total is 8.86.
        row(lines, "T-902").findViewById(R.id.ib_plus).performClick();
        fly();
        assertEquals(List.of("4", "8.63", "0.23", "0.00", "8.86"), totals(a));
    }

    // ---- helpers

    /** The app's one request queue, which VolleyController keeps to itself. */
    private static RequestQueue queue() throws Exception {
        // Reads the private field by reflection; getInstance with the application creates the
        // singleton if needed, so this is the queue the app itself uses.
        Field f = VolleyController.class.getDeclaredField("requestQueue");
        f.setAccessible(true);
        return (RequestQueue) f.get(VolleyController.getInstance(RuntimeEnvironment.getApplication()));
    }

    private static Activity shop() {
        Activity a = ShopHarness.launch("2");
        RecyclerView grid = a.findViewById(R.id.recycler_view_product);
        // Waits for grid rows, since row() only sees rows that exist as children.
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        return a;
    }

    private static Activity signIn(String mobile, String password) {
        Activity a = ShopHarness.signIn(mobile, password);
        RecyclerView grid = a.findViewById(R.id.recycler_view_product);
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        return a;
    }

    /**
     * Taps add on the grid row showing this product, then lets the delayed badge update run.
     */
    private static void addFromGrid(Activity a, String product) {
        row(a.findViewById(R.id.recycler_view_product), product).findViewById(R.id.ac_tv_add_to_cart).performClick();
        fly();
    }

    private static ViewGroup openCart(Activity a) {
        // Returns the cart's list; callers read the lines from its laid-out children.
        a.findViewById(R.id.navigation_cart).performClick();
        settle();
        return a.findViewById(R.id.recycler_view_cart);
    }

    private static void chooseArea(Activity a, String area) {
        a.findViewById(R.id.ac_tv_sh_area).performClick();
        ListView areas = popupList(R.id.list_view_customer_area);
        // Builds each row through the adapter instead of reading children, so areas that are not
        // laid out can still be matched; the first row whose texts include the area is clicked.
        for (int i = 0; i < areas.getCount(); i++) {
            View row = areas.getAdapter().getView(i, null, areas);
            if (texts(row).contains(area)) {
                areas.performItemClick(row, i, 0);
                return;
            }
        }
        // Reached only when no row shows this area.
        throw new AssertionError("no area " + area);
    }

    /**
     * Types the code into the PIN view and taps verify; the result arrives asynchronously.
     */
    private static void verifyPin(Dialog pin, String code) {
        ((TextView) pin.findViewById(R.id.pv_otp)).setText(code);
        pin.findViewById(R.id.ac_tv_verify_otp).performClick();
    }

    private static ListView popupList(int id) {
        // The latest popup window must be showing, or the test fails.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // The table list and the member list both hold DineInTable items, so one helper reads
        // both.
        for (int i = 0; i < list.getCount(); i++) out.add(((DineInTable) list.getItemAtPosition(i)).getFullName());
        return out;
    }

    /**
     * Builds a product by hand so totals can use prices the server does not have; the name T-id is
     * what the cart's name column shows.
     */
    private static Products product(int id, double price, double taxRate) {
        Products p = new Products();
        p.setId(id);
        p.setName("T-" + id);
        p.setNames("Test " + id);
        p.setCurrentPrice(price);
        p.setTaxRate(taxRate);
        return p;
    }

    private static void fly() {
        // 600 ms of main-looper time covers the delayed cart count update these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static Fragment shown(Activity a) {
        return ShopHarness.shownFragment(a, R.id.frame_container);
    }

    private static String badge(Activity a) {
        return text(a, R.id.tv_cart_product_count);
    }

    private static List<String> totals(Activity a) {
        List<String> out = new ArrayList<>();
        // Read in this order: total quantity, subtotal, sales tax, fee, total price.
        for (int id : new int[]{R.id.ac_tv_product_total_quantity, R.id.ac_tv_product_sub_total, R.id.ac_tv_sales_tax,
                R.id.ac_tv_product_fee, R.id.ac_tv_product_total_price}) out.add(text(a, id));
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String snackbar(View root) {
        // Idles first so a snackbar posted by pending work is shown; returns null when there is
        // none.
        ShopHarness.idle();
        TextView t = root.findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static View row(ViewGroup list, String text) {
        // Only children that exist are searched, so a row must be laid out; the failure lists the
        // texts that were seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static List<String> column(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), id));
        return out;
    }

    private static JsonObject get(String query) throws Exception {
        // Asks the server directly, outside the app, so a test can check what it stored.
        try (Reader in = new InputStreamReader(new URL("https://shop.example/api/" + query).openStream(), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        // getAsString turns numbers into their text, such as 282.0.
        return o.get(key).getAsString();
    }

    /** The stored lines of one order, as "name xQty = amount". */
    private static List<String> lines(JsonObject orders, String number) {
        List<String> out = new ArrayList<>();
        JsonArray all = orders.getAsJsonArray("list_order");
        for (JsonElement e : all) {
            JsonObject l = e.getAsJsonObject();
            // Keeps only the lines with the given order number, in the order the server lists
            // them.
            if (str(l, "order_number").equals(number)) {
                out.add(str(l, "product_name") + " x" + str(l, "quantity") + " = " + str(l, "amount"));
            }
        }
        return out;
    }
}
