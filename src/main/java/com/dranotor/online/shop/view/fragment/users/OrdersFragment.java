/*
 * Lists the signed-in user's orders from the server and, for waiters, lets selected orders be
 * transferred to a member, with an optional Bluetooth receipt. onAttach keeps the host context and
 * its FragmentChanger. onCreateView binds views, reads the "session" preferences and wires the
 * date pickers and the order-type radio group. onViewCreated then builds Gson and the adapter and
 * runs the first load, so gson and orderAdapter exist before getOrder's success path uses them.
 * The member popup writes memberName and memberFullName, which transferBill, transferBills and
 * printInvoice then read; apiFromDate carries the from-date picked in one listener into the search
 * made by the other.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.DineInTblAdapter;
import com.dranotor.online.shop.adapters.OrderAdapter;
import com.dranotor.online.shop.adapters.TransferBillAdapter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.PrintListener;
import com.dranotor.online.shop.model.DineInTable;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.model.res.DineInTableRes;
import com.dranotor.online.shop.model.res.OrderRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.BaseResponse;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.BluetoothPrinter;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Formatter;
import com.dranotor.online.shop.utils.KeyboardUtils;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Needs a host that implements FragmentChanger, and needs onAttach to run before onCreateView,
 * which reads SharedPreferences through the stored context.
 */
public class OrdersFragment extends Fragment {

    /**
     * Host activity cast in onAttach; a host without FragmentChanger fails with ClassCastException
     * at attach time. It is used only to open the order details screen.
     */
    private FragmentChanger changer;
    /**
     * Created in onViewCreated and shared by every response parser and by the transfer payload
     * serializer.
     */
    private Gson gson;
    /**
     * The last three are bound inside openTransferBillDialog and rebound for each new dialog, so
     * the member popup always updates the dialog that is currently open.
     */
    private AppCompatTextView acTvHeaderPayNow, acTvMemberNm, acTvBillMember, acTvMemberOtp;
    private Context context;
    private RecyclerView recyclerViewOrder;
    private OrderAdapter orderAdapter;
    /**
     * Pin entry area of the transfer dialog, made visible once a member is picked.
     */
    private LinearLayoutCompat llcPinCodeHolder;
    /**
     * Stays null until getMemberList gets an HTTP_OK reply; the popup's filter and click code
     * check for null before using it.
     */
    private DineInTblAdapter memberAdapter;
    /**
     * Both fields hold dd-MM-yyyy text, which the listeners split on "-" to preset their pickers.
     */
    private AppCompatEditText acEtFromDate, acEtToDate;

    /**
     * Taken once when the view is created; it gives today's date to the from picker when the field
     * is empty or does not split into three parts.
     */
    private Calendar calendar;

    /**
     * customer, userType and cashName come from the session in onCreateView. The print fields are
     * loaded only for waiters. memberName and memberFullName are set by the member popup.
     * apiFromDate holds yyyy-MM-dd text from the from picker.
     */
    private String
            customer = "",
            cashName = "",
            userType = "",
            apiFromDate = "",
            memberFullName = "",
            memberName = "",
            printCom = "",
            printAdd1 = "",
            printAdd2 = "",
            printAdd3 = "",
            printPhn = "";

    /**
     * Sets no arguments, so onViewCreated takes the getArguments() == null branch and, for
     * non-waiters, loads type 0.
     */
    public static OrdersFragment getInstance() {
        return new OrdersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        acTvHeaderPayNow = view.findViewById(R.id.ac_tv_header_pay_now);
        recyclerViewOrder = view.findViewById(R.id.recycler_view_order);
        acEtFromDate = view.findViewById(R.id.ac_et_from_date);
        acEtToDate = view.findViewById(R.id.ac_et_to_date);

        calendar = Calendar.getInstance();

        // Presets the from picker to the date already in the field when it splits into three
        // parts. For example, a text starting "05-03" gives day 5 and month index 2. Otherwise the
        // picker opens on the date held in calendar.
        acEtFromDate.setOnClickListener(clickedView -> {
            int year;
            int month;
            int day;

            String fromDate = Objects.requireNonNull(acEtFromDate.getText()).toString();
            if (!CheckerUtils.isEmpty(fromDate)) {
                String[] parts = fromDate.split("-");
                if (parts.length == 3) {
                    day = Integer.parseInt(parts[0]);
                    month = Integer.parseInt(parts[1]) - 1; // Month should be 0-based
                    year = Integer.parseInt(parts[2]);
                } else {
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year = calendar.get(Calendar.YEAR);
                }
            } else {
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);
            }

            // DatePicker months are 0-based, so both strings add 1. For a pick of day 5, month
            // index 2, the field shows "05-03-" plus the year and apiFromDate becomes the year
            // plus "-03-05". The to-date is cleared so a to-date earlier than the new from-date
            // cannot remain.
            DatePickerDialog fromDatePicker = new DatePickerDialog(context, (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                String fFromDate = String.format("%02d-%02d-%04d", selectedDay, selectedMonth + 1, selectedYear);
                apiFromDate = String.format("%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay);
                acEtFromDate.setText(fFromDate);
                acEtToDate.setText("");
            }, year, month, day);

            fromDatePicker.show();
        });

        // The to picker works only after a from-date is set. Its minimum date is the from-date,
        // and it opens on the current to-date only when that is not earlier than the from-date.
        acEtToDate.setOnClickListener(clickedView -> {
            String fromDate = Objects.requireNonNull(acEtFromDate.getText()).toString();
            if (CheckerUtils.isEmpty(fromDate)) {
                Common.snackBarMsg("Please select From Date first", getView());
            } else {
                // Expects the dd-MM-yyyy text the from picker writes; index 1 is turned back into
                // a 0-based month.
                String[] fromParts = fromDate.split("-");
                int fromDay = Integer.parseInt(fromParts[0]);
                int fromMonth = Integer.parseInt(fromParts[1]) - 1; // Calendar months are 0-based
                int fromYear = Integer.parseInt(fromParts[2]);

                // Set the minimum date for the toDate picker
                Calendar fromCalendar = Calendar.getInstance();
                // Only year, month and day are set; the time fields keep the current time from
                // getInstance. setMinDate below uses this instant.
                fromCalendar.set(fromYear, fromMonth, fromDay);

                // Check if acEtToDate has a value
                int pickerYear = fromYear;
                int pickerMonth = fromMonth;
                int pickerDay = fromDay;

                String toDate = Objects.requireNonNull(acEtToDate.getText()).toString();
                if (!CheckerUtils.isEmpty(toDate)) {
                    String[] toParts = toDate.split("-");
                    if (toParts.length == 3) {
                        int toDay = Integer.parseInt(toParts[0]);
                        int toMonth = Integer.parseInt(toParts[1]) - 1;
                        int toYear = Integer.parseInt(toParts[2]);

                        // Compare the current date in acEtToDate with the fromDate
                        Calendar toCalendar = Calendar.getInstance();
                        toCalendar.set(toYear, toMonth, toDay);

                        // A to-date on or after the from-date is reused as the preset; an earlier
                        // one leaves the picker on the from-date.
                        if (!toCalendar.before(fromCalendar)) {
                            // Use the date from acEtToDate for the picker
                            pickerYear = toYear;
                            pickerMonth = toMonth;
                            pickerDay = toDay;
                        }
                    }
                }

                // Open the DatePickerDialog
                DatePickerDialog toDatePicker = new DatePickerDialog(context, (datePicker, selectedYear, selectedMonth, selectedDay) -> {
                    // apiToDate is built here, but the from-date side of the search comes from
                    // apiFromDate, which only the from picker sets.
                    String fToDate = String.format("%02d-%02d-%04d", selectedDay, selectedMonth + 1, selectedYear);
                    String apiToDate = String.format("%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay);
                    acEtToDate.setText(fToDate);
                    if (!CheckerUtils.isEmpty(acEtToDate.getText().toString())) {
                        // The search passes the "search" flag with both API dates and a fixed
                        // order type and status. It bypasses loadOrder, so the pay-now header and
                        // the Apps status are not changed.
                        getOrder("33333", 2, "search", apiFromDate, apiToDate);
                    }
                }, pickerYear, pickerMonth, pickerDay);

                // Set the minimum date for the toDate picker
                toDatePicker.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
                toDatePicker.show();
            }
        });

        // getSelectedOrders reads the checkboxes that orderAdapter shows only for waiters. With
        // none ticked, a message appears instead of the dialog.
        view.findViewById(R.id.ac_tv_transfer_bills).setOnClickListener(clickedView -> {
            List<OrderInfo> selectedOrders = orderAdapter.getSelectedOrders();
            if (selectedOrders.isEmpty()) {
                Common.snackBarMsg("Please select at least one order!", getView());
            } else {
                openTransferBillDialog(selectedOrders);
            }
        });

        RadioGroup rgOrderType = view.findViewById(R.id.rg_order_type);

        // Waiters never see the order-type radio group. They get the header row and load the
        // receipt header lines used later by printInvoice. Other user types get the radio group.
        SharedPreferences sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        customer = sp.getString("userName", "");
        userType = sp.getString("userType", "");
        cashName = sp.getString("cash_name", "");

        if (!"Waiter".equalsIgnoreCase(userType)) {
            rgOrderType.setVisibility(View.VISIBLE);
        } else {
            printCom = sp.getString("print_com", "");
            printAdd1   = sp.getString("print_add_1", "");
            printAdd2   = sp.getString("print_add_2", "");
            printAdd3   = sp.getString("print_add_3", "");
            printPhn    = sp.getString("print_add3", "");
            view.findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        }

        // The member list is fetched once up front so the member popup in the transfer dialog has
        // an adapter; without a network or on a failed request, memberAdapter stays null and the
        // popup shows no members.
        if (NetworkConfig.isNetworkAvailable()) getMemberList();

        // Each choice calls loadOrder with whether to show the pay-now header, the Apps details
        // status, the server order type and the adapter display status. Return only shows the
        // header and a message; it makes no request.
        rgOrderType.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId != -1) {
                if (checkedId == R.id.rd_review) {//Review
                    loadOrder(true, 4, "4", 1);
                } else if (checkedId == R.id.rd_pending) {//Pending
                    loadOrder(true, 1, "1", 1);
                } else if (checkedId == R.id.rd_completed) {//Completed
                    loadOrder(false, 3, "3", 2);
                } else if (checkedId == R.id.rd_return) {//Return
                    if (acTvHeaderPayNow.getVisibility() != View.VISIBLE)
                        acTvHeaderPayNow.setVisibility(View.VISIBLE);
                    Common.snackBarMsg("Return coming soon...", getView());
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so gson and orderAdapter are ready before the first loadOrder
        // below triggers getOrder.
        gson = new Gson();
        recyclerViewOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewOrder.setHasFixedSize(true);
        recyclerViewOrder.setNestedScrollingEnabled(false);

        // Tapping an order opens OrderDetailsFragment through changer. The bundle carries the
        // order, the adapter's display status and the three session values.
        orderAdapter = new OrderAdapter(context, (status, order) -> {
            Fragment fragment = OrderDetailsFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("order_info", order);
            bundle.putInt("display_status", status);
            bundle.putString("userType", userType);
            bundle.putString("userName", customer);
            bundle.putString("cashName", cashName);
            fragment.setArguments(bundle);
            changer.onChangeFragment(fragment);
        });
        recyclerViewOrder.setAdapter(orderAdapter);

        // Waiters always load a fixed type. Other users load by the "type" argument: 0 new, 1
        // pending, 3 completed, 4 review. Any other value loads nothing, and missing arguments
        // load type 0.
        if ("Waiter".equalsIgnoreCase(userType)) {
            loadOrder(false, 3333, "33333", 2);
        } else {
            if (getArguments() == null) {
                loadOrder(true, 0, "0", 1);
            } else {
                int type = getArguments().getInt("type");
                if (type == 0) {//New
                    loadOrder(true, 0, "0", 1);
                } else if (type == 1) {//Pending
                    loadOrder(true, 1, "1", 1);
                } else if (type == 3) {//Completed
                    loadOrder(false, 3, "3", 2);
                } else if (type == 4) {//Review
                    loadOrder(true, 4, "4", 1);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, preferences and requests, all of which run after attach.
        this.context = context;
        changer = (FragmentChanger) context;
    }

    /**
     * Shows or hides the pay-now header, records orderDetailsStatus in Apps for the details
     * screen, then fetches with the "init" flag and no date range.
     */
    private void loadOrder(boolean isShowPayNow, int orderDetailsStatus, String orderType, int status) {
        if (isShowPayNow) {
            if (acTvHeaderPayNow.getVisibility() != View.VISIBLE) {
                acTvHeaderPayNow.setVisibility(View.VISIBLE);
            }
        } else {
            if (acTvHeaderPayNow.getVisibility() == View.VISIBLE) {
                acTvHeaderPayNow.setVisibility(View.GONE);
            }
        }
        Apps.setOrderDetailsStatus(orderDetailsStatus);
        getOrder(orderType, status, "init","", "");
    }

    /**
     * Shows a waiting dialog and sends a GET with the user type, order type, customer, search flag
     * and dates. An HTTP_OK reply fills the list. Any other code hides the list and shows the
     * server's message. Parse failures and request errors show the generic server error.
     */
    private void getOrder(String orderType, int status, String search, String fromDate, String toDate) {

        Common.startWaitingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("user_type", userType);
        params.put("order_type", orderType);
        params.put("customer_id", customer);
        params.put("search", search);
        params.put("from_date", fromDate);
        params.put("to_date", toDate);
        HttpRequest.GET(context, ApiUrl.ORDER_DOWNLOAD_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                final OrderRes data = gson.fromJson(response, OrderRes.class);
                // An empty body parses to null and is shown as a server error.
                if (data == null) {
                    onError(response);
                } else if (HttpURLConnection.HTTP_OK == data.getResponseCode()) {
                    if (recyclerViewOrder.getVisibility() == View.GONE) {
                        recyclerViewOrder.setVisibility(View.VISIBLE);
                    }
                    // Only waiters get selection checkboxes, which the transfer button depends on.
                    boolean isCbShow = "Waiter".equalsIgnoreCase(userType);
                    orderAdapter.setResult(status, data.getOrderList(), isCbShow);
                    // The full list from getListOrder is kept in Apps, separately from the list
                    // handed to the adapter.
                    Apps.setAllOrderList(data.getListOrder());
                } else {
                    if (recyclerViewOrder.getVisibility() == View.VISIBLE) {
                        recyclerViewOrder.setVisibility(View.GONE);
                    }
                    Common.snackBarMsg(data.getResponseMessage(), getView());
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), getView());
            }
        });

        // With no network, the waiting dialog is stopped right after the request is issued, so it
        // does not stay on screen.
        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }

    /**
     * Builds a full-screen, non-cancelable white dialog showing the selected orders, their count
     * and their total. The member row opens the member popup. The two buttons differ only in their
     * confirmation text and print flag.
     */
    private void openTransferBillDialog(List<OrderInfo> orderList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_transfer_bill, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        view.findViewById(R.id.ac_iv_bill_close).setOnClickListener(v-> alertDialog.dismiss());
        ((AppCompatTextView) view.findViewById(R.id.ac_tv_order_count)).setText(orderList.size()+" invoice selected");
        view.findViewById(R.id.rl_holder_member).setOnClickListener(memberView-> getMemberPopup());
        // Assigned to fields, not locals, because getMemberPopup and transferBills update these
        // views after this method returns.
        acTvBillMember = view.findViewById(R.id.ac_tv_bill_member);
        acTvMemberNm = view.findViewById(R.id.ac_tv_member_nm);
        AppCompatTextView acTvTotalAmount = view.findViewById(R.id.ac_tv_total_amount);
        llcPinCodeHolder = view.findViewById(R.id.llc_pin_code_holder);
        acTvMemberOtp = view.findViewById(R.id.ac_tv_member_otp);
        PinView pvMemberOtp = view.findViewById(R.id.pv_member_otp);

        TransferBillAdapter adapter = new TransferBillAdapter(context);
        ListView lvTBDetails = view.findViewById(R.id.lv_tb_details);
        lvTBDetails.setAdapter(adapter);
        adapter.setResult(orderList);
        // Both branches add up the order amounts; the stream form needs API 24 or higher. Amounts
        // of 10.5 and 4.25 total 14.75, shown through Formatter.twoDigitAfterDecimal.
        double totalAmount = 0.0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            totalAmount = orderList.stream().mapToDouble(OrderInfo::getAmount).sum();
        } else {
            for (OrderInfo order : orderList) {
                totalAmount += order.getAmount();
            }
        }
        acTvTotalAmount.setText(Formatter.twoDigitAfterDecimal(totalAmount));

        view.findViewById(R.id.ac_tv_with_out_print).setOnClickListener(v-> transferBill(pvMemberOtp, "Are you sure you want to transfer bill with out print?", false, orderList, alertDialog));

        view.findViewById(R.id.ac_tv_with_print).setOnClickListener(v-> transferBill(pvMemberOtp, "Are you sure you want to transfer bill with print?", true, orderList, alertDialog));
    }

    /**
     * Checks run in this order: a member is chosen, the PIN is not empty, and the PIN has exactly
     * 4 characters. Only then does a Yes/No confirmation appear, and Yes sends the transfer.
     * memberName is a field that closing a dialog does not reset.
     */
    private void transferBill(PinView pvMemberOtp, String msg, boolean isPrint, List<OrderInfo> orderList, AlertDialog alertDialog) {
        String memberOtp = Objects.requireNonNull(pvMemberOtp.getText()).toString();
        if (CheckerUtils.isEmpty(memberName)) {
            Common.snackBarMsg("Please select a member.", pvMemberOtp);
        } else if (CheckerUtils.isEmpty(memberOtp)) {
            Common.snackBarMsg("Please enter member Pin Code!", pvMemberOtp);
        } else if (memberOtp.length() != 4) {
            Common.snackBarMsg("Please enter 4 characters member Pin Code!", pvMemberOtp);
        } else {
            // Hides the keyboard so it does not cover the confirmation dialog.
            KeyboardUtils.hideKeyboard(pvMemberOtp);
            new AlertDialog.Builder(context)
                    .setTitle("Confirmation!")
                    .setMessage(msg)
                    .setPositiveButton("Yes", (dialog, which) -> {
                        transferBills(memberOtp, isPrint, orderList, alertDialog);
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Sends the selected orders as one Gson JSON string, together with the member's name, full
     * name and PIN, by POST. On HTTP_OK it closes the transfer dialog, reloads for waiters and
     * prints if asked. On failure the dialog stays open, with the message anchored to
     * acTvBillMember.
     */
    private void transferBills(String memberPin, boolean isPrint, List<OrderInfo> orderList, AlertDialog alertDialog) {
        Common.startWaitingDialog(context);
        String orderListString = gson.toJson(orderList);
        Map<String, String> params = new HashMap<>();
        params.put("user_name", customer);
        params.put("transfer_member", memberName);
        params.put("transfer_member_name", memberFullName);
        params.put("transfer_member_pin", memberPin);
        params.put("order_list_string", orderListString);
        HttpRequest.POST(context, ApiUrl.API_TRANSFER_BILLS, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                // Stops if the fragment was detached while the request ran, because getString and
                // the dialog views need it attached.
                if (!isAdded()) return;
                final BaseResponse res = gson.fromJson(response, BaseResponse.class);
                if (res == null) {
                    onError(response);
                } else if (HttpURLConnection.HTTP_OK == res.getResponseCode()) {
                    alertDialog.dismiss();
                    Common.snackBarMsg(acEtFromDate, res.getResponseMessage());
                    if ("Waiter".equalsIgnoreCase(userType)) {
                        // Uses the same fixed order type and status as the waiter's first load, so
                        // the transferred orders drop out of the refreshed list.
                        getOrder("33333", 2, "init","", "");
                    }
                    // Printing runs after the reload is requested and uses the orderList passed to
                    // the dialog, not the refreshed list.
                    if (isPrint) printInvoice(orderList);
                } else {
                    Common.snackBarMsg(res.getResponseMessage(), acTvBillMember);
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acTvBillMember);
            }
        });

        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }

    /**
     * Opens a full-screen popup that reuses the dine-in table layout with a user icon. Typing
     * filters memberAdapter, and tapping a row picks that member for the open transfer dialog.
     */
    private void getMemberPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View viewMember = layoutInflater.inflate(R.layout.popup_dine_in_table, null, false);

        final PopupWindow memberPopup = new PopupWindow(
                viewMember,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        ListView lvMember = viewMember.findViewById(R.id.lv_dine_in_tbl);
        lvMember.setAdapter(memberAdapter);
        AppCompatImageView acIvMemberIcon = viewMember.findViewById(R.id.ac_iv_tbl);
        acIvMemberIcon.setImageResource(R.drawable.ic_user);
        AppCompatEditText acEtMember = viewMember.findViewById(R.id.ac_et_dine_in_tbl);
        AppCompatImageView acIvMemberClear = viewMember.findViewById(R.id.ac_iv_tbl_clear);
        acIvMemberClear.setOnClickListener(view -> acEtMember.setText(""));
        acEtMember.setOnClickListener(view -> acIvMemberClear.setVisibility(View.VISIBLE));
        acEtMember.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so the clear icon shows after
                // typing or pasting and hides after a deletion.
                if (count > 0) {
                    acIvMemberClear.setVisibility(View.VISIBLE);
                } else {
                    acIvMemberClear.setVisibility(View.GONE);
                }
                if (memberAdapter != null) memberAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets memberFullName and memberName before checking them, so a row with a blank name
        // still replaces the previous values even though it shows "Member not found!". A valid
        // pick updates the dialog labels, reveals the PIN area, resets the filter and closes the
        // popup.
        lvMember.setOnItemClickListener((adapterView, view, position, id) -> {
            DineInTable member = (DineInTable) adapterView.getItemAtPosition(position);
            memberFullName = member.getFullName();
            memberName = member.getName();
            if (!CheckerUtils.isEmpty(memberFullName) && !CheckerUtils.isEmpty(memberName)) {
                acEtMember.setText(memberFullName);
                acTvBillMember.setText(memberFullName);
                acTvMemberNm.setText(getString(R.string.transfer_amount)+" to "+memberFullName);
                if (llcPinCodeHolder.getVisibility() != View.VISIBLE) {
                    llcPinCodeHolder.setVisibility(View.VISIBLE);
                }
                acTvMemberOtp.setText(memberFullName);
                if (memberAdapter != null) {
                    memberAdapter.clear();
                }
                Objects.requireNonNull(memberAdapter).getFilter().filter("");
                memberPopup.dismiss();
            } else {
                Common.snackBarMsg("Member not found!", acTvMemberNm);
            }
        });

        acEtMember.requestFocus();
        // Focusable lets the search field take keyboard input. Outside touches dismiss the popup,
        // and the background drawable is set alongside that.
        memberPopup.setOutsideTouchable(true);
        memberPopup.setFocusable(true);

        memberPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The anchor view supplies the window to show in; with no gravity and offset 0,0, the
        // full-screen popup covers it.
        memberPopup.showAtLocation(acTvMemberNm, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Fetches members with no parameters and no waiting dialog. Only an HTTP_OK reply creates
     * memberAdapter, built with the "Waiter" argument.
     */
    private void getMemberList() {

        HttpRequest.GET(context, ApiUrl.API_MEMBER_LIST, null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                final DineInTableRes data = gson.fromJson(response, DineInTableRes.class);
                if (data == null) {
                    onError(response);
                } else if (HttpURLConnection.HTTP_OK == data.getResponseCode()) {
                    memberAdapter = new DineInTblAdapter(context, "Waiter", data.getMemberList());
                } else {
                    Common.snackBarMsg(data.getResponseMessage(), getView());
                }
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Common.snackBarMsg(getString(R.string.server_error), getView());
            }
        });

    }

    /**
     * Builds the receipt as 32-column text: the company name in large centered type, then the
     * address lines, the phone number, column headings, one row per order, the total line and a
     * footer. It then hands the text to BluetoothPrinter.
     */
    private void printInvoice(List<OrderInfo> selectedOrders) {
        BluetoothPrinter bPrinter = new BluetoothPrinter(context, acTvMemberNm);
        StringBuilder printData = new StringBuilder(bPrinter.getDataCenterFontLarge(printCom));
        // The comma is added only when printAdd2 is not empty. For example, "A" and "B" print
        // "A,B", while "A" and an empty second line print "A".
        printData.append(bPrinter.getDataCenter(printAdd1+((!CheckerUtils.isEmpty(printAdd2))?",":"")+printAdd2, 32)).append("\n");
        printData.append(bPrinter.getDataCenter(printAdd3, 32)).append("\n");
        printData.append(bPrinter.getDataCenter("Phone : "+printPhn, 32)).append("\n\n");

        // 22 + 10 columns fill the 32-column width that the dash separators also use.
        printData.append(bPrinter.getDataLeft("Customer Name/Date", 22));
        printData.append(bPrinter.getDataLeft("Qty/Amt", 10)).append("\n");

        double totalAmount = 0.0;
        int index = 1;
        printData.append("--------------------------------").append("\n");
        for (OrderInfo order : selectedOrders) {
            // Left cell is the 1-based index with the customer name, above the order date, in 21
            // columns. The right cell holds quantity and amount in 10 columns.
            String[] left = {index+"."+order.getCustomerName(), order.getOrderDate()};
            String[] right = {String.valueOf(order.getQuantity()), String.valueOf(order.getAmount())};
            printData.append(bPrinter.buildSideBySideRows(left, 21, right, 10));
            totalAmount += order.getAmount();
            index++;
        }
        printData.append("--------------------------------").append("\n");
        // The total is recomputed from the same orders. For amounts 10.0 and 5.5 the line ends in
        // 15.50, matching the total shown in the dialog.
        printData.append(getString(R.string.transfer_amount)+" to "+memberFullName + " " + Formatter.twoDigitAfterDecimal(totalAmount)).append("\n");
        printData.append("--------------------------------").append("\n\n");
        printData.append("Developed by devstudio.example").append("\n\n\n\n\n");
        // Both callbacks are empty, so the print result is not shown to the user.
        bPrinter.printInvoiceTransfer(printData.toString(), new PrintListener() {
            @Override
            public void onPrintSuccess() {

            }

            @Override
            public void onPrintFailed(String error) {

            }
        });
    }
}
