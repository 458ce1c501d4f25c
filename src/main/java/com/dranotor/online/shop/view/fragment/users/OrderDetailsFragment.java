/*
 * Shows one order's header, item lines and charge totals, and lets a waiter settle it by cash,
 * cash card or card, with an optional Bluetooth receipt. onViewCreated reads the order from the
 * fragment arguments and gathers every line that shares its order number from the app-wide order
 * list. From those lines it derives VAT, shipping and net payable. Each payment button opens a
 * dialog through openCashDialog, which fills the one shared payReq. The dialog's action buttons
 * pass through a validator, then a confirmation dialog, then orderPayment, which posts getParams.
 * The bank list and cash card balance arrive asynchronously into bankAdapter, payReq and
 * isCashCardVerify, which later steps read.
 */
package com.dranotor.online.shop.view.fragment.users;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.OrderDetailsAdapter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.PrintListener;
import com.dranotor.online.shop.model.BankInfo;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.model.OrderPayReq;
import com.dranotor.online.shop.model.res.BankListRes;
import com.dranotor.online.shop.model.res.CashCardVerifyRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.BaseResponse;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.BluetoothPrinter;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.KeyboardUtils;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static com.dranotor.online.shop.utils.Formatter.rounded;
import static com.dranotor.online.shop.utils.Formatter.twoDigitAfterDecimal;

/**
 * Also serves as the click listener for the three payment checkboxes and the proceed button, which
 * onViewCreated registers.
 */
public class OrderDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used by every dialog, adapter and network request below.
     */
    private Context context;
    /**
     * The host activity cast in onAttach; used to move to AccountFragment after a payment succeeds
     * or a receipt prints.
     */
    private FragmentChanger changer;
    private Gson gson;
    private TextView tvDetailsOrderNo, tvDetailsDate, tvDetailsRecipient, tvDetailsAddress, tvDetailsRecipientPhone,
            tvDetailsTotal, tvDetailsVatPercentage, tvDetailsVat, tvDetailsShippingCharge, tvDetailsTotalPayable,
            tvMinimumPaymentPercentage, tvDetailsCheckedMinimumPayment, tvProceedToPayment, tvDetailsCheckedTotalPayable;
    private ListView listViewItems;
    private LinearLayoutCompat llcDetailsPart, llcCardTypeHolder;
    private CheckBox cbTotalPayable, cbMinimumPayment, cbCustomizePayment;
    private AppCompatEditText acEtDetailsCheckedCustomizePayment;
    /**
     * Records which payment checkbox was picked last; it is only written in onClick and shown in a
     * snackbar there.
     */
    private String selectedCheckBox;
    /**
     * Loaded from the "order_info" argument; supplies the header fields and the order number used
     * to pick the item lines.
     */
    private OrderInfo detailsOrderInfo;
    private String selectedCard = "", selectedBank = "";
    /**
     * VAT is 15% of the item total, shipping is a flat 50, and the minimum payment is 10% of the
     * net payable; the screen and the printed receipt both use these values.
     */
    private final double vatPercentage = 15.0;
    private final double shippingCharge = 50.0;
    private final double minimumPaymentPercentage = 10.0;
    /**
     * Formatted net payable, computed once in onViewCreated and reused as the dialog bill text and
     * as payTotal; validatePaymentCashCard parses it back into a double.
     */
    private String strNetPayable = "";
    private AppCompatTextView acTvOrderDetailsPrint;
    /**
     * One request object, created in onViewCreated and reused by every dialog; card, bank and cash
     * card values set in one dialog are still there when the next dialog opens.
     */
    private OrderPayReq payReq;
    /**
     * Hint text kept at position 0 of a spinner; the adapters disable that position and the
     * selection listeners ignore it.
     */
    private final String spinnerItemForCardType = "Select a card type";
    private final String spinnerItemForBank = "Select a bank";
    private ArrayAdapter<String> cardTypeAdapter;
    private ArrayAdapter<BankInfo> bankAdapter;
    /**
     * Both come from the arguments and are sent as the userName and cashPayment parameters;
     * cashName is also shown in the cash dialog.
     */
    private String userName = "", cashName = "";
    /**
     * Kept as fields so the dialog lambdas and the verify callback can reach them; each dialog
     * opening reassigns the one its mode uses.
     */
    private AppCompatEditText acEtCashCardNo, acEtCardChequeNo;
    /**
     * Starts false and is set true only by a successful cashCardVerify; after that it stays true
     * for the fragment's life.
     */
    private boolean isCashCardVerify = false;

    public OrderDetailsFragment() {
    }

    /**
     * Returns a fragment with no arguments; the caller must attach arguments holding "order_info"
     * and the other keys before it is shown, or onViewCreated throws AssertionError.
     */
    public static OrderDetailsFragment getInstance() {
        return new OrderDetailsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);

        tvDetailsOrderNo = view.findViewById(R.id.tv_details_order_no);
        tvDetailsDate = view.findViewById(R.id.tv_details_date);
        tvDetailsRecipient = view.findViewById(R.id.tv_details_recipient);
        tvDetailsAddress = view.findViewById(R.id.tv_details_address);
        tvDetailsRecipientPhone = view.findViewById(R.id.tv_details_recipient_phone);
        tvDetailsTotal = view.findViewById(R.id.tv_details_total);
        tvDetailsVatPercentage = view.findViewById(R.id.tv_details_vat_percentage);
        tvDetailsVat = view.findViewById(R.id.tv_details_vat);
        tvDetailsShippingCharge = view.findViewById(R.id.tv_details_shipping_charge);
        tvDetailsTotalPayable = view.findViewById(R.id.tv_details_total_payable);
        tvDetailsCheckedTotalPayable = view.findViewById(R.id.tv_details_checked_total_payable);
        tvMinimumPaymentPercentage = view.findViewById(R.id.tv_minimum_payment_percentage);
        tvDetailsCheckedMinimumPayment = view.findViewById(R.id.tv_details_checked_minimum_payment);
        tvProceedToPayment = view.findViewById(R.id.tv_proceed_to_payment);

        listViewItems = view.findViewById(R.id.list_view_items);
        llcDetailsPart = view.findViewById(R.id.llc_details_part);
        llcCardTypeHolder = view.findViewById(R.id.llc_card_type_holder);

        cbTotalPayable = view.findViewById(R.id.cb_total_payable);
        cbMinimumPayment = view.findViewById(R.id.cb_minimum_payment);
        cbCustomizePayment = view.findViewById(R.id.cb_customize_payment);
        acEtDetailsCheckedCustomizePayment = view.findViewById(R.id.ac_et_details_checked_customize_payment);

        acTvOrderDetailsPrint = view.findViewById(R.id.ac_tv_order_details_print);
        // Prints the receipt with the total string resource plus " (Credit Mode)" as the label of
        // the net payable line, using the order loaded in onViewCreated.
        acTvOrderDetailsPrint.setOnClickListener(print -> printOrderDetails(getString(R.string.total) + " (Credit Mode)", detailsOrderInfo));

        // All three buttons open the same dialog layout; the mode string decides which sections
        // appear and how the action buttons validate.
        view.findViewById(R.id.ac_tv_cash_card).setOnClickListener(cashCard -> openCashDialog("CASH_CARD", detailsOrderInfo));
        view.findViewById(R.id.ac_tv_cash).setOnClickListener(cash -> openCashDialog("CASH", detailsOrderInfo));
        view.findViewById(R.id.ac_tv_card).setOnClickListener(card -> openCashDialog("CARD", detailsOrderInfo));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Sets up the toolbar with a fixed title; context is already set because onAttach runs
        // before the view is created.
        Common.toolbarSetup(context, view, "Order Details");

        // Created before getBankList is started, because its callback writes to payReq and parses
        // with gson.
        payReq = new OrderPayReq();
        gson = new Gson();

        cbTotalPayable.setOnClickListener(this);
        cbMinimumPayment.setOnClickListener(this);
        cbCustomizePayment.setOnClickListener(this);

        tvProceedToPayment.setOnClickListener(this);

        // Arguments are required; an explicit AssertionError is thrown whether or not JVM
        // assertions are enabled.
        if (getArguments() == null)
            throw new AssertionError();
        detailsOrderInfo = (OrderInfo) getArguments().getSerializable("order_info");
        int displayStatus = getArguments().getInt("display_status");
        final String userType = getArguments().getString("userType");
        userName = getArguments().getString("userName");
        cashName = getArguments().getString("cashName");

        // Only the Waiter user type fetches banks, builds the card type adapter and shows the
        // print button and card type holder; for other types cardTypeAdapter and bankAdapter stay
        // null.
        if ("Waiter".equalsIgnoreCase(userType)) {

            getBankList();

            // Position 0 is the hint row, and the four labels after it are the selectable card
            // types.
            List<String> cardTypeList = new ArrayList<>();
            cardTypeList.add(spinnerItemForCardType);
            cardTypeList.add("VISA");
            cardTypeList.add("Master");
            cardTypeList.add("MEx");
            cardTypeList.add("bKash");

            cardTypeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cardTypeList) {
                // Returning false for position 0 keeps the hint row from being chosen in the
                // dropdown.
                @Override
                public boolean isEnabled(int position) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return position != 0;
                }

                // Greys the hint row and shows the real entries in black.
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };

            // The closed spinner uses the platform item layout, while the open dropdown uses the
            // app's item_spinner layout.
            cardTypeAdapter.setDropDownViewResource(R.layout.item_spinner);

            if (acTvOrderDetailsPrint.getVisibility() != View.VISIBLE)
                acTvOrderDetailsPrint.setVisibility(View.VISIBLE);

            if (llcCardTypeHolder.getVisibility() != View.VISIBLE)
                llcCardTypeHolder.setVisibility(View.VISIBLE);

        }

        // The order itself is checked only after the Waiter branch, but still before any of its
        // fields are read.
        if (detailsOrderInfo == null)
            throw new AssertionError();

        // A display_status of 1 shows the payment details part; any other value hides the proceed
        // button and leaves the details part as the layout defines it.
        if (displayStatus == 1)
            llcDetailsPart.setVisibility(View.VISIBLE);
        else
            tvProceedToPayment.setVisibility(View.GONE);

        String orderNo = detailsOrderInfo.getOrderNumber();

        tvDetailsOrderNo.setText("Order No : " + orderNo);
        tvDetailsDate.setText("Date : " + detailsOrderInfo.getOrderDate());
        tvDetailsRecipient.setText("Recipient : " + detailsOrderInfo.getRecipient());
        tvDetailsAddress.setText("Address : " + detailsOrderInfo.getAddress1() + (CheckerUtils.isEmpty(detailsOrderInfo.getAddress2()) ? "" : ", ") + detailsOrderInfo.getAddress2());
        tvDetailsRecipientPhone.setText("Phone : " + detailsOrderInfo.getRecipientPhone());

        double detailsTotal = 0;
        List<OrderInfo> orderList = new ArrayList<>();

        // An order's lines are separate OrderInfo entries that share an order number, matched
        // without regard to case; for example, lines of 120 and 80 give a total of 200.
        List<OrderInfo> allOrderList = AppsSingleton.getAppsSingletonInstance().getAllOrderList();
        for (OrderInfo info : allOrderList) {
            if (info.getOrderNumber().equalsIgnoreCase(orderNo)) {
                detailsTotal += info.getAmount();
                orderList.add(info);
            }
        }

        tvDetailsTotal.setText(twoDigitAfterDecimal(detailsTotal));

        tvDetailsVatPercentage.setText("VAT " + rounded(vatPercentage) + "%");

        // With a total of 200, VAT is 200 × 15 / 100 = 30.
        double vat = (detailsTotal * vatPercentage) / 100;

        tvDetailsVat.setText(twoDigitAfterDecimal(vat));
        tvDetailsShippingCharge.setText(twoDigitAfterDecimal(shippingCharge));

        // Continuing the example, the net payable is 200 + 30 + 50 = 280.
        double netPayable = detailsTotal + vat + shippingCharge;

        strNetPayable = twoDigitAfterDecimal(netPayable);

        tvDetailsTotalPayable.setText(strNetPayable);
        tvDetailsCheckedTotalPayable.setText(twoDigitAfterDecimal(netPayable));

        tvMinimumPaymentPercentage.setText("Pay " + rounded(minimumPaymentPercentage) + "% Minimum");
        // Continuing the example, the minimum payment is 280 × 10 / 100 = 28.
        double minimumPayment = ((netPayable * minimumPaymentPercentage) / 100);
        tvDetailsCheckedMinimumPayment.setText(twoDigitAfterDecimal(minimumPayment));

        // The list shows only the lines matched above, not the whole order list.
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(context, orderList);
        listViewItems.setAdapter(adapter);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.changer = ((FragmentChanger) context);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_proceed_to_payment) {
            Common.snackBarMsg("Coming soon...", tvDetailsOrderNo);
        } else {
            // The cast holds because only the three checkboxes and the proceed button are given
            // this listener, and the proceed button is handled above.
            boolean checked = ((CheckBox) v).isChecked();

            switch (v.getId()) {
                case R.id.cb_total_payable:
                    if (checked) {
                        cbMinimumPayment.setChecked(false);
                        cbCustomizePayment.setChecked(false);
                    } else {
                        cbTotalPayable.setChecked(true);
                    }

                    // Choosing the full or minimum payment clears and disables the custom amount
                    // field.
                    acEtDetailsCheckedCustomizePayment.requestFocus(0);
                    acEtDetailsCheckedCustomizePayment.setText("");
                    acEtDetailsCheckedCustomizePayment.setEnabled(false);

                    selectedCheckBox = "total_payable";
                    Common.snackBarMsg(selectedCheckBox, tvDetailsOrderNo);
                    break;
                case R.id.cb_minimum_payment:
                    if (checked) {
                        cbTotalPayable.setChecked(false);
                        cbCustomizePayment.setChecked(false);
                    } else {
                        cbMinimumPayment.setChecked(true);
                    }

                    acEtDetailsCheckedCustomizePayment.requestFocus(0);
                    acEtDetailsCheckedCustomizePayment.setText("");
                    acEtDetailsCheckedCustomizePayment.setEnabled(false);

                    selectedCheckBox = "minimum_payment";
                    Common.snackBarMsg(selectedCheckBox, tvDetailsOrderNo);
                    break;
                case R.id.cb_customize_payment:
                    if (checked) {
                        cbTotalPayable.setChecked(false);
                        cbMinimumPayment.setChecked(false);
                    } else {
                        cbCustomizePayment.setChecked(true);
                    }

                    // Only the custom option enables the amount field.
                    acEtDetailsCheckedCustomizePayment.requestFocus(View.FOCUS_BACKWARD);
                    acEtDetailsCheckedCustomizePayment.setEnabled(true);

                    selectedCheckBox = "customize_payment";
                    Common.snackBarMsg(selectedCheckBox, tvDetailsOrderNo);
                    break;
            }

        }
    }

    /**
     * Builds the receipt as plain text on 32-character lines and sends it to the Bluetooth
     * printer. It gathers the order's lines again from the singleton rather than reusing the list
     * shown on screen. payBy labels the final net payable line, for example "Paid by Cash".
     */
    private void printOrderDetails(String payBy, OrderInfo detailsOdrInfo) {

        final String orderNo = detailsOdrInfo.getOrderNumber();
        final BluetoothPrinter bPrinter = new BluetoothPrinter(context, tvDetailsOrderNo);

        StringBuilder printData = new StringBuilder("Order No : " + orderNo).append("\n");

        printData.append("Date : ").append(detailsOdrInfo.getOrderDate()).append("\n");
        printData.append("Recipient : ").append(detailsOdrInfo.getRecipient()).append("\n");
        printData.append("Address : ").append(detailsOdrInfo.getAddress1())
                .append(CheckerUtils.isEmpty(detailsOdrInfo.getAddress2()) ? "" : ", ")
                .append(detailsOdrInfo.getAddress2()).append("\n");
        printData.append("Phone : ").append(detailsOdrInfo.getRecipientPhone()).append("\n\n");
        // The two header columns, 22 and 10 characters wide, add up to the 32-character line width
        // used by the dashed separators.
        printData.append(bPrinter.getDataLeft("Product/Service", 22));
        printData.append(bPrinter.getDataLeft("Qty/Amt", 10)).append("\n");

        List<OrderInfo> orderList = new ArrayList<>();

        List<OrderInfo> allOrderList = AppsSingleton.getAppsSingletonInstance().getAllOrderList();
        for (OrderInfo info : allOrderList) {
            if (info.getOrderNumber().equalsIgnoreCase(orderNo)) {
                orderList.add(info);
            }
        }

        double totalAmount = 0;

        int index = 1;
        printData.append("--------------------------------").append("\n");
        for (OrderInfo order : orderList) {

            // Each row puts the numbered product name in a 21-character column and the quantity
            // and amount in a 10-character column.
            printData.append(bPrinter.buildSideBySideRows(new String[]{index + "." + order.getProductName(), ""}, 21, new String[]{String.valueOf(order.getQuantity()), String.valueOf(order.getAmount())}, 10));
            totalAmount += order.getAmount();
            index++;
        }

        printData.append("--------------------------------").append("\n");

        // Uses the same VAT formula as onViewCreated, recomputed from the lines being printed.
        double vat = (totalAmount * vatPercentage) / 100;

        // Also rewrites the on-screen shipping charge with the same constant.
        tvDetailsShippingCharge.setText(twoDigitAfterDecimal(shippingCharge));

        double netPayable = totalAmount + vat + shippingCharge;

        printData.append(bPrinter.formatTwoColumns(getString(R.string.total), twoDigitAfterDecimal(totalAmount), 32)).append("\n");
        printData.append(bPrinter.formatTwoColumns("VAT " + rounded(vatPercentage) + "%", twoDigitAfterDecimal(vat), 32)).append("\n");
        printData.append(bPrinter.formatTwoColumns(getString(R.string.shipping_charge), twoDigitAfterDecimal(shippingCharge), 32)).append("\n");
        printData.append("--------------------------------").append("\n");
        printData.append(bPrinter.formatTwoColumns(payBy, twoDigitAfterDecimal(netPayable), 32)).append("\n");
        printData.append("--------------------------------").append("\n\n");
        printData.append("Developed by devstudio.example").append("\n\n\n\n\n");

        // A successful print moves to AccountFragment; a failed print shows the printer's error
        // message in a snackbar.
        bPrinter.printInvoiceTransfer(printData.toString(), new PrintListener() {
            @Override
            public void onPrintSuccess() {
                changer.onChangeFragment(AccountFragment.getInstance());
            }

            @Override
            public void onPrintFailed(String error) {
                Common.snackBarMsg(error, tvDetailsOrderNo);
            }
        });

    }

    /**
     * Opens a full-screen dialog that cannot be cancelled, so only the close icon or a successful
     * payment dismisses it. Before any branch runs, it stores the order, the dialog, the mode and
     * the formatted net payable in payReq; the dialog is stored so orderPayment can dismiss it.
     */
    private void openCashDialog(String paymentType, OrderInfo orderInfo) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_card, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        alertDialog.show();

        // getWindow can return null, so the size and background are applied only when a window
        // exists.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        view.findViewById(R.id.ac_iv_bill_close).setOnClickListener(close -> alertDialog.dismiss());

        payReq.setOrderInfo(orderInfo);
        payReq.setAlertDialog(alertDialog);
        payReq.setPaymentType(paymentType);
        payReq.setPayTotal(strNetPayable);

        // The cash card mode needs the card number to be verified against the server before
        // payment.
        if ("CASH_CARD".equals(paymentType)) {

            acEtCashCardNo = view.findViewById(R.id.ac_et_cash_card_no);
            acEtCashCardNo.setVisibility(View.VISIBLE);

            final AppCompatImageButton acIbCashCardNoClear = view.findViewById(R.id.ac_ib_cash_card_no_clear);
            acIbCashCardNoClear.setOnClickListener(clear -> acEtCashCardNo.setText(""));

            final AppCompatImageButton acIbQrCodeScanner = view.findViewById(R.id.ac_ib_qr_code_scanner);
            // An empty number only shows a message. Otherwise cashCardVerify gets the button as
            // its snackbar anchor and both buttons so it can hide them once the card is verified.
            acIbQrCodeScanner.setOnClickListener(verify -> {

                String cashCardNo = Objects.requireNonNull(acEtCashCardNo.getText()).toString();
                if (CheckerUtils.isEmpty(cashCardNo)) {

                    Common.snackBarMsg("Cash card number is required!.", view);

                } else {

                    cashCardVerify(verify, cashCardNo, acIbQrCodeScanner, acIbCashCardNoClear);

                }

            });

            acEtCashCardNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // The clear button is visible only while the field holds text.
                @Override
                public void afterTextChanged(Editable s) {
                    int length = s.toString().length();

                    if (length < 1 && acIbCashCardNoClear.getVisibility() == View.VISIBLE)
                        acIbCashCardNoClear.setVisibility(View.GONE);
                    else if (length > 0 && acIbCashCardNoClear.getVisibility() != View.VISIBLE)
                        acIbCashCardNoClear.setVisibility(View.VISIBLE);
                }
            });

            AppCompatTextView acTvTotalOrd = view.findViewById(R.id.ac_tv_total_ord);
            acTvTotalOrd.setText("Bill: " + strNetPayable);

            view.findViewById(R.id.llc_cash_card_payment_part).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llc_cash_card_holder).setVisibility(View.VISIBLE);

        } else if ("CASH".equals(paymentType)) {

            // Cash mode shows the cash account name and the bill, and needs no further input.
            AppCompatTextView acTvPayTitle = view.findViewById(R.id.ac_tv_pay_title);
            acTvPayTitle.setText("Cash Account: " + cashName);
            acTvPayTitle.setVisibility(View.VISIBLE);

            AppCompatTextView acTvTotalOrd = view.findViewById(R.id.ac_tv_total_ord);
            acTvTotalOrd.setText("Bill: " + strNetPayable);

            view.findViewById(R.id.llc_cash_card_payment_part).setVisibility(View.VISIBLE);

        } else if ("CARD".equals(paymentType)) {

            // Card mode uses the card type and bank adapters built in onViewCreated and
            // getBankList.
            acEtCardChequeNo = view.findViewById(R.id.ac_et_card_cheque_no);
            final AppCompatTextView acTvOrdTotal = view.findViewById(R.id.ac_tv_ord_total);
            acTvOrdTotal.setText("Bill: " + strNetPayable);

            final AppCompatSpinner acSpCardType = view.findViewById(R.id.ac_sp_card_type);
            final AppCompatSpinner acSpBank = view.findViewById(R.id.ac_sp_bank);

            acSpCardType.setAdapter(cardTypeAdapter);
            acSpBank.setAdapter(bankAdapter);

            // Picking a card type stores its label in payReq; the hint position leaves any earlier
            // choice unchanged.
            acSpCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        return;
                    }
                    payReq.setCard((String) parent.getItemAtPosition(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            acSpBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        return;
                    }
                    // The bank spinner holds BankInfo items, and only the bank name is stored.
                    payReq.setBank(((BankInfo) parent.getItemAtPosition(position)).getBankName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            view.findViewById(R.id.llc_card_payment_part).setVisibility(View.VISIBLE);

        }

        // The two action buttons differ only in the confirmation message and the print flag. Cash
        // goes straight to confirmation, while cash card and card are validated first; the cheque
        // number is read from its field at click time.
        view.findViewById(R.id.ac_tv_with_out_print).setOnClickListener(withOutPrint -> {

            payReq.setMsg("Are you sure you want to payment with out print?");
            payReq.setPrint(false);

            if ("CASH_CARD".equals(paymentType))
                validatePaymentCashCard(view, payReq);
            else if ("CASH".equals(paymentType)) {
                payReq.setPayBy("Paid by Cash");
                paymentOrder(view, payReq);
            } else if ("CARD".equals(paymentType)) {
                payReq.setCardChequeNo(Objects.requireNonNull(acEtCardChequeNo.getText()).toString());
                validatePaymentCard(view, payReq);
            }

        });

        view.findViewById(R.id.ac_tv_with_print).setOnClickListener(withPrint -> {

            payReq.setMsg("Are you sure you want to payment with print?");
            payReq.setPrint(true);

            if ("CASH_CARD".equals(paymentType))
                validatePaymentCashCard(view, payReq);
            else if ("CASH".equals(paymentType)) {
                payReq.setPayBy("Paid by Cash");
                paymentOrder(view, payReq);
            } else if ("CARD".equals(paymentType)) {
                payReq.setCardChequeNo(Objects.requireNonNull(acEtCardChequeNo.getText()).toString());
                validatePaymentCard(view, payReq);
            }

        });

    }

    /**
     * The checks run in order: the card must be verified, a card number must be stored, and the
     * balance must cover payTotal. For example, a balance of 250 against a payTotal of 280 is
     * rejected.
     */
    private void validatePaymentCashCard(View view, OrderPayReq payReq) {

        if (!isCashCardVerify) {

            Common.snackBarMsg("Please cash card number verify first!", view);

        } else if (CheckerUtils.isEmpty(payReq.getCashCardNo())) {

            Common.snackBarMsg("Cash card number can't left blank.", view);

        } else if (payReq.getCashCardBalance() < Double.parseDouble(payReq.getPayTotal())) {

            Common.snackBarMsg("Cash card balance is less than total payment!", view);

        } else {

            payReq.setPayBy("Paid by (Cash Card)");
            paymentOrder(view, payReq);

        }

    }

    /**
     * Both a card type and a bank are required; a card label X produces the pay line "Paid by
     * (X)".
     */
    private void validatePaymentCard(View view, OrderPayReq payReq) {

        if (CheckerUtils.isEmpty(payReq.getCard())) {

            Common.snackBarMsg("Please select a card type.", view);

        } else if (CheckerUtils.isEmpty(payReq.getBank())) {

            Common.snackBarMsg("Please select a bank.", view);

        } else {

            payReq.setPayBy("Paid by (" + payReq.getCard() + ")");
            paymentOrder(view, payReq);

        }

    }

    /**
     * Hides the keyboard, then asks for confirmation with the message chosen by the action button;
     * only "Yes" sends the payment.
     */
    private void paymentOrder(View view, OrderPayReq payReq) {

        KeyboardUtils.hideKeyboard(view);

        new AlertDialog.Builder(context)
                .setTitle("Confirmation!")
                .setMessage(payReq.getMsg())
                .setPositiveButton("Yes", (dialog, which) -> orderPayment(view, payReq))
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();

    }

    /**
     * Shows a waiting dialog and posts the payment parameters. When the server returns code 200,
     * it dismisses the payment dialog, moves to AccountFragment, and then prints if printing was
     * requested; a successful print moves to AccountFragment again.
     */
    private void orderPayment(View view, OrderPayReq payReq) {

        Common.startWaitingDialog(context);

        Map<String, String> params = getParams(payReq);

        HttpRequest.POST(context, ApiUrl.API_CUSTOMER_PAYMENT, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {

                // Any response code other than 200 leaves the payment dialog open and shows the
                // server message.
                BaseResponse data = gson.fromJson(response, BaseResponse.class);

                if (Constraints.CODE_200 == data.getResponseCode()) {

                    payReq.getAlertDialog().dismiss();

                    Common.snackBarMsg(getView(), data.getResponseMessage());
                    changer.onChangeFragment(AccountFragment.getInstance());

                    if (payReq.isPrint())
                        printOrderDetails(payReq.getPayBy(), payReq.getOrderInfo());
                } else {
                    Common.snackBarMsg(data.getResponseMessage(), view);
                }

                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // getString needs an attached fragment, so the callback returns early when the
                // fragment is no longer added.
                if (!isAdded()) return;

                Common.stopWaitingDialog();

                Common.snackBarMsg(getString(R.string.server_error), view);

            }
        });

        // When NetworkConfig reports no network, the waiting dialog is closed right away, in
        // addition to the closes in the callbacks.
        if (!NetworkConfig.isNetworkAvailable())
            Common.stopWaitingDialog();

    }

    /**
     * Optional fields are turned into empty strings, so every key is present in the request; the
     * cash card number is checked only for null, while the other three use CheckerUtils.isEmpty.
     */
    private Map<String, String> getParams(OrderPayReq payReq) {

        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("cashPayment", cashName);
        params.put("cashCardNo", (payReq.getCashCardNo() == null ? "" : payReq.getCashCardNo()));
        params.put("paymentType", payReq.getPaymentType());
        params.put("customer", payReq.getOrderInfo().getCustomer());
        params.put("cusVenName", payReq.getOrderInfo().getCustomerName());
        params.put("payTotal", payReq.getPayTotal());
        params.put("chequeNo", (CheckerUtils.isEmpty(payReq.getCardChequeNo()) ? "" : payReq.getCardChequeNo()));
        params.put("bankName", (CheckerUtils.isEmpty(payReq.getBank()) ? "" : payReq.getBank()));
        params.put("cardType", (CheckerUtils.isEmpty(payReq.getCard()) ? "" : payReq.getCard()));

        return params;
    }

    /**
     * Fetches the banks for the card spinner. With exactly one bank, its name is preselected in
     * payReq and no hint row is added; the adapter still disables position 0, but validation
     * passes because payReq already holds the bank. With any other count, a hint BankInfo is
     * inserted at position 0.
     */
    private void getBankList() {
        Common.startWaitingDialog(context);
        HttpRequest.GET(context, ApiUrl.API_BANK_LIST, null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {

                BankListRes data = gson.fromJson(response, BankListRes.class);

                if (Constraints.CODE_200 == data.getResponseCode()) {

                    List<BankInfo> bankInfoList = data.getBankInfoList();
                    if (bankInfoList.size() == 1)
                        payReq.setBank(bankInfoList.get(0).getBankName());
                    else
                        bankInfoList.add(0, new BankInfo(0, spinnerItemForBank));

                    // bankAdapter is assigned only here, when the request returns code 200.
                    bankAdapter = new ArrayAdapter<BankInfo>(context, android.R.layout.simple_spinner_item, bankInfoList) {
                        @Override
                        public boolean isEnabled(int position) {
                            // Disable the first item from Spinner
                            // First item will be use for hint
                            return position != 0;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            if (position == 0) {
                                tv.setTextColor(Color.GRAY);
                            } else {
                                tv.setTextColor(Color.BLACK);
                            }
                            return view;
                        }
                    };
                    bankAdapter.setDropDownViewResource(R.layout.item_spinner);
                } else {
                    // On a non-200 code, the server message is shown and bankAdapter is left
                    // unchanged.
                    Common.snackBarMsg(data.getResponseMessage(), getView());
                }

                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // Returns early if the fragment has detached, because getString and getView need
                // an attached fragment.
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), getView());
            }
        });

        if (!NetworkConfig.isNetworkAvailable())
            Common.stopWaitingDialog();

    }

    /**
     * Checks the typed cash card number with the server. On code 200, it locks the field, hides
     * both buttons, marks the card verified, and stores the number and balance in payReq, where
     * validatePaymentCashCard reads them.
     */
    private void cashCardVerify(View view, String cashCardNo, AppCompatImageButton acIbQrCodeScanner, AppCompatImageButton acIbCashCardNoClear) {

        Common.startWaitingDialog(context);

        Map<String, String> params = new HashMap<>();
        params.put("cashCardNo", cashCardNo);

        HttpRequest.GET(context, ApiUrl.API_CASH_CARD_MATCHING, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {

                // Any other code only shows the server message and leaves the field editable, so
                // the number can be corrected and verified again.
                CashCardVerifyRes res = gson.fromJson(response, CashCardVerifyRes.class);

                if (Constraints.CODE_200 == res.getResponseCode()) {

                    acIbQrCodeScanner.setVisibility(View.GONE);
                    acIbCashCardNoClear.setVisibility(View.GONE);
                    acEtCashCardNo.setEnabled(false);

                    isCashCardVerify = true;

                    payReq.setCashCardNo(cashCardNo);
                    payReq.setCashCardBalance(res.getBalance());

                    Common.snackBarMsg(view, res.getResponseMessage());

                } else {

                    Common.snackBarMsg(res.getResponseMessage(), view);

                }

                Common.stopWaitingDialog();

            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                Common.stopWaitingDialog();

                Common.snackBarMsg(getString(R.string.server_error), view);

            }
        });

        // Same handling as orderPayment: the waiting dialog closes at once when no network is
        // reported.
        if (!NetworkConfig.isNetworkAvailable())
            Common.stopWaitingDialog();

    }

}
