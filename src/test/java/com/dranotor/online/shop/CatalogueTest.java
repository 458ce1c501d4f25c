/*
 * Runs the shop app end to end under Robolectric, tapping, scrolling and typing as a user would,
 * then checking the texts, counts, dialogs, toasts and snackbars that the screens show. Each test
 * starts from home(), which clears the shared cart singleton, launches through ShopHarness and
 * waits for the first page of the product grid. The private helpers find the fragment in the frame
 * container, read texts and adapter counts, find visible views by their text and climb to a
 * clickable parent, and pump the main looper or draw frames. Some tests replace the harness
 * server's answers for a block, or edit one of its products and restore it afterwards. The review
 * test reads the stored reviews straight from the server before and after each submit, so a
 * rejected submit can be told apart from a stored one.
 */
package com.dranotor.online.shop;

import static com.dranotor.online.shop.ShopHarness.idle;
import static com.dranotor.online.shop.ShopHarness.texts;
import static com.dranotor.online.shop.ShopHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.view.fragment.AllProductFragment;
import com.dranotor.online.shop.view.fragment.ProductByPClassFragment;
import com.dranotor.online.shop.view.fragment.ProductDetailsFragment;
import com.dranotor.online.shop.view.fragment.productDetails.ReviewSuccessFragment;
import com.dranotor.online.shop.view.fragment.search.SearchProductFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Home, browse, search, product details and reviews, from the start against the stub. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Tests compare this fragment with instanceof to learn which screen is up, so it is read again
     * after every navigation instead of being kept.
     */
    private static Fragment shown(Activity activity) {
        return ShopHarness.shownFragment(activity, R.id.frame_container);
    }

    /**
     * The cast means the id must name a TextView or a subclass; any other view type throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items, not child views, so rows that are not laid out yet or are scrolled
     * away still count. A list whose adapter has not been set yet reads 0, which lets waitFor poll
     * before the data arrives.
     */
    private static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The first shown view under root whose text is the given one. */
    private static View withText(View root, String text) {
        // Views that are not VISIBLE end the search for their whole subtree, so labels on hidden
        // pages or collapsed parts never match.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        // The search goes depth first in child order, and a matching parent is returned before any
        // of its children are looked at.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text: the click goes to the nearest clickable view that holds it. */
    private static void tap(View root, String text) {
        View view = withText(root, text);
        // The label text doubles as the failure message, so a failed lookup names the label it
        // could not find.
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        // The loop above climbs from the label to the first clickable ancestor, such as a row or
        // button container, and the click goes there. idle() then lets the work the click posted
        // to the main looper finish.
        view.performClick();
        idle();
    }

    private static String snackbar(Activity activity) {
        // Looks up the material library's snackbar text id in the decor view. With no snackbar
        // shown it returns "", so an equals check inside waitFor stays false until one appears.
        TextView view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? "" : view.getText().toString();
    }

    /** Glide has put the requested picture (not its placeholder) into the view. */
    private static boolean loaded(ImageView view) {
        // Glide keeps its request in the view tag under this id. isComplete() becomes true only
        // once the requested resource has been set, so a view still showing its placeholder reads
        // false.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }

    private static int pixel(ImageView view) {
        // Reads the pixel at (1, 1) of the shown bitmap. Two views showing the same picture give
        // the same colour, which is how the gallery test checks that the zoom view changed. The
        // cast needs the drawable to be a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /** Runs the looper and draws the window frame by frame, so that animations driven by drawing (the drawer) run. */
    private static void frames(Activity activity, int millis) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Uses steps of 16 ms, about one frame at 60 Hz. For millis = 1000 the loop runs for t =
        // 0, 16, …, 992, so 63 frames and 1008 ms of looper time.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** The shop's home with its first page of products in the grid. */
    private static Activity home() {
        // The cart is a singleton that outlives each test, so clearing it here lets the cart
        // counts start at zero.
        CartHelper.getCart().clear();
        Activity activity = ShopHarness.launch("2");
        // Returns only after the home fragment is shown and its grid holds at least one item, so
        // every test starts with the first page loaded.
        assertTrue(waitFor(() -> shown(activity) instanceof AllProductFragment
                && count(shown(activity).getView(), R.id.recycler_view_product) > 0));
        return activity;
    }

    private static void scrollToEnd(View home, int expectedCount) {
        ((NestedScrollView) home.findViewById(R.id.nsv_product)).scrollTo(0, 100000);
        assertTrue(waitFor(() -> count(home, R.id.recycler_view_product) == expectedCount));
    }

    /** Taps a product row of the list and waits for its details. */
    private static View openRow(Activity activity, int listId, int position) {
        RecyclerView list = shown(activity).getView().findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof ProductDetailsFragment));
        return shown(activity).getView();
    }

    private static Products shownProduct(Activity activity) {
        // The details fragment gets its product as a Serializable argument under "product".
        // Reading it lets tests compare the model values, not only the shown texts.
        return (Products) shown(activity).getArguments().getSerializable("product");
    }

    /** Opens the drawer with its menu button and expands a category. */
    private static ExpandableListView drawerGroup(Activity activity, String group) {
        activity.findViewById(R.id.iv_right_menu).performClick();
        // The drawer's slide moves forward as the window is drawn, so a second of frames runs
        // before the menu is used.
        frames(activity, 1000);
        ExpandableListView menu = activity.findViewById(R.id.expandable_list_view_drawer_menu);
        View groupView = withText(menu, group);
        assertNotNull(group, groupView);
        // performItemClick with the group's flat position toggles its expansion, as a tap on the
        // header would.
        menu.performItemClick(groupView, menu.getPositionForView(groupView), 0);
        idle();
        return menu;
    }

    private static void selectTab(View details, int position) {
        ((TabLayout) details.findViewById(R.id.tab_layout_product_details)).getTabAt(position).select();
        // Selecting a tab switches the details ViewPager page. idle() lets that page bind its
        // content.
        idle();
    }

    private static int storedReviews(String productCode) throws IOException {
        // Asks the review endpoint for this product code directly, without going through the app.
        try (InputStream in = new URL("https://shop.example/api/product_review.php?p_code=" + productCode).openStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Counts the entries of the "reviews" array in the JSON answer. The review test
            // compares this number before and after each submit.
            return answer.getAsJsonArray("reviews").size();
        }
    }

    @Test
    public void homeShowsMarqueeCategoriesDrawerFooterBannersAndSliders() {
        Activity activity = home();
        View home = shown(activity).getView();
        // The marquee message, the category tiles, the footer, the section titles and the sliders
        // all come from the first load of the home screen.
        assertEquals("Free express delivery on orders above 2000 BDT this week!", text(home, R.id.tv_slider_msg));
        RecyclerView categories = home.findViewById(R.id.rv_category);
        assertEquals(List.of("Food", "Drinks", "Electronics", "Cloth", "Home Care", "Beauty"), texts(categories));
        // "More Categories" widens the tile list so that a seventh tile appears. "Less Categories"
        // brings it back to six children.
        tap(home, "More Categories");
        assertEquals("Stationery", texts(categories).get(6));
        tap(home, "Less Categories");
        assertEquals(6, categories.getChildCount());

        assertEquals("Demo Shop Ltd.\nHouse 12, Road 5, Dhanmondi\nDhaka\n1205\n01700000000\nBangladesh",
                text(home, R.id.ac_tv_com_address));
        // The footer logo counts as shown only once Glide finishes its request, not while the
        // placeholder is up.
        assertTrue(waitFor(() -> loaded(home.findViewById(R.id.ac_iv_footer_logo))));

        assertEquals(List.of("Hot Deals", "New Arrivals", "Best Sellers", "Daily Needs"),
                List.of(text(home, R.id.tv_home_1_title), text(home, R.id.tv_home_2_title),
                        text(home, R.id.tv_home_3_title), text(home, R.id.tv_home_4_title)));
        // The fifth section has no title, so its title view is gone, yet its pager still holds
        // four pages.
        assertEquals(View.GONE, home.findViewById(R.id.tv_home_5_title).getVisibility());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp_product_5)).getAdapter().getCount());
        ViewPager main = home.findViewById(R.id.vp_product_main_slider);
        assertEquals(List.of("Potato Chips 100g", "BDT 60.00"), texts(main).subList(0, 2));
        // The right arrow moves the main slider by one page and makes the left arrow visible.
        // Tapping the left arrow goes back to page 0.
        home.findViewById(R.id.ib_main_right_nav).performClick();
        assertEquals(1, main.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ib_main_left_nav).getVisibility());
        home.findViewById(R.id.ib_main_left_nav).performClick();
        assertEquals(0, main.getCurrentItem());

        // Expanding "Food" puts its children, starting with "Show All", right after it and before
        // the next group, "Drinks". The last entry is still the last category.
        List<String> menu = texts(drawerGroup(activity, "Food"));
        assertEquals(List.of("Food", "Show All", "Snacks", "Noodles", "Grains", "Drinks"), menu.subList(0, 6));
        assertEquals("Stationery", menu.get(menu.size() - 1));

        ViewPager banners = home.findViewById(R.id.view_pager_auto_slider);
        assertEquals(3, banners.getAdapter().getCount());
        // Tapping the first banner opens the search screen with the arguments the banner carries
        // and twelve results.
        banners.getChildAt(0).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof SearchProductFragment
                && count(shown(activity).getView(), R.id.recycler_view_search_product) == 12));
        assertEquals("home", shown(activity).getArguments().getString("search_type"));
        assertEquals("11", shown(activity).getArguments().getString("search_value"));
    }

    @Test
    public void gridPagesOnScrollAndStopsAtTheLastPage() {
        Activity activity = home();
        View home = shown(activity).getView();
        // The first page holds 6 products. Later pages bring the count to 12 and then 16.
        assertEquals(6, count(home, R.id.recycler_view_product));
        scrollToEnd(home, 12);
        scrollToEnd(home, 16);
        // The test treats a new latest dialog after the last page as a sign that another page was
        // asked for.
        Dialog lastWait = ShadowDialog.getLatestDialog();
        NestedScrollView scroll = home.findViewById(R.id.nsv_product);
        scroll.scrollTo(0, 0);
        // Scrolling to the top and back to the end fires the end-of-list trigger again, after the
        // last page.
        scroll.scrollTo(0, 100000);
        // settle() gives any request that the trigger fired time to run, so that its dialog or
        // rows would show up before the checks.
        ShopHarness.settle();
        assertSame("no page after the last one is asked for", lastWait, ShadowDialog.getLatestDialog());
        assertEquals(16, count(home, R.id.recycler_view_product));
    }

    @Test
    public void browseByCategoryTileAndDrawerChildren() {
        Activity activity = home();
        // Tapping the "Food" tile opens the by-class screen with three products.
        tap(shown(activity).getView(), "Food");
        assertTrue(waitFor(() -> shown(activity) instanceof ProductByPClassFragment
                && count(shown(activity).getView(), R.id.recycler_view_product_by_p_class) == 3));
        assertEquals("Potato Chips 100g", texts(shown(activity).getView()).get(0));
        activity.findViewById(R.id.iv_right_menu).performClick();
        frames(activity, 1000);
        // With the drawer open, back closes the drawer and leaves the current screen in place.
        activity.onBackPressed();
        frames(activity, 1000);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
        assertTrue(shown(activity) instanceof ProductByPClassFragment);

        // "Show All" under "Cloth" lists all six products of that class.
        tap(drawerGroup(activity, "Cloth"), "Show All");
        assertTrue(waitFor(() -> texts(shown(activity).getView()).contains("Cotton Shirt")
                && count(shown(activity).getView(), R.id.recycler_view_product_by_p_class) == 6));
        // These frames let the drawer finish closing before drawerGroup opens it again.
        frames(activity, 1000);

        // A child entry such as "Juice" narrows the list to the products of that subclass, here
        // one.
        tap(drawerGroup(activity, "Drinks"), "Juice");
        assertTrue(waitFor(() -> count(shown(activity).getView(), R.id.recycler_view_product_by_p_class) == 1));
        assertEquals("Mango Juice 1L", texts(shown(activity).getView()).get(0));
    }

    @Test
    public void searchListsAllThenNarrowsAndReportsNoMatch() {
        Activity activity = home();
        // Tapping the search field opens the search screen, which lists all 16 products before
        // anything is typed.
        activity.findViewById(R.id.ac_tv_product_search).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof SearchProductFragment
                && count(shown(activity).getView(), R.id.recycler_view_search_product) == 16));
        View search = shown(activity).getView();
        EditText input = search.findViewById(R.id.ac_et_search_product_input);
        // The list filters as the text changes, with no submit step. "tea" leaves one match.
        input.setText("tea");
        assertTrue(waitFor(() -> count(search, R.id.recycler_view_search_product) == 1));
        assertEquals("Green Tea 50 Bags", texts(search.findViewById(R.id.recycler_view_search_product)).get(0));
        input.setText("polo sh");
        assertTrue(waitFor(() -> count(search, R.id.recycler_view_search_product) == 4));
        // A query with no match empties the list and shows a snackbar that quotes the query.
        input.setText("xyz");
        assertTrue(waitFor(() -> count(search, R.id.recycler_view_search_product) == 0));
        assertTrue(waitFor(() -> snackbar(activity).equals("No products found for \"xyz\"")));

        input.setText("speaker");
        assertTrue(waitFor(() -> count(search, R.id.recycler_view_search_product) == 1));
        // Opening the only "speaker" match leads to the details whose name view reads P-006, the
        // same product as grid row 5 in the next test.
        assertEquals("P-006", text(openRow(activity, R.id.recycler_view_search_product, 0), R.id.ac_tv_details_name));
    }

    @Test
    public void productDetailsShowPricesGalleryPagesAndAddToCart() {
        Activity activity = home();
        // Position 5 is the sixth and last product of the first page.
        View details = openRow(activity, R.id.recycler_view_product, 5);
        assertEquals("P-006", text(details, R.id.ac_tv_details_name));
        assertEquals("Code : P-006", text(details, R.id.ac_tv_details_code));
        // Shows the current price next to the higher old price.
        assertEquals("BDT 2250.00", text(details, R.id.ac_tv_current_price));
        assertEquals("BDT 2500.00", text(details, R.id.ac_tv_old_price));

        GridView gallery = details.findViewById(R.id.gv_multiple_image_container);
        // The gallery holds four images once their list arrives.
        assertTrue(waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 4));
        ImageView third = (ImageView) gallery.getChildAt(2), zoom = details.findViewById(R.id.ivt_prod_details);
        assertTrue(waitFor(() -> loaded(third) && loaded(zoom)));
        // Clicking the third thumbnail loads its picture into the zoom view. The equal pixel check
        // shows that both now show the same picture.
        gallery.performItemClick(third, 2, 2);
        assertTrue(waitFor(() -> loaded(zoom) && pixel(zoom) == pixel(third)));

        ViewPager pages = details.findViewById(R.id.view_pager_product_details);
        // The first tab's page starts with the features, split by ';', and the weight.
        assertTrue(texts(pages).get(0).startsWith("10 W output;12 h battery;Bluetooth 5.0\nWeight : 450 g"));
        selectTab(details, 1);
        // The second tab shows the terms, and the third shows the reviews.
        assertEquals("Prices include VAT where stated.", text(pages, R.id.ac_tv_terms).trim());
        selectTab(details, 2);
        assertTrue(texts(pages).contains("Loud and clear sound."));

        details.findViewById(R.id.ac_tv_add_to_carts).performClick();
        // Runs 600 ms of looper time so that the posted work of the add finishes before the cart
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, CartHelper.getCart().getTotalQuantity());
        // The badge in the bottom menu follows the cart quantity.
        assertEquals("1", text(activity.findViewById(R.id.bottom_menu), R.id.tv_cart_product_count));

        // The pages are the details screen's own and leave with it.
        activity.onBackPressed();
        assertTrue(waitFor(() -> shown(activity) instanceof AllProductFragment));
        // Compares packages, so every fragment from ReviewSuccessFragment's package counts here,
        // not only that class.
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f.getClass().getPackage() == ReviewSuccessFragment.class.getPackage()));
    }

    @Test
    public void productWithVariantsIsPickedByColourSizeAndRemark() {
        Activity activity = home();
        View home = shown(activity).getView();
        scrollToEnd(home, 12);
        scrollToEnd(home, 16);
        RecyclerView grid = home.findViewById(R.id.recycler_view_product);
        // Index 12 is the first product of the third page, which is why both scrolls are needed.
        // Its "more options" button opens the details with the variant pickers.
        grid.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.ac_tv_more_options).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof ProductDetailsFragment));
        View details = shown(activity).getView();
        RecyclerView colours = details.findViewById(R.id.recycler_view_product_color);
        RecyclerView sizes = details.findViewById(R.id.recycler_view_product_size);
        assertEquals(List.of("Red", "Blue"), texts(colours));
        // Choosing "Blue" fills the size list with that colour's sizes, M and L.
        tap(colours, "Blue");
        assertEquals(List.of("M", "L"), texts(sizes));
        // Adding with no size chosen is refused with a snackbar instead of an add.
        tap(details, "Add to Cart");
        assertTrue(waitFor(() -> snackbar(activity).equals("Please Choose a option")));

        tap(sizes, "L");
        // Choosing "L" adds the remark options to the same list, between M and L.
        assertEquals(List.of("M", "Gift wrap", "Name tag", "L"), texts(sizes));
        tap(sizes, "Name tag");
        // A second tap on "Name tag" takes it off again, so only "Gift wrap" ends up in the added
        // item's names.
        tap(sizes, "Name tag");
        tap(sizes, "Gift wrap");
        tap(details, "Add to Cart");
        // The cart was cleared in home(), so its first key is the item just added.
        Products added = (Products) CartHelper.getCart().getItemWithQuantity().keySet().iterator().next();
        // The name joins the code, colour and size with '-'. The names join the code and the
        // chosen remark with ','.
        assertEquals(List.of("SH-01-Blue-L", "SH-01,Gift wrap", 16), List.of(added.getName(), added.getNames(), added.getId()));
    }

    @Test
    public void instantProductOpensItsRecipeCardFromTheGrid() {
        Activity activity = home();
        RecyclerView grid = shown(activity).getView().findViewById(R.id.recycler_view_product);
        // Tapping this row opens a recipe card dialog instead of the details screen.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Picks, among the dialogs on screen, the one that holds the recipe card list.
        Dialog card = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.rv_recipe_card) != null)
                .findFirst().orElseThrow();
        RecyclerView rows = card.findViewById(R.id.rv_recipe_card);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 4));
        List<String> shownTexts = texts(card.getWindow().getDecorView());
        assertEquals("Recipe Card of P-002", shownTexts.get(0));
        assertTrue(shownTexts.contains("RM-03\nBoiled egg"));
    }

    @Test
    public void reviewIsCheckedStoredAndListed() throws IOException {
        Activity activity = home();
        // Reads the stored count before the app loads anything, so the counter and later submits
        // can be checked against it.
        int stored = storedReviews("P-001");
        View details = openRow(activity, R.id.recycler_view_product, 0);
        assertTrue(waitFor(() -> text(details, R.id.ac_tv_review_counter).equals(String.valueOf(stored))));
        selectTab(details, 2);
        ViewPager pages = details.findViewById(R.id.view_pager_product_details);
        // The reviews load on their own, so the test waits until one of them shows before reading
        // the page.
        assertTrue(waitFor(() -> withText(pages, "Would buy again") != null));
        assertTrue(texts(pages).containsAll(List.of("Rahim", "Crispy and fresh.", "Fresh", "Good value", "Well packed")));

        ((EditText) pages.findViewById(R.id.ac_et_reviewer_telephone)).setText("01855555555");
        ((EditText) pages.findViewById(R.id.ac_et_reviewer_email)).setText("karim.rahman@mail.example");
        // Picks the "Tasty" option inside the review form.
        tap(pages.findViewById(R.id.llc_review_content), "Tasty");
        tap(pages, "Submit");
        // With no name the submit stops at a toast, and the stored count stays unchanged.
        assertEquals("Name is empty", ShadowToast.getTextOfLatestToast());
        ShopHarness.settle();
        assertEquals(stored, storedReviews("P-001"));

        ((EditText) pages.findViewById(R.id.ac_et_reviewer_name)).setText("Karim");
        // The submit inside this block meets the failing answers set up by answering(500, "", 0,
        // ...). The app shows the server error snackbar, and nothing is stored.
        ShopHarness.answering(500, "", 0, () -> {
            tap(pages, "Submit");
            assertTrue(waitFor(() -> snackbar(activity).equals("Something went wrong with the server. Please try again.")));
        });
        assertEquals(stored, storedReviews("P-001"));
        // With the normal answers back, the same form is stored, the success screen opens and the
        // count goes up by one.
        tap(pages, "Submit");
        assertTrue(waitFor(() -> shown(activity) instanceof ReviewSuccessFragment));
        assertEquals(stored + 1, storedReviews("P-001"));

        activity.onBackPressed();
        assertTrue(waitFor(() -> shown(activity) instanceof AllProductFragment
                && count(shown(activity).getView(), R.id.recycler_view_product) > 0));
        // Opening the same product again shows the raised counter and the new review in the
        // reviews tab.
        View again = openRow(activity, R.id.recycler_view_product, 0);
        assertTrue(waitFor(() -> text(again, R.id.ac_tv_review_counter).equals(String.valueOf(stored + 1))));
        selectTab(again, 2);
        assertTrue(waitFor(() -> withText(again.findViewById(R.id.view_pager_product_details), "Karim") != null));
    }

    @Test
    public void leavingTheAppBeforeAScreensRequestFailsEndsQuietly() {
        // A category, the search and a product's details each send their requests to a failing server,
        // and the system closes the app before the failures come back.
        for (int screen = 0; screen < 3; screen++) {
            Activity activity = home();
            View home = shown(activity).getView();
            // The lambda needs an effectively final copy of the loop index.
            int shownScreen = screen;
            ShopHarness.answering(500, "", 0, () -> {
                // Index 0 uses the "Food" tile, 1 the search field and 2 the first grid row. The
                // loop below climbs from the label to a clickable parent.
                View open = shownScreen == 1 ? activity.findViewById(R.id.ac_tv_product_search) : shownScreen == 2
                        ? ((RecyclerView) home.findViewById(R.id.recycler_view_product)).getChildAt(0) : withText(home, "Food");
                while (!open.isClickable()) open = (View) open.getParent();
                open.performClick();
                ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
                // Checks that the screen for this index has opened before the app goes away.
                assertTrue(List.of(ProductByPClassFragment.class, SearchProductFragment.class,
                        ProductDetailsFragment.class).get(shownScreen).isInstance(shown(activity)));
                Instrumentation system = InstrumentationRegistry.getInstrumentation();
                // Calls pause, stop and destroy in the order the system uses when it closes an
                // activity.
                system.callActivityOnPause(activity);
                system.callActivityOnStop(activity);
                system.callActivityOnDestroy(activity);
                // settle() lets the failing answers come back after the activity is destroyed. The
                // test passes as long as nothing throws while they are handled.
                ShopHarness.settle();
            });
        }
    }

    @Test
    public void discountAndTaxAreTheSameFromASliderAndFromTheProductList() {
        Activity activity = home();
        // vp_product_5 is the fifth slider, whose section has no title.
        ViewPager untitled = shown(activity).getView().findViewById(R.id.vp_product_5);
        // Page 3 of this slider holds the Polo Shirt that is tapped.
        untitled.setCurrentItem(3);
        idle();
        tap(untitled, "Polo Shirt");
        assertTrue(waitFor(() -> shown(activity) instanceof ProductDetailsFragment));
        Products fromSlider = shownProduct(activity);
        // From the slider the details show 180.00 against an old price of 200.00.
        assertEquals("BDT 180.00", text(shown(activity).getView(), R.id.ac_tv_current_price));
        assertEquals("BDT 200.00", text(shown(activity).getView(), R.id.ac_tv_old_price));

        activity.onBackPressed();
        assertTrue(waitFor(() -> shown(activity) instanceof AllProductFragment));
        activity.findViewById(R.id.ac_tv_product_search).performClick();
        assertTrue(waitFor(() -> shown(activity) instanceof SearchProductFragment));
        ((EditText) shown(activity).getView().findViewById(R.id.ac_et_search_product_input)).setText("SH-01-Red-M");
        // Searching the variant's exact code reaches the same product through the list.
        assertTrue(waitFor(() -> count(shown(activity).getView(), R.id.recycler_view_search_product) == 1));
        openRow(activity, R.id.recycler_view_search_product, 0);
        Products fromList = shownProduct(activity);

        for (Products p : List.of(fromSlider, fromList)) {
            // compareTo ignores BigDecimal scale, so 180 and 180.00 count as equal. Tax 9 is 5
            // percent of 180. Both paths must give the same values.
            assertEquals(180.0, p.getCurrentPrice(), 0);
            assertEquals(0, new BigDecimal("180").compareTo(p.getCartPrice()));
            assertEquals(0, new BigDecimal("9").compareTo(p.getTaxPrice()));
        }
    }

    @Test
    public void sliderItemMissingARequiredKeyDropsOnlyItsSlider() {
        // Edits the server's product 12 in place, taking away its "brand" key before home loads.
        JsonObject notebook = ShopHarness.server().product("12");
        JsonElement brand = notebook.remove("brand");
        try {
            View home = shown(home()).getView();
            // Only the fourth slider's container is gone, while the main slider and the second,
            // third and fifth stay visible.
            assertEquals(View.GONE, home.findViewById(R.id.llc_vp4_container).getVisibility());
            int[] others = {R.id.rl_main_vp_container, R.id.llc_vp2_container, R.id.llc_vp3_container, R.id.llc_vp5_container};
            for (int id : others) {
                assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            }
        } finally {
            // Puts the key back even when a check fails, so later tests see product 12 whole.
            notebook.add("brand", brand);
        }
    }
}
