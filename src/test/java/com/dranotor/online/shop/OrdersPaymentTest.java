/*
 * End-to-end tests of the shop app under Robolectric that sign in as a member or a waiter, tap
 * through the real screens and check what they show. Server calls go to a stub reached through
 * ShopHarness, and the tests wait on those answers with waitFor before reading lists or Snackbar
 * messages. Shared state carries over between tests: the cart singleton, the Bluetooth adapter and
 * its paired printer, the network info, and the stub's data, which a transfer or payment changes
 * for later tests. Helpers open the dashboard, find rows by their text, pick dates, confirm
 * dialogs, read Snackbar text, capture the bytes sent to a paired printer, and query the stub
 * directly.
 */
package com.dranotor.online.shop;

import static com.dranotor.online.shop.ShopHarness.idle;
import static com.dranotor.online.shop.ShopHarness.settle;
import static com.dranotor.online.shop.ShopHarness.signIn;
import static com.dranotor.online.shop.ShopHarness.shownFragment;
import static com.dranotor.online.shop.ShopHarness.snackbar;
import static com.dranotor.online.shop.ShopHarness.texts;
import static com.dranotor.online.shop.ShopHarness.waitFor;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.view.fragment.users.AccountFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Orders, transfer bills, order details and payment, transaction history and printing. */
@RunWith(RobolectricTestRunner.class)
public class OrdersPaymentTest {

    @Test
    public void memberSeesHerPlacedOrderUnderNewAndTheStatusTabs() {
        // The cart is a process-wide singleton, so earlier tests may leave items in it; clearing
        // it makes the placed order hold only the one product, which the row checks below rely on
        // as quantity 1 and total 60.00.
        CartHelper.getCart().clear();
        Activity a = signIn("01711111111", "alice123");
        RecyclerView grid = a.findViewById(R.id.recycler_view_product);
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        row(grid, "Potato Chips 100g").findViewById(R.id.ac_tv_add_to_cart).performClick();
        // Advancing the main looper by 600 ms runs any delayed work queued by the add-to-cart tap
        // before the cart tab is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(R.id.navigation_cart).performClick();
        settle();
        a.findViewById(R.id.ac_tv_pick_up).performClick();
        settle();
        a.findViewById(R.id.ac_tv_order_confirm).performClick();
        // Confirming opens a PIN dialog, which is the newest dialog; the code typed into pv_otp is
        // checked when verify is tapped.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pv_otp)).setText("1111");
        pin.findViewById(R.id.ac_tv_verify_otp).performClick();
        assertTrue(waitFor(() -> String.valueOf(snackbar(a)).endsWith(" placed successfully")));
        // The order number is taken as the second word of the Snackbar, so the message must keep
        // that word order; for a message such as "Order 17 placed successfully" it yields "17".
        String number = snackbar(a).split(" ")[1];

        RecyclerView orders = a.findViewById(R.id.recycler_view_order);
        assertTrue(waitFor(() -> texts(orders).contains(number)));
        List<String> placed = texts(row(orders, number));
        // The first two texts of the row are skipped because the placement time changes on every
        // run.
        assertEquals(List.of("Alice Rahman", "1", "60.00", "Pay Now", "Details"), placed.subList(2, placed.size()));

        // The pending tab filters by status, so the order just placed must not appear there while
        // an older pending order does.
        a.findViewById(R.id.rd_pending).performClick();
        assertTrue(waitFor(() -> texts(orders).contains("ORD-1000")));
        assertFalse(texts(orders).contains(number));
        a.findViewById(R.id.rd_review).performClick();
        assertTrue(waitFor(() -> texts(orders).contains("ORD-1001")));
        // The review tab lists exactly one order, so its whole row is compared, including the date
        // text.
        assertEquals(List.of("ORD-1001", "2024-04-20 17:45:00", "Alice Rahman", "1", "162.00", "Pay Now", "Details"), texts(orders));
    }

    @Test
    public void waiterSearchesHisOrdersByDate() {
        Activity a = signIn("01733333333", "waiter123");
        RecyclerView orders = dashboard(a);
        // Choosing a To Date before a From Date is refused with a Snackbar, and no picker is used.
        a.findViewById(R.id.ac_et_to_date).performClick();
        assertEquals("Please select From Date first", message(a));

        // Months here are 1-based; pickDate converts them for the picker. The range 7 to 31 May
        // holds no orders, so the list must empty.
        pickDate(a, R.id.ac_et_from_date, 2024, 5, 7);
        pickDate(a, R.id.ac_et_to_date, 2024, 5, 31);
        assertTrue(waitFor(() -> texts(orders).isEmpty()));
        // Picking a new From Date clears the To Date, as the next assertion checks, so the range
        // has to be completed again.
        pickDate(a, R.id.ac_et_from_date, 2024, 5, 1);
        assertEquals("", ((TextView) a.findViewById(R.id.ac_et_to_date)).getText().toString());
        pickDate(a, R.id.ac_et_to_date, 2024, 5, 6);
        assertTrue(waitFor(() -> !texts(orders).isEmpty()));
        assertEquals(List.of("ORD-1002", "2024-05-06 20:10:00"), texts(orders).subList(0, 2));
        // Index 2, the customer name, is skipped; the quantity, total and Details label follow it.
        assertEquals(List.of("3", "164.00", "Details"), texts(orders).subList(3, 6));

        // Opened offline, the dashboard has no member list: the transfer's member search finds no one.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored once the dashboard has opened
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        a.findViewById(R.id.navigation_user_account).performClick();
        settle();
        // Restoring the network lets the date search below reach the stub while the member list
        // stays as loaded on open.
        shadowOf(cm).setActiveNetworkInfo(online);
        RecyclerView found = a.findViewById(R.id.recycler_view_order);
        pickDate(a, R.id.ac_et_from_date, 2024, 5, 1);
        pickDate(a, R.id.ac_et_to_date, 2024, 5, 6);
        assertTrue(waitFor(() -> !texts(found).isEmpty()));
        row(found, "ORD-1002").findViewById(R.id.ac_cb_chk).performClick();
        a.findViewById(R.id.ac_tv_transfer_bills).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_holder_member).performClick();
        View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ac_et_dine_in_tbl)).setText("Bob");
        // Typing a name filters the popup list of members; with no list loaded, the filter has
        // nothing to match.
        assertEquals(0, ((ListView) popup.findViewById(R.id.lv_dine_in_tbl)).getCount());
    }

    @Test
    public void waiterTransfersBillsToAMemberWithHerPin() throws IOException {
        // The printer is paired before signing in so the transfer's with-print receipt is captured
        // in this stream.
        ByteArrayOutputStream printed = pairPrinter();
        Activity a = signIn("01733333333", "waiter123");
        RecyclerView orders = dashboard(a);
        a.findViewById(R.id.ac_tv_transfer_bills).performClick();
        // Transferring with no order ticked is refused before any dialog opens.
        assertEquals("Please select at least one order!", message(a));
        row(orders, "ORD-1002").findViewById(R.id.ac_cb_chk).performClick();
        a.findViewById(R.id.ac_tv_transfer_bills).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        // Idling lets the dialog fill its list of the selected orders before their texts are read.
        idle();
        assertTrue(texts(transfer.findViewById(R.id.lv_tb_details)).containsAll(List.of("ORD-1002", "164.00")));
        transfer.findViewById(R.id.rl_holder_member).performClick();
        ListView members = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dine_in_tbl);
        // The member at position 1 of the popup list is Bob Karim, as the dialog header then
        // confirms.
        shadowOf(members).performItemClick(1);
        assertEquals("Transfer amount to Bob Karim", ((TextView) transfer.findViewById(R.id.ac_tv_member_nm)).getText().toString());

        EditText pin = transfer.findViewById(R.id.pv_member_otp);
        // A wrong PIN is tried first; the check at 478 then shows through the stub that Bob's
        // member orders still lack ORD-1002, so nothing moved.
        pin.setText("1234");
        transfer.findViewById(R.id.ac_tv_with_print).performClick();
        confirm();
        assertTrue(waitFor(() -> "Wrong PIN".equals(message(transfer))));
        assertFalse(stub("order_download.php?user_type=Member&order_type=33333&customer_id=bob&search=init").contains("ORD-1002"));

        pin.setText("2222");
        transfer.findViewById(R.id.ac_tv_with_print).performClick();
        confirm();
        // Success closes the dialog and the dashboard row then shows the new holder's name.
        assertTrue(waitFor(() -> !transfer.isShowing() && texts(orders).contains("Bob Karim")));
        assertEquals("1 invoice(s) transferred to Bob Karim", message(a));
        // A transferred order's checkbox becomes ticked and disabled, so it can't be selected for
        // another transfer; tapping its number only explains why.
        assertTrue(waitFor(() -> {
            CheckBox done = row(orders, "ORD-1002").findViewById(R.id.ac_cb_chk);
            return done.isChecked() && !done.isEnabled();
        }));
        row(orders, "ORD-1002").findViewById(R.id.llc_order_no).performClick();
        assertEquals("This invoice already transfer to Bob Karim", message(a));
        assertTrue(stub("order_download.php?user_type=Member&order_type=33333&customer_id=bob&search=init").contains("ORD-1002"));
        // Printing runs off the main thread, so the test waits until the receipt's footer line and
        // its trailing blank lines have arrived.
        assertTrue(waitFor(() -> printed.toString(ISO_8859_1).endsWith("Developed by devstudio.example\n\n\n\n\n")));
        String receipt = printed.toString(ISO_8859_1);
        assertTrue(receipt.contains("Demo Shop Ltd.\n"));
        // The receipt lists each order on two lines, holder name with quantity and then date with
        // amount, under a 32-character rule line.
        assertTrue(receipt.contains("1.Alice Rahman        3\n2024-05-06 20:10:00   164.0\n"
                + "--------------------------------\nTransfer amount to Bob Karim 164.00\n"));
    }

    @Test
    public void orderDetailsShowTheTotalsAndTheMinimumOrCustomPaymentChoice() {
        Activity a = signIn("01711111111", "alice123");
        RecyclerView orders = dashboard(a);
        // Pay Now is on the pending order ORD-1000 from the member's pending tab.
        a.findViewById(R.id.rd_pending).performClick();
        assertTrue(waitFor(() -> texts(orders).contains("ORD-1000")));
        row(orders, "ORD-1000").findViewById(R.id.tv_order_pay_now).performClick();
        settle();
        View details = shownFragment(a, R.id.frame_container).getView();
        List<String> shown = texts(details);
        // The first six texts are skipped. Worked totals: 2250.00 plus 2 × 60.00 gives 2370.00;
        // 15% VAT is 355.50; with 50.00 shipping the payable is 2775.50, and the 10% minimum is
        // 277.55.
        assertEquals(List.of("Bluetooth Speaker", "1", "2250.00", "2250.00", "Potato Chips 100g", "2", "60.00", "120.00",
                "Total", "2370.00", "VAT 15%", "355.50", "Shipping Charge", "50.00", "Total Payable", "2775.50",
                "Pay total payable", "2775.50", "Pay 10% Minimum", "277.55"), shown.subList(6, 26));
        // The card type choice is hidden here, and proceeding only shows a placeholder message.
        assertEquals(View.GONE, details.findViewById(R.id.llc_card_type_holder).getVisibility());
        details.findViewById(R.id.tv_proceed_to_payment).performClick();
        assertEquals("Coming soon...", message(a));

        CheckBox total = details.findViewById(R.id.cb_total_payable), minimum = details.findViewById(R.id.cb_minimum_payment),
                custom = details.findViewById(R.id.cb_customize_payment);
        EditText amount = details.findViewById(R.id.ac_et_details_checked_customize_payment);
        // The three checkboxes act as one choice: custom enables the amount field, choosing
        // another unticks the rest, clears and disables the amount, and tapping the ticked one
        // again keeps it ticked.
        custom.performClick();
        assertTrue(custom.isChecked() && !total.isChecked() && !minimum.isChecked() && amount.isEnabled());
        amount.setText("500");
        minimum.performClick();
        assertTrue(minimum.isChecked() && !custom.isChecked() && !amount.isEnabled());
        assertEquals("", amount.getText().toString());
        minimum.performClick();
        assertTrue(minimum.isChecked());
        total.performClick();
        assertTrue(total.isChecked() && !minimum.isChecked());
    }

    @Test
    public void waiterPaysByCashCardWithPrintAndReturnsToTheDashboard() throws IOException {
        ByteArrayOutputStream printed = pairPrinter();
        // The stub keeps card balances between calls, so the balance is read before paying to
        // check the deduction afterwards.
        double balance = cardBalance("CC1001");
        Activity a = signIn("01733333333", "waiter123");
        View details = openOrder(a, "ORD-1002");
        // 164.00 plus 15% VAT of 24.60 gives 188.60, and the bill of 238.60 leaves 50.00, the same
        // shipping charge seen on ORD-1000.
        assertTrue(texts(details).containsAll(List.of("Instant Noodles Masala", "Mango Juice 1L", "164.00", "24.60", "238.60")));
        details.findViewById(R.id.ac_tv_cash_card).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(texts(pay.getWindow().getDecorView()).contains("Bill: 238.60"));
        EditText card = pay.findViewById(R.id.ac_et_cash_card_no);
        card.setText("CC1001");
        // The scanner button also verifies a typed number; once verified, the number field is
        // locked so the paid card can't change.
        pay.findViewById(R.id.ac_ib_qr_code_scanner).performClick();
        assertTrue(waitFor(() -> "Card verified".equals(message(pay))));
        assertFalse(card.isEnabled());

        pay.findViewById(R.id.ac_tv_with_print).performClick();
        confirm();
        // A completed payment closes the dialog and returns to the account dashboard.
        assertTrue(waitFor(() -> !pay.isShowing() && shownFragment(a, R.id.frame_container) instanceof AccountFragment));
        assertEquals(balance - 238.60, cardBalance("CC1001"), 0.001);
        // The order is Alice's, or Bob's once the transfer test has run.
        String ledgers = stub("transactions_history.php?customer_id=alice") + stub("transactions_history.php?customer_id=bob");
        assertTrue(ledgers.contains("\"details\":\"Cash card CC1001\""));
        // The receipt names the payment method and the paid amount on one line.
        assertTrue(waitFor(() -> printed.toString(ISO_8859_1).contains("Paid by (Cash Card)       238.60")));
    }

    @Test
    public void cashCardAndCardPaymentsAreRefusedUntilTheirChecksPass() {
        Activity a = signIn("01733333333", "waiter123");
        View details = openOrder(a, "ORD-1002");
        details.findViewById(R.id.ac_tv_cash_card).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        EditText card = pay.findViewById(R.id.ac_et_cash_card_no);
        // Paying before the card is verified is refused at once.
        pay.findViewById(R.id.ac_tv_with_out_print).performClick();
        assertEquals("Please cash card number verify first!", message(pay));
        card.setText("CC9999");
        pay.findViewById(R.id.ac_ib_qr_code_scanner).performClick();
        assertTrue(waitFor(() -> "Card not found".equals(message(pay))));
        // An unknown card leaves the number field editable for another try.
        assertTrue(card.isEnabled());
        card.setText("CC1002");
        pay.findViewById(R.id.ac_ib_qr_code_scanner).performClick();
        assertTrue(waitFor(() -> "Card verified".equals(message(pay))));
        pay.findViewById(R.id.ac_tv_with_out_print).performClick();
        // CC1002 verifies but its balance is below the bill, so payment is refused and no
        // confirmation AlertDialog is shown.
        assertEquals("Cash card balance is less than total payment!", message(pay));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pay.findViewById(R.id.ac_iv_bill_close).performClick();

        details.findViewById(R.id.ac_tv_card).performClick();
        Dialog byCard = ShadowDialog.getLatestDialog();
        byCard.findViewById(R.id.ac_tv_with_out_print).performClick();
        assertEquals("Please select a card type.", message(byCard));
        ((Spinner) byCard.findViewById(R.id.ac_sp_card_type)).setSelection(1);
        idle();
        byCard.findViewById(R.id.ac_tv_with_out_print).performClick();
        assertEquals("Please select a bank.", message(byCard));
        ((Spinner) byCard.findViewById(R.id.ac_sp_bank)).setSelection(2);
        idle();
        byCard.findViewById(R.id.ac_tv_with_out_print).performClick();
        // With card type and bank both chosen, paying without print asks for confirmation first.
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to payment with out print?",
                ((TextView) confirmation.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void transactionHistoryShowsTheLedgerWithItsRunningBalance() {
        Activity a = signIn("01722222222", "bob123");
        a.findViewById(R.id.navigation_user_account).performClick();
        settle();
        a.findViewById(R.id.ac_tv_report).performClick();
        settle();
        a.findViewById(R.id.rd_transaction_history).performClick();
        assertTrue(waitFor(() -> a.findViewById(R.id.rv_transaction_history) != null
                && ((RecyclerView) a.findViewById(R.id.rv_transaction_history)).getChildCount() >= 2));
        RecyclerView ledger = a.findViewById(R.id.rv_transaction_history);
        // Each ledger row has a combined text of date, reference, description and realized state,
        // then the amount and the running balance; the order debit of 2607.5 takes the balance
        // from 0 to 2607.5.
        assertEquals(List.of("2024-03-28 16:00:00\nORD-1003\nOrder ORD-1003\nUnRealized 0.0", "2607.5", "2607.5"),
                texts(ledger.getChildAt(0)));
        assertEquals("2607.5", ((TextView) ledger.getChildAt(0).findViewById(R.id.tv_amount_dr)).getText().toString());
        assertEquals(List.of("2024-03-29 10:00:00\nRCV-100\nPayment by CASH\nUnRealized 0.0", "2607.5", "0.0"),
                texts(ledger.getChildAt(1)));
        // The cash receipt credits 2607.5, so the running balance goes back to 0.0.
        assertEquals("2607.5", ((TextView) ledger.getChildAt(1).findViewById(R.id.tv_amount_cr)).getText().toString());

        // An empty answer is a server error; a failed one that comes after the phone turned reaches a screen that has gone.
        a.findViewById(R.id.rd_profile).performClick();
        // The stub answers status 200 with an empty body for the tap made in this block.
        ShopHarness.answering(200, "", 0, () -> {
            a.findViewById(R.id.rd_transaction_history).performClick();
            assertTrue(waitFor(() -> a.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast())));
        });
        a.findViewById(R.id.rd_profile).performClick();
        // Here a 500 answer arrives late, after recreate has replaced the screen; settle then lets
        // it be delivered, and the test only passes if that doesn't crash.
        ShopHarness.answering(500, "", 1500, () -> {
            a.findViewById(R.id.rd_transaction_history).performClick();
            idle();
            a.recreate();
        });
        settle();
    }

    @Test
    public void printingTellsWhyItFailedAndSendsTheReceiptToThePairedPrinter() {
        Activity a = signIn("01733333333", "waiter123");
        View details = openOrder(a, "ORD-1002");
        BluetoothAdapter bluetooth = adapter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // With Bluetooth off, and then with no paired device, printing stops with a message
        // instead of writing.
        shadowOf(bluetooth).setEnabled(false);
        details.findViewById(R.id.ac_tv_order_details_print).performClick();
        assertTrue(waitFor(() -> "Bluetooth is off, turn it on and try again".equals(message(a))));
        shadowOf(bluetooth).setEnabled(true);
        details.findViewById(R.id.ac_tv_order_details_print).performClick();
        assertTrue(waitFor(() -> "No paired printer found, pair the printer in the Bluetooth settings".equals(message(a))));

        ByteArrayOutputStream printed = pairPrinter();
        details.findViewById(R.id.ac_tv_order_details_print).performClick();
        // After a successful print the app goes back to the account dashboard and shows a
        // Snackbar.
        assertTrue(waitFor(() -> shownFragment(a, R.id.frame_container) instanceof AccountFragment));
        assertEquals("Printed successfully", message(a));
        String receipt = printed.toString(ISO_8859_1);
        // The receipt starts with ESC @, the ESC/POS reset command, before the order header.
        assertTrue(receipt.startsWith("\u001B@Order No : ORD-1002\nDate : 2024-05-06 20:10:00\n"));
        assertTrue(receipt.contains("--------------------------------\nTotal (Credit Mode)       238.60\n"));
    }

    /** Opens the dashboard's Orders tab and returns its list once it has loaded. */
    private static RecyclerView dashboard(Activity a) {
        // The list counts as loaded once it has at least one row, so this helper can't be used
        // when the list is expected to stay empty.
        a.findViewById(R.id.navigation_user_account).performClick();
        assertTrue(waitFor(() -> a.findViewById(R.id.recycler_view_order) != null
                && ((RecyclerView) a.findViewById(R.id.recycler_view_order)).getChildCount() > 0));
        return a.findViewById(R.id.recycler_view_order);
    }

    private static View openOrder(Activity a, String number) {
        // Tapping Details replaces the content of frame_container with the order's details; settle
        // lets that load finish.
        row(dashboard(a), number).findViewById(R.id.tv_order_details).performClick();
        settle();
        return shownFragment(a, R.id.frame_container).getView();
    }

    private static View row(ViewGroup list, String text) {
        // Only the rows a RecyclerView has currently laid out are its children, so a row that is
        // off screen isn't found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The failure lists every visible text, so a missing or renamed row can be seen in the
        // test output.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, hence month - 1; for example 2024, 5, 6 sets 6 May
        // 2024.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date listener, which may start a search or clear the other field.
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String message(Activity a) {
        return message(a.getWindow().getDecorView());
    }

    private static String message(Dialog d) {
        return message(d.getWindow().getDecorView());
    }

    /** The Snackbar text shown under root, or null; then lets it time out, so that the next one can show. */
    private static String message(View root) {
        // Idling first lets a pending Snackbar be shown before its text is read.
        idle();
        TextView view = root.findViewById(com.google.android.material.R.id.snackbar_text);
        String text = view == null ? null : view.getText().toString();
        // Four seconds exceeds Snackbar's long display time, so the next message can show in the
        // same view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return text;
    }

    private static BluetoothAdapter adapter() {
        // The adapter comes from the application's BluetoothManager, the same one the app's
        // printer code obtains.
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Bluetooth on with one paired printer; returns what is written to the printer's socket. */
    private static ByteArrayOutputStream pairPrinter() {
        // The connect permission is granted so the app may list bonded devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(Set.of(printer));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Robolectric hands out one socket for every device, so the app writes to this one.
            BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            // Writes of byte arrays are copied into the returned buffer, so the test can read what
            // the app sent.
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public synchronized void write(byte[] b, int off, int len) {
                    printed.write(b, off, len);
                }
            });
        } catch (IOException e) {
            // The checked exception is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return printed;
    }

    /** What the stub answers to an API call, as the app would receive it. */
    private static String stub(String call) throws IOException {
        ShopHarness.server();
        // The whole body is read as UTF-8, so the returned string is the complete answer the app
        // would parse.
        try (InputStream in = new URL("https://shop.example/api/" + call).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private static double cardBalance(String card) throws IOException {
        // The answer must be a JSON object with a numeric balance field, or parsing fails and the
        // test errors.
        return JsonParser.parseString(stub("cash_card_matching.php?cashCardNo=" + card)).getAsJsonObject().get("balance").getAsDouble();
    }
}
