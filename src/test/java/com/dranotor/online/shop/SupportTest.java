/*
 * Drives the support screens of a signed-in customer under Robolectric. The tests cover the chat
 * thread and its type filter, the complaint form's checks in the order it makes them, and a stored
 * complaint appearing in the thread. They also cover answers that lack their lists and answers
 * that arrive after the phone has turned. Each test signs in through openSupport, which waits
 * until the chat types and the message list have loaded. openComplaint then waits for the bought
 * products, submitShows submits and waits for a snackbar, and pickDate fills a field through its
 * date dialog and then its time dialog.
 */
package com.dranotor.online.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.view.fragment.support.ChatFragment;
import com.dranotor.online.shop.view.fragment.support.ComplainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The support chat and complaints. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /** Signs in on the login wall and opens the dashboard's Support tab. */
    private static Activity openSupport(String mobile, String password) {
        Activity main = ShopHarness.signIn(mobile, password);
        main.findViewById(R.id.navigation_user_account).performClick();
        // The Support button is clicked only once the latest dialog, put up as the account tab
        // opens, is no longer showing.
        assertTrue(ShopHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        main.findViewById(R.id.ac_tv_support).performClick();
        ShopHarness.idle();
        Spinner types = main.findViewById(R.id.sp_chat_type_list);
        RecyclerView list = main.findViewById(R.id.rv_support_list);
        // The spinner's items and the list's adapter arrive asynchronously; waiting for both means
        // every test starts from a loaded chat screen.
        assertTrue(ShopHarness.waitFor(() -> types.getCount() > 0 && list.getAdapter() != null));
        return main;
    }

    private static Spinner openComplaint(Activity main) {
        main.findViewById(R.id.iv_complain).performClick();
        ShopHarness.idle();
        Spinner products = main.findViewById(R.id.sp_product_list);
        // The product spinner still holds two entries when the answer has no product list, as the
        // list-less answer later shows, so a count above two means bought products have arrived.
        assertTrue(ShopHarness.waitFor(() -> products.getCount() > 2));
        return products;
    }

    private static void submitShows(Activity main, String message) {
        main.findViewById(R.id.tv_complain_submit).performClick();
        // The expected message doubles as the assertion's failure text, so a failed wait names the
        // check that did not appear.
        assertTrue(message, ShopHarness.waitFor(() -> message.equals(ShopHarness.snackbar(main))));
        // The four idle seconds let this snackbar time out, so the next submitShows reads its own
        // snackbar and not this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static List<String> thread(Activity activity) {
        return ShopHarness.texts(activity.findViewById(R.id.rv_support_list));
    }

    private static void pickDate(Activity activity, int id, int hour, int minute) {
        activity.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month numbers count from 0, so the pick 2030, 2, 7 is March 7: it shows as "03-07-2030"
        // on the field and as "Mar 07, 2030" in the thread.
        date.updateDate(2030, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopHarness.idle();
        // Confirming the date opens the time dialog, which only then becomes the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given on a 24-hour clock: 14 and 5 come back on the field as "02:05" with
        // PM. The seconds are not picked, so the assertions match them with a regex.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopHarness.idle();
    }

    @Test
    public void chatShowsTheThreadFiltersByTypeAndOpensAComplaint() {
        Activity main = openSupport("01711111111", "alice123");
        Spinner types = main.findViewById(R.id.sp_chat_type_list);
        RecyclerView list = main.findViewById(R.id.rv_support_list);
        // The three spinner items are the prompt plus two distinct product details, and the thread
        // starts with three messages.
        assertTrue(ShopHarness.waitFor(() -> types.getCount() == 3 && list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        assertEquals(List.of("Select support type", "Bluetooth Speaker,P-006,", "General Query,"),
                List.of(types.getItemAtPosition(0).toString(), types.getItemAtPosition(1).toString(), types.getItemAtPosition(2).toString()));
        assertEquals(List.of("General Query,", "Late delivery", "My dine-in order came an hour late.",
                "Priority 1 : May 07, 2024 12:30:00 PM", "May 06, 2024 09:00:00 PM"), thread(main));

        // Passing false selects without animation; picking the speaker's details narrows the
        // thread to that product's two messages.
        types.setSelection(1, false);
        assertTrue(ShopHarness.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // The first message shows two priorities, and the reply shows only its text and its time.
        assertEquals(List.of("Bluetooth Speaker,P-006,", "No sound", "The speaker gives no sound after charging.",
                "Priority 1 : May 05, 2024 10:00:00 AM", "Priority 2 : May 06, 2024 10:00:00 AM", "May 04, 2024 06:00:00 PM",
                "Bluetooth Speaker,P-006,", "Sorry for the trouble. A technician will call you on 5 May.",
                "May 04, 2024 07:15:00 PM"), thread(main));

        openComplaint(main);
        assertTrue(ShopHarness.shownFragment(main, R.id.frame_container) instanceof ComplainFragment);
        ((AppCompatActivity) main).getOnBackPressedDispatcher().onBackPressed();
        // After the back press, idle lets the fragment change finish; the chat then reloads its
        // thread, which the wait below looks for.
        ShopHarness.idle();
        assertTrue(ShopHarness.shownFragment(main, R.id.frame_container) instanceof ChatFragment);
        assertTrue(ShopHarness.waitFor(() -> thread(main).contains("My dine-in order came an hour late.")));

        // The phone turns as the complaint screen opens: its product list comes to a screen that has gone.
        main.findViewById(R.id.iv_complain).performClick();
        // recreate runs right after the click, before the product list has been answered.
        main.recreate();
        // No assertion follows: the test passes as long as nothing throws while the late answer
        // settles.
        ShopHarness.settle();
    }

    @Test
    public void complaintIsCheckedStoredAndShownInTheThread() {
        Activity main = openSupport("01722222222", "bob123");
        Spinner products = openComplaint(main);
        assertEquals(4, products.getCount());
        assertEquals("Select a product\n", products.getItemAtPosition(0).toString());
        // The entry's toString joins the name, the code in brackets, the purchase date, the
        // description and the order number with line breaks.
        assertEquals("Cotton Shirt\n(P-008)\nBought: 28-03-2024\n100% cotton, regular fit\nORD-1003/", products.getItemAtPosition(2).toString());

        // Nothing is picked yet, so the product check fails first.
        submitShows(main, "Please select a product");

        LinearLayout options = main.findViewById(R.id.ll_complain_list);
        // Picking a product loads its complaint options into the layout, one CheckBox each.
        products.setSelection(1, false);
        assertTrue(ShopHarness.waitFor(() -> ShopHarness.texts(options).equals(List.of("Late delivery", "Wrong item", "Billing issue", "Other"))));
        ((CheckBox) options.getChildAt(0)).setChecked(true);
        // Switching the product replaces the options, so the "Late delivery" box ticked above is
        // gone and only "Overheating" is sent.
        products.setSelection(3, false);
        assertTrue(ShopHarness.waitFor(() -> ShopHarness.texts(options).equals(List.of("Not charging", "Overheating"))));
        ((CheckBox) options.getChildAt(1)).setChecked(true);
        ((EditText) main.findViewById(R.id.et_comments)).setText("It stops at half charge.");
        // The first date is set to 2:05 PM and the second to 12:30 PM, both on 7 March 2030.
        pickDate(main, R.id.tv_date, 14, 5);
        pickDate(main, R.id.tv_date2, 12, 30);
        assertTrue(((TextView) main.findViewById(R.id.tv_date)).getText().toString().matches("03-07-2030 02:05:\\d\\d PM"));
        main.findViewById(R.id.tv_complain_submit).performClick();

        assertTrue(ShopHarness.waitFor(() -> ShopHarness.shownFragment(main, R.id.frame_container) instanceof ChatFragment));
        assertTrue(ShopHarness.waitFor(() -> "Your complaint has been submitted".equals(ShopHarness.snackbar(main))));
        RecyclerView list = main.findViewById(R.id.rv_support_list);
        Spinner types = main.findViewById(R.id.sp_chat_type_list);
        // The new complaint is this customer's only ticket: one message in the list, and the
        // prompt plus its product details in the spinner.
        assertTrue(ShopHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && types.getCount() == 2));
        // The details come back as one comma-joined string with the name, code, purchase date,
        // features, order, warranty, validity and next service date.
        String details = "Power Bank 10000mAh,P-007,Bought: 28-03-2024,Fast charging;Dual USB,ORD-1003,6 Months,"
                + "Validity: 6 months,Next service: 2024-09-28";
        assertEquals(details, types.getItemAtPosition(1).toString());
        List<String> shown = thread(main);
        // Only the ticked option and the comment follow the details.
        assertEquals(List.of(details, "Overheating", "It stops at half charge."), shown.subList(0, 3));
        // The priorities come back in the thread's own format, with the month name first.
        assertTrue(shown.get(3).matches("Priority 1 : Mar 07, 2030 02:05:\\d\\d PM"));
        assertTrue(shown.get(4).matches("Priority 2 : Mar 07, 2030 12:30:\\d\\d PM"));
        assertEquals(6, shown.size());

        // Answers without their lists: no products bought, no chat types, no messages.
        ShopHarness.answering(200, "{\"code\":200,\"message\":\"OK\"}", 0, () -> {
            // The views are looked up again on every poll, with a null check, because they belong
            // to whichever fragment is shown at that moment.
            main.findViewById(R.id.iv_complain).performClick();
            assertTrue(ShopHarness.waitFor(() -> main.findViewById(R.id.sp_product_list) != null
                    && ((Spinner) main.findViewById(R.id.sp_product_list)).getCount() == 2));
            ((AppCompatActivity) main).getOnBackPressedDispatcher().onBackPressed();
            // Back on the chat, an answer with no types leaves only one spinner entry and an
            // adapter with no items.
            assertTrue(ShopHarness.waitFor(() -> main.findViewById(R.id.sp_chat_type_list) != null
                    && ((Spinner) main.findViewById(R.id.sp_chat_type_list)).getCount() == 1
                    && ((RecyclerView) main.findViewById(R.id.rv_support_list)).getAdapter() != null));
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_support_list)).getAdapter().getItemCount());
        });
    }

    @Test
    public void submitNamesEachMissingPart() {
        Activity main = openSupport("01722222222", "bob123");
        Spinner products = openComplaint(main);
        LinearLayout options = main.findViewById(R.id.ll_complain_list);
        products.setSelection(1, false);
        assertTrue(ShopHarness.waitFor(() -> options.getChildCount() == 4));
        // A product is chosen, but there is no comment and no ticked box.
        submitShows(main, "Please write a comment or select an item");
        CheckBox other = (CheckBox) options.getChildAt(3);
        // Ticking "Other" is enough for the comment rule, so the next missing part, the date, is
        // named.
        other.setChecked(true);
        submitShows(main, "Please select a date");
        other.setChecked(false);
        submitShows(main, "Please write a comment or select an item");
        // Position 0 is the prompt, so the product check fails again, ahead of the other checks.
        products.setSelection(0, false);
        ShopHarness.idle();
        submitShows(main, "Please select a product");
        // Every submit failed, so the form is still shown.
        assertTrue(ShopHarness.shownFragment(main, R.id.frame_container) instanceof ComplainFragment);

        // The phone turns as back opens the chat: its chat types come to a screen that has gone.
        ((AppCompatActivity) main).getOnBackPressedDispatcher().onBackPressed();
        // recreate follows the back press at once, before the chat types have been answered.
        main.recreate();
        // As in the chat test, the test passes if nothing throws while the late answer settles.
        ShopHarness.settle();
    }
}
