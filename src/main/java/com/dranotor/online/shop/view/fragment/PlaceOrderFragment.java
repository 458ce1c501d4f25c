/*
 * Runs the checkout screen that turns the cart totals from its arguments into an order posted to
 * the server. onViewCreated reads the session and the arguments and sets up the view for the
 * delivery type: a home-delivery type selector, a dine-in table picker or a pick-up note. For
 * logged-in members it fills in the member directly; for waiters it loads a member list; for
 * visitors it shows user-type tabs that load a customer-details form into a child container.
 * Member and waiter orders must pass a four-character OTP check before onOrderSubmit runs, while
 * other orders submit at once. onOrderSubmit validates the active form, builds one parameter map
 * with the same key set for every user type, and hands it to confirmOrder, which posts it and
 * moves to another screen on success.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.DineInTblAdapter;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.cart.CartItem;
import com.dranotor.online.shop.enums.DeliveryType;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.SelectedAddressListener;
import com.dranotor.online.shop.model.AddressInfo;
import com.dranotor.online.shop.model.DineInTable;
import com.dranotor.online.shop.model.res.DineInTableRes;
import com.dranotor.online.shop.model.res.ShippingAddRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.BaseResponse;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;
import com.dranotor.online.shop.view.fragment.orderSubmit.ExistingUserFragment;
import com.dranotor.online.shop.view.fragment.orderSubmit.GuestUserFragment;
import com.dranotor.online.shop.view.fragment.orderSubmit.NewUserFragment;
import com.dranotor.online.shop.view.fragment.users.AccountFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements Constraints for the CODE_200 response code and SelectedAddressListener so an address
 * picker can push the chosen delivery area back here.
 */
public class PlaceOrderFragment extends Fragment implements Constraints, View.OnClickListener, SelectedAddressListener {

    public static PlaceOrderFragment getPlaceOrderFragmentInstance() {
        return new PlaceOrderFragment();
    }

    /**
     * Totals views show the strings from the arguments; deliCharge later rewrites the shipping and
     * total views when an area or delivery speed changes.
     */
    private AppCompatTextView acTvSelectedDeliveryType, acTvTotalQuantity, acTvSubTotal, acTvSalesTax, acTvShippingCharge, acTvTotal;
    private AppCompatTextView acTvExistingUser, acTvNewUser, acTvGuestUser, acTvDineInTbl, acTvPickTake, acTvChargeName, acTvUserFullName;
    private AppCompatTextView acTvMember, acTvOrderConfirm;
    private LinearLayoutCompat llcUserTypeHolder;
    private RelativeLayout rlTblHolder, rlMemberHolder;
    private ProgressBar pbLoader;
    private Context context;
    private RadioGroup rgHomeDeliType;
    /**
     * Last customer-form fragment put into the child container by onLoadFragment; onOrderSubmit
     * uses its runtime type to decide which fields to read and which u_status to send.
     */
    private Fragment userFragment;
    /**
     * Host activity cast in onAttach, used for every screen change this fragment starts.
     */
    private FragmentChanger changer;
    private Gson gson;
    private SharedPreferences sPref;

    /**
     * selectedHomeDeliType starts as "Regular" so that a first address selection is priced with
     * the regular charge before the radio group is touched.
     */
    private String deliveryType = "", selectedHomeDeliType = "Regular", dineInTableName = "", selectedPayMethod = "";
    /**
     * memberName is the identifier sent to OTP verification and in the order, and memberFullName
     * is only for display; both come from the session for Members and from the member popup for
     * Waiters.
     */
    private String userType = "", memberFullName = "", memberName = "", userName = "";
    /**
     * Snapshot of the session taken in onViewCreated; onOrderSubmit branches on it, while
     * confirmOrder reads the session again when the response arrives.
     */
    private boolean isSession = false;

    /**
     * Strings taken from the fragment arguments; total stays the base amount, because deliCharge
     * never writes it and instead shows base plus charge.
     */
    private String shippingCharge, salesTax, total;
    private DineInTblAdapter dineInTblAdapter, memberAdapter;
    /**
     * Delivery area last chosen through onSelectAddress; null until then, which blocks
     * home-delivery submission for visitor forms.
     */
    private AddressInfo selectedAddressInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_order, container, false);

        pbLoader = view.findViewById(R.id.pb_loader);
        acTvSelectedDeliveryType = view.findViewById(R.id.ac_tv_selected_delivery_type);
        acTvTotalQuantity = view.findViewById(R.id.ac_tv_total_quantity);
        acTvSubTotal = view.findViewById(R.id.ac_tv_sub_total);
        acTvSalesTax = view.findViewById(R.id.ac_tv_sales_tax);
        acTvShippingCharge = view.findViewById(R.id.ac_tv_shipping_charge);
        acTvTotal = view.findViewById(R.id.ac_tv_total);
        acTvExistingUser = view.findViewById(R.id.ac_tv_existing_user);
        acTvNewUser = view.findViewById(R.id.ac_tv_new_user);
        acTvGuestUser = view.findViewById(R.id.ac_tv_guest_user);
        acTvDineInTbl = view.findViewById(R.id.ac_tv_dine_in_tbl);
        acTvChargeName = view.findViewById(R.id.ac_tv_charge_name);
        acTvUserFullName = view.findViewById(R.id.ac_tv_user_full_name);
        acTvMember = view.findViewById(R.id.ac_tv_member);

        RadioGroup rgPaymentMethods = view.findViewById(R.id.rg_payment_methods);
        // A checkedId of -1 means the group was cleared, in which case findViewById returns null,
        // so the button text is only read in the other branch.
        rgPaymentMethods.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            final RadioButton selectedRadioButton = view.findViewById(checkedId);
            if (checkedId != -1) {
                selectedPayMethod = selectedRadioButton.getText().toString();
            } else {
                selectedPayMethod = "";
            }
        });

        acTvOrderConfirm = view.findViewById(R.id.ac_tv_order_confirm);
        // Members and Waiters must choose a member and a payment method and then pass the OTP
        // dialog, whose success calls onOrderSubmit; all other users skip the OTP step.
        acTvOrderConfirm.setOnClickListener(view13 -> {
            if ("Member".equalsIgnoreCase(userType) || "Waiter".equalsIgnoreCase(userType)) {
                if (CheckerUtils.isEmpty(memberName)) {
                    Common.snackBarMsg("Please select a member!", getView());
                } else if (CheckerUtils.isEmpty(selectedPayMethod)) {
                    Common.snackBarMsg("Please select a payment method!", getView());
                } else {
                    openVerifyOTPDialog();
                }
            } else {
                onOrderSubmit();
            }
        });

        rgHomeDeliType = view.findViewById(R.id.rg_home_deli_type);
        // Changing delivery speed reprices straight away, but only once an area is known; the
        // button text must equal "Regular" or "Express" exactly (case-sensitive) to pick the
        // area's charge or its urgent charge.
        rgHomeDeliType.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            final RadioButton selectedRadioButton = view.findViewById(checkedId);
            if (checkedId != -1) {
                selectedHomeDeliType = selectedRadioButton.getText().toString();

                if (!(CheckerUtils.isEmpty(selectedHomeDeliType)) && !(CheckerUtils.isNull(selectedAddressInfo))) {
                    if ("Regular".equals(selectedHomeDeliType)) {
                        deliCharge(selectedAddressInfo.getCharge());
                    } else if ("Express".equals(selectedHomeDeliType)) {
                        deliCharge(selectedAddressInfo.getUrgent());
                    }
                }
            } else {
                selectedHomeDeliType = "";
            }
        });

        acTvPickTake = view.findViewById(R.id.ac_tv_pick_take);

        // Back returns to the cart details screen through the host; it is a fresh instance, not a
        // pop of the back stack.
        view.findViewById(R.id.ac_tv_order_back).setOnClickListener(view12 -> changer.onChangeFragment(CartDetailsFragment.getCartDetailsFragmentInstance()));

        llcUserTypeHolder = view.findViewById(R.id.llc_user_type_holder);
        rlTblHolder = view.findViewById(R.id.rl_tbl_holder);
        rlTblHolder.setOnClickListener(view1 -> getTablePopup());

        rlMemberHolder = view.findViewById(R.id.rl_member_holder);
        rlMemberHolder.setOnClickListener(view2 -> getMemberPopup());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onAttach, so context is set; everything below needs it for strings,
        // preferences and network calls.
        Common.toolbarSetup(context, view, "Your Order");

        // Pay-later is the default, so selectedPayMethod is non-empty unless the payment radio
        // group is later cleared.
        selectedPayMethod = context.getString(R.string.pay_later);
        gson = new Gson();
        isSession = Apps.checkSession();
        sPref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // userType is read from the "session" preferences whether or not a session exists; an
        // empty string selects neither the Member nor the Waiter path.
        userType = sPref.getString("userType", "");

        if (isSession) {
            String name = sPref.getString("userName", "");
            userName = name;
            String fullName = sPref.getString("fullName", "");

            // A logged-in Member is both buyer and member, so the member fields come from the
            // session and no picker is shown; a Waiter gets the member list and the picker
            // instead.
            if ("Member".equalsIgnoreCase(userType)) {
                memberFullName = fullName;
                memberName = name;
                acTvUserFullName.setVisibility(View.VISIBLE);
                acTvUserFullName.setText(fullName + " (" + name + ") Selected");
            } else if ("Waiter".equalsIgnoreCase(userType)) {
                getMemberList();

                if (rlMemberHolder.getVisibility() != View.VISIBLE) {
                    rlMemberHolder.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Visitors see the user-type tabs and the delivery areas are loaded into Apps for the
            // address picker to use.
            if (llcUserTypeHolder.getVisibility() != View.VISIBLE) {
                llcUserTypeHolder.setVisibility(View.VISIBLE);
            }
            getAddress();
        }

        // The three user-type tabs share onClick below, which tells them apart by view id.
        acTvExistingUser.setOnClickListener(this);
        acTvNewUser.setOnClickListener(this);
        acTvGuestUser.setOnClickListener(this);

        String totalQuantity, sTotal;
        if (getArguments() != null) {
            // Every value is stored as a Serializable and cast to String, so callers must put
            // Strings under these keys or the cast throws ClassCastException.
            totalQuantity = (String) getArguments().getSerializable("total_quantity");
            sTotal = (String) getArguments().getSerializable("sub_total");
            salesTax = (String) getArguments().getSerializable("sales_tax");
            shippingCharge = (String) getArguments().getSerializable("shipping_charge");
            total = (String) getArguments().getSerializable("total");
            deliveryType = (String) getArguments().getSerializable("deliveryType");

            // A deliveryType matching none of the three DeliveryType values, or null, leaves the
            // charge label and the extra panels as the layout defines them.
            if (DeliveryType.HOME_DELI.getType().equals(deliveryType)) {
                acTvChargeName.setText("Shipping Charge");
                acTvSelectedDeliveryType.setText("Delivery");

                if (rgHomeDeliType.getVisibility() != View.VISIBLE) {
                    rgHomeDeliType.setVisibility(View.VISIBLE);
                }
            } else if (DeliveryType.DINE_IN.getType().equals(deliveryType)) {
                acTvChargeName.setText("Service Charge");
                // The table list is only requested when the network is up; otherwise
                // dineInTblAdapter stays null and the table popup opens with an empty list.
                if (NetworkConfig.isNetworkAvailable()) {
                    getDineInTable();
                }
                acTvSelectedDeliveryType.setText(DeliveryType.DINE_IN.getType());

                if (rlTblHolder.getVisibility() != View.VISIBLE) {
                    rlTblHolder.setVisibility(View.VISIBLE);
                }

            } else if (DeliveryType.PICK_UP.getType().equals(deliveryType)) {
                acTvChargeName.setText("Service Charge");
                acTvSelectedDeliveryType.setText(DeliveryType.PICK_UP.getType());

                if (acTvPickTake.getVisibility() != View.VISIBLE) {
                    acTvPickTake.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The fragment needs its argument bundle; without one it fails here instead of showing
            // blank totals.
            throw new AssertionError();
        }

        // Shows the amounts exactly as passed in; nothing is recalculated until deliCharge runs.
        acTvTotalQuantity.setText(totalQuantity);
        acTvSubTotal.setText(sTotal);
        acTvSalesTax.setText(salesTax);
        acTvShippingCharge.setText(shippingCharge);
        acTvTotal.setText(total);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ac_tv_existing_user) {
            acTvExistingUser.setTextColor(Color.WHITE);
            acTvExistingUser.setBackgroundResource(R.drawable.bg_round_orange);
            acTvNewUser.setTextColor(Color.BLACK);
            acTvNewUser.setBackgroundResource(R.drawable.tv_round2);
            acTvGuestUser.setTextColor(Color.BLACK);
            acTvGuestUser.setBackgroundResource(R.drawable.tv_round2);

            Fragment fragmentExisting = ExistingUserFragment.getInstance();
            Bundle bundleExisting = new Bundle();
            bundleExisting.putSerializable("sales_tax", salesTax);
            bundleExisting.putSerializable("shipping_charge", shippingCharge);
            bundleExisting.putSerializable("total", total);
            bundleExisting.putSerializable("deliveryType", deliveryType);

            fragmentExisting.setArguments(bundleExisting);
            onLoadFragment(fragmentExisting);

        } else if (id == R.id.ac_tv_new_user) {
            acTvNewUser.setTextColor(Color.WHITE);
            acTvNewUser.setBackgroundResource(R.drawable.bg_round_orange);
            acTvExistingUser.setTextColor(Color.BLACK);
            acTvExistingUser.setBackgroundResource(R.drawable.tv_round2);
            acTvGuestUser.setTextColor(Color.BLACK);
            acTvGuestUser.setBackgroundResource(R.drawable.tv_round2);

            Fragment fragmentNew = NewUserFragment.getInstance();
            Bundle bundleNew = new Bundle();
            bundleNew.putSerializable("sales_tax", salesTax);
            bundleNew.putSerializable("shipping_charge", shippingCharge);
            bundleNew.putSerializable("total", total);
            bundleNew.putSerializable("deliveryType", deliveryType);

            fragmentNew.setArguments(bundleNew);
            onLoadFragment(fragmentNew);

        } else if (id == R.id.ac_tv_guest_user) {
            acTvExistingUser.setTextColor(Color.BLACK);
            acTvExistingUser.setBackgroundResource(R.drawable.tv_round2);
            acTvNewUser.setTextColor(Color.BLACK);
            acTvNewUser.setBackgroundResource(R.drawable.tv_round2);
            acTvGuestUser.setTextColor(Color.WHITE);
            acTvGuestUser.setBackgroundResource(R.drawable.bg_round_orange);

            Fragment fragmentGuest = GuestUserFragment.getInstance();
            Bundle bundleGuest = new Bundle();
            bundleGuest.putSerializable("sales_tax", salesTax);
            bundleGuest.putSerializable("shipping_charge", shippingCharge);
            bundleGuest.putSerializable("total", total);
            bundleGuest.putSerializable("deliveryType", deliveryType);

            fragmentGuest.setArguments(bundleGuest);
            onLoadFragment(fragmentGuest);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host activity must implement FragmentChanger or the cast throws ClassCastException;
        // confirmOrder also casts the same context to CartCounter.
        super.onAttach(context);
        changer = (FragmentChanger) context;
        this.context = context;
    }

    @Override
    public void onSelectAddress(AddressInfo addressInfo) {
        selectedAddressInfo = addressInfo;

        if ("Regular".equals(selectedHomeDeliType)) {
            deliCharge(addressInfo.getCharge());
        } else if ("Express".equals(selectedHomeDeliType)) {
            deliCharge(addressInfo.getUrgent());
        }
    }

    private void openSendOTPDialog() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.send_otp, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        alertDialog.show();

        AppCompatTextView acTvMobileNumber = view.findViewById(R.id.ac_tv_mobile_no);
        acTvMobileNumber.setText(memberName);
        AppCompatTextView acTvMemberName = view.findViewById(R.id.ac_tv_name);
        acTvMemberName.setText(memberName);
        View acIvClose = view.findViewById(R.id.ac_iv_close);
        acIvClose.setOnClickListener(v -> alertDialog.dismiss());

        View acTvSendOtp = view.findViewById(R.id.ac_tv_send_otp);
        acTvSendOtp.setOnClickListener(v -> {
            alertDialog.dismiss();

            if (CheckerUtils.isEmpty(memberName)) {
                Common.snackBarMsg("Member Mobile number not found!", view);
            }
        });
    }

    /**
     * Validates only the pin's length on the client; a four-character pin goes to otpVerify, which
     * leaves this dialog open on a failed check so the user can try again.
     */
    private void openVerifyOTPDialog() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.verify_otp, null);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        alertDialog.show();
        // The window exists only after show(), which is why the full-width layout and white
        // background are set after that call.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        View acIvClose = view.findViewById(R.id.ac_iv_close);
        acIvClose.setOnClickListener(v -> alertDialog.dismiss());

        AppCompatTextView acTvOtpMember = view.findViewById(R.id.ac_tv_otp_member);
        acTvOtpMember.setText(memberFullName);

        PinView pvOtp = view.findViewById(R.id.pv_otp);

        View acTvVerifyOtp = view.findViewById(R.id.ac_tv_verify_otp);
        acTvVerifyOtp.setOnClickListener(v -> {
            // Example: entering "12" gives length 2 and shows the four-character message without
            // any network call.
            String otp = Objects.requireNonNull(pvOtp.getText()).toString();

            if (CheckerUtils.isEmpty(otp)) {
                Common.snackBarMsg("Please enter Pin Code!", view);
            } else if (otp.length() != 4) {
                Common.snackBarMsg("Please enter 4 characters Pin Code!", view);
            } else {
                otpVerify(memberName, otp, view, alertDialog);
            }
        });
    }

    /**
     * Fetches the delivery areas and stores the list app-wide through Apps.setAllAddress, where
     * code outside this fragment can read it; a non-200 code shows the server's message instead.
     */
    private void getAddress() {
        Common.startWaitingDialog(context);

        HttpRequest.GET(context, ApiUrl.ADDRESS_URL, null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ShippingAddRes data = gson.fromJson(response, ShippingAddRes.class);
                if (CODE_200 == data.getResponseCode()) {
                    Apps.setAllAddress(data.getAddressInfoList());
                } else {
                    Common.snackBarMsg(data.getResponseMessage(), getView());
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // getString needs an attached fragment, so a callback that arrives after the
                // fragment is detached returns early and leaves the waiting dialog as it is.
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), getView());
            }
        });

        // When the network check fails, the waiting dialog is closed right after the request is
        // queued instead of waiting for a callback.
        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }

    /**
     * Builds the table adapter from a successful response; until it arrives, dineInTblAdapter is
     * null and the table popup has nothing to list.
     */
    private void getDineInTable() {
        Common.startWaitingDialog(context);

        HttpRequest.GET(context, ApiUrl.API_DINE_IN_TABLE, null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                DineInTableRes data = gson.fromJson(response, DineInTableRes.class);
                if (CODE_200 == data.getResponseCode()) {
                    dineInTblAdapter = new DineInTblAdapter(context, "", data.getDineInTableList());
                } else {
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

        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }

    /**
     * Reuses DineInTableRes and DineInTblAdapter for members, reading getMemberList and passing
     * "Waiter" as the adapter's second argument, unlike the table adapter's "".
     */
    private void getMemberList() {
        Common.startWaitingDialog(context);

        HttpRequest.GET(context, ApiUrl.API_MEMBER_LIST, null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                DineInTableRes data = gson.fromJson(response, DineInTableRes.class);
                if (CODE_200 == data.getResponseCode()) {
                    memberAdapter = new DineInTblAdapter(context, "Waiter", data.getMemberList());
                } else {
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

        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }

    /**
     * Opens a full-screen searchable list of tables; choosing one stores its full name in
     * dineInTableName, which every order sends as dine_in_table_name.
     */
    private void getTablePopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewTbl = layoutInflater.inflate(R.layout.popup_dine_in_table, null);
        final PopupWindow tblPopup = new PopupWindow(viewTbl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView lvDineInTbl = viewTbl.findViewById(R.id.lv_dine_in_tbl);
        lvDineInTbl.setAdapter(dineInTblAdapter);

        AppCompatEditText acEtDineInTbl = viewTbl.findViewById(R.id.ac_et_dine_in_tbl);
        AppCompatImageView acIvTblClear = viewTbl.findViewById(R.id.ac_iv_tbl_clear);
        acIvTblClear.setOnClickListener(view -> {
            acEtDineInTbl.setText("");
        });
        acEtDineInTbl.setOnClickListener(view -> {
            acIvTblClear.setVisibility(View.VISIBLE);
        });
        acEtDineInTbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence stringSearch, int start, int before, int count) {
                // count is the number of characters just inserted, so deleting text hides the
                // clear icon even when some text remains.
                if (count > 0) {
                    acIvTblClear.setVisibility(View.VISIBLE);
                } else {
                    acIvTblClear.setVisibility(View.GONE);
                }
                // An empty query is not passed to the filter here, so clearing the search box
                // leaves the last filtered list in place.
                if (dineInTblAdapter != null && !CheckerUtils.isEmpty(stringSearch.toString())) {
                    dineInTblAdapter.getFilter().filter(stringSearch);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvDineInTbl.setOnItemClickListener((adapterView, view, position, l) -> {
            DineInTable tbl = (DineInTable) adapterView.getItemAtPosition(position);
            // The table's full name is the stored value; an empty name keeps the popup open and
            // shows a message instead.
            dineInTableName = tbl.getFullName();

            if (!CheckerUtils.isEmpty(dineInTableName)) {
                acEtDineInTbl.setText(dineInTableName);
                acTvDineInTbl.setText(dineInTableName);

                if (dineInTblAdapter != null) {
                    dineInTblAdapter.clear();
                }
                Objects.requireNonNull(dineInTblAdapter).getFilter().filter("");
                tblPopup.dismiss();
            } else {
                Common.snackBarMsg("Dine IN Table not found!", acTvSelectedDeliveryType);
            }
        });

        // Focusable is needed so the search box can take keyboard input, and the transparent
        // background lets outside touches dismiss the popup.
        acEtDineInTbl.requestFocus();
        tblPopup.setOutsideTouchable(true);
        tblPopup.setFocusable(true);
        tblPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The anchor view only supplies the window token; with NO_GRAVITY and a 0,0 offset the
        // full-screen popup covers the whole window.
        tblPopup.showAtLocation(acTvSelectedDeliveryType, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Same popup layout as the table picker, with a user icon, and it lists members from
     * memberAdapter.
     */
    private void getMemberPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewMember = layoutInflater.inflate(R.layout.popup_dine_in_table, null);
        final PopupWindow memberPopup = new PopupWindow(viewMember, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView lvMember = viewMember.findViewById(R.id.lv_dine_in_tbl);
        lvMember.setAdapter(memberAdapter);

        AppCompatImageView acIvMemberIcon = viewMember.findViewById(R.id.ac_iv_tbl);
        acIvMemberIcon.setImageResource(R.drawable.ic_user);

        AppCompatEditText acEtMember = viewMember.findViewById(R.id.ac_et_dine_in_tbl);
        AppCompatImageView acIvMemberClear = viewMember.findViewById(R.id.ac_iv_tbl_clear);
        acIvMemberClear.setOnClickListener(view -> {
            acEtMember.setText("");
        });
        acEtMember.setOnClickListener(view -> {
            acIvMemberClear.setVisibility(View.VISIBLE);
        });
        acEtMember.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence stringSearch, int start, int before, int count) {
                if (count > 0) {
                    acIvMemberClear.setVisibility(View.VISIBLE);
                } else {
                    acIvMemberClear.setVisibility(View.GONE);
                }
                // Unlike the table search, every change is filtered, including an empty query, so
                // clearing the box brings back the full list.
                if (memberAdapter != null) {
                    memberAdapter.getFilter().filter(stringSearch);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvMember.setOnItemClickListener((adapterView, view, position, l) -> {
            DineInTable member = (DineInTable) adapterView.getItemAtPosition(position);
            // Both names must be non-empty before the selection counts; the order-confirm check
            // tests only memberName.
            memberFullName = member.getFullName();
            memberName = member.getName();

            if (!CheckerUtils.isEmpty(memberFullName) && !CheckerUtils.isEmpty(memberName)) {
                acEtMember.setText(memberFullName);
                acTvMember.setText(memberFullName);

                if (memberAdapter != null) {
                    memberAdapter.clear();
                }
                Objects.requireNonNull(memberAdapter).getFilter().filter("");
                memberPopup.dismiss();
            } else {
                Common.snackBarMsg("Member not found!", acTvSelectedDeliveryType);
            }
        });

        acEtMember.requestFocus();
        memberPopup.setOutsideTouchable(true);
        memberPopup.setFocusable(true);
        memberPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        memberPopup.showAtLocation(acTvSelectedDeliveryType, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Prices delivery as base total plus charge; because total is never overwritten, switching
     * between Regular and Express does not add up. Example: total "500.0" and charge 60.0 give
     * shipping "60.0" and total "560.0"; switching to an urgent charge of 100.0 gives "600.0", not
     * "660.0".
     */
    private void deliCharge(Double charge) {
        shippingCharge = String.valueOf(charge);

        // A null base total or charge counts as "0"; any other non-numeric string makes
        // parseDouble throw NumberFormatException.
        String updateTotal = String.valueOf(Double.parseDouble((total == null) ? "0" : total) + Double.parseDouble((shippingCharge == null) ? "0" : shippingCharge));

        acTvShippingCharge.setText(shippingCharge);
        acTvTotal.setText(updateTotal);
    }

    /**
     * Records the fragment for onOrderSubmit before committing; the child transaction replaces the
     * form in fl_tab_container and adds it to the child back stack.
     */
    private void onLoadFragment(Fragment fragment) {
        this.userFragment = fragment;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_tab_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * The address fields start empty and are filled only for home delivery, so dine-in and pick-up
     * orders send empty recipient, address, phone, city, district and country.
     */
    private void onOrderSubmit() {
        String shRecipient = "";
        String shAddress = "";
        String shAddPhone = "";
        String city = "";
        String district = "";
        String country = "";

        // Session orders check the payment method before the member, so with both missing only the
        // payment message shows; on success they send u_status "1" with the selected memberName.
        if (isSession) {
            if (CheckerUtils.isEmpty(selectedPayMethod)) {
                Common.snackBarMsg("Please select a payment method!", getView());
            } else if (CheckerUtils.isEmpty(memberName)) {
                Common.snackBarMsg("Please select a member!", getView());
            } else {
                // Non-home orders clear selectedHomeDeliType so an earlier speed choice is not
                // sent; the field stays "" until the speed radio group changes again.
                if (!DeliveryType.HOME_DELI.getType().equals(deliveryType)) {
                    selectedHomeDeliType = "";
                }
                // The payable amount is read from the displayed total, so it includes any charge
                // applied by deliCharge, not just the base total from the arguments.
                String payable = acTvTotal.getText().toString();

                List<CartItem> cartItemList = AppsSingleton.getAppsSingletonInstance().getCartItemList();
                String cartData = gson.toJson(cartItemList);

                Map<String, String> paramsSession = new HashMap<>();
                paramsSession.put("u_status", "1");
                paramsSession.put("recipient", shRecipient);
                paramsSession.put("address", shAddress);
                paramsSession.put("phone", shAddPhone);
                paramsSession.put("city", city);
                paramsSession.put("district", district);
                paramsSession.put("country", country);
                paramsSession.put("shipping_charge", shippingCharge);
                paramsSession.put("total", payable);
                paramsSession.put("mobile", shAddPhone);
                paramsSession.put("password", "");
                paramsSession.put("memberName", memberName);
                paramsSession.put("name", "");
                paramsSession.put("email", "");
                paramsSession.put("gender", "");
                paramsSession.put("order_list", cartData);
                paramsSession.put("payment_method", selectedPayMethod);
                paramsSession.put("order_type", deliveryType);
                paramsSession.put("home_delivery_type", selectedHomeDeliType);
                paramsSession.put("dine_in_table_name", dineInTableName);
                paramsSession.put("user_name", userName);

                confirmOrder(paramsSession);
            }

        } else {
            // With no user tab tapped there is no form to read; otherwise the form's runtime type
            // chooses the path: existing user sends u_status "1", new user "2", guest "3".
            if (userFragment == null) {
                Common.snackBarMsg("Please select an user type.", getView());
            } else if (userFragment instanceof ExistingUserFragment) {
                ExistingUserFragment existingUserFragment = (ExistingUserFragment) userFragment;
                AppCompatEditText acEtCusMobile = existingUserFragment.getAcEtCusMobile();
                AppCompatEditText acEtCusPassword = existingUserFragment.getAcEtCusPassword();
                AppCompatEditText acEtShAddress = existingUserFragment.getAcEtShAddress();

                // Each CheckerUtils.isValid check, with its length bounds, stops submission at the
                // first field that fails, so later fields are not checked.
                if (!CheckerUtils.isValid(acEtCusMobile, "Mobile number", 3, 20)) {
                    return;
                }

                if (!CheckerUtils.isValid(acEtCusPassword, "Your password", 3, 20)) {
                    return;
                }

                // Only home delivery needs an area and a street address; the area supplies city,
                // district (from getState) and country.
                if (DeliveryType.HOME_DELI.getType().equals(deliveryType)) {

                    if (selectedAddressInfo == null) {
                        Common.snackBarMsg("Please select Area/Thana.", getView());
                        return;
                    }

                    if (!CheckerUtils.isValid(acEtShAddress, "Your address", 3, 30)) {
                        return;
                    }
                    city = selectedAddressInfo.getCity();
                    district = selectedAddressInfo.getState();
                    country = selectedAddressInfo.getCountry();
                    shAddress = Objects.requireNonNull(acEtShAddress.getText()).toString();
                } else {
                    selectedHomeDeliType = "";
                }

                if (CheckerUtils.isEmpty(selectedPayMethod)) {
                    Common.snackBarMsg("Please select a payment method!", getView());
                } else {
                    String shAddPhoneExisting = Objects.requireNonNull(acEtCusMobile.getText()).toString();
                    String password = Objects.requireNonNull(acEtCusPassword.getText()).toString();
                    String payable = acTvTotal.getText().toString();

                    List<CartItem> cartItemList = AppsSingleton.getAppsSingletonInstance().getCartItemList();
                    String cartData = gson.toJson(cartItemList);

                    Map<String, String> params = new HashMap<>();
                    params.put("u_status", "1");
                    params.put("recipient", shRecipient);
                    params.put("address", shAddress);
                    params.put("phone", shAddPhone);
                    params.put("city", city);
                    params.put("district", district);
                    params.put("country", country);
                    params.put("shipping_charge", shippingCharge);
                    params.put("total", payable);
                    // Existing users send their mobile number and password and leave memberName,
                    // name, email and gender empty.
                    params.put("mobile", shAddPhoneExisting);
                    params.put("password", password);
                    params.put("memberName", "");
                    params.put("name", "");
                    params.put("email", "");
                    params.put("gender", "");
                    params.put("order_list", cartData);
                    params.put("payment_method", selectedPayMethod);
                    params.put("order_type", deliveryType);
                    params.put("home_delivery_type", selectedHomeDeliType);
                    params.put("dine_in_table_name", dineInTableName);
                    params.put("user_name", userName);

                    confirmOrder(params);
                }
            } else if (userFragment instanceof NewUserFragment) {
                NewUserFragment newUserFragment = (NewUserFragment) userFragment;
                AppCompatEditText acEtCusMobile = newUserFragment.getAcEtCusMobile();
                AppCompatEditText acEtCusPassword = newUserFragment.getAcEtCusPassword();
                AppCompatEditText acEtCusName = newUserFragment.getAcEtCusName();
                AppCompatEditText acEtCusEmail = newUserFragment.getAcEtCusEmail();
                AppCompatEditText acEtShAddress = newUserFragment.getAcEtShAddress();

                if (!CheckerUtils.isValid(acEtCusMobile, "Mobile number", 3, 20)) {
                    return;
                }

                if (!CheckerUtils.isValid(acEtCusPassword, "Your password", 3, 20)) {
                    return;
                }

                if (!CheckerUtils.isValid(acEtCusName, "Your name", 3, 20)) {
                    return;
                }

                if (DeliveryType.HOME_DELI.getType().equals(deliveryType)) {
                    if (CheckerUtils.isNull(selectedAddressInfo)) {
                        Common.snackBarMsg("Please select Area/Thana.", getView());
                        return;
                    }
                    if (!CheckerUtils.isValid(acEtShAddress, "Your address", 3, 30)) {
                        return;
                    }
                    city = selectedAddressInfo.getCity();
                    district = selectedAddressInfo.getState();
                    country = selectedAddressInfo.getCountry();
                    shAddress = Objects.requireNonNull(acEtShAddress.getText()).toString();
                } else {
                    selectedHomeDeliType = "";
                }

                if (CheckerUtils.isEmpty(selectedPayMethod)) {
                    Common.snackBarMsg("Please select a payment method!", getView());
                } else {
                    String shAddPhoneNew = Objects.requireNonNull(acEtCusMobile.getText()).toString();
                    String password = Objects.requireNonNull(acEtCusPassword.getText()).toString();
                    String cusName = Objects.requireNonNull(acEtCusName.getText()).toString();
                    String cusEmail = Objects.requireNonNull(acEtCusEmail.getText()).toString();
                    String payable = acTvTotal.getText().toString();

                    List<CartItem> cartItemList = AppsSingleton.getAppsSingletonInstance().getCartItemList();
                    String cartData = gson.toJson(cartItemList);

                    Map<String, String> params = new HashMap<>();
                    // New users add name and email to mobile and password; gender is still sent
                    // empty.
                    params.put("u_status", "2");
                    params.put("recipient", shRecipient);
                    params.put("address", shAddress);
                    params.put("phone", shAddPhone);
                    params.put("city", city);
                    params.put("district", district);
                    params.put("country", country);
                    params.put("shipping_charge", shippingCharge);
                    params.put("total", payable);
                    params.put("mobile", shAddPhoneNew);
                    params.put("password", password);
                    params.put("memberName", "");
                    params.put("name", cusName);
                    params.put("email", cusEmail);
                    params.put("gender", "");
                    params.put("order_list", cartData);
                    params.put("payment_method", selectedPayMethod);
                    params.put("order_type", deliveryType);
                    params.put("home_delivery_type", selectedHomeDeliType);
                    params.put("dine_in_table_name", dineInTableName);
                    params.put("user_name", userName);

                    confirmOrder(params);
                }
            } else if (userFragment instanceof GuestUserFragment) {
                GuestUserFragment guestUserFragment = (GuestUserFragment) userFragment;
                AppCompatEditText acEtShAddPhone = guestUserFragment.getAcEtShAddPhone();
                AppCompatEditText acEtShRecipient = guestUserFragment.getAcEtShRecipient();
                AppCompatEditText acEtShAddress = guestUserFragment.getAcEtShAddress();

                // Guests are validated only for home delivery; a guest dine-in or pick-up order
                // goes straight to the payment-method check with all contact fields empty.
                if (DeliveryType.HOME_DELI.getType().equals(deliveryType)) {
                    if (!CheckerUtils.isValid(acEtShAddPhone, "Phone number", 3, 20)) {
                        return;
                    }

                    if (!CheckerUtils.isValid(acEtShRecipient, "Recipient name", 3, 20)) {
                        return;
                    }

                    if (CheckerUtils.isNull(selectedAddressInfo)) {
                        Common.snackBarMsg("Please select Area/Thana.", getView());
                        return;
                    }

                    if (!CheckerUtils.isValid(acEtShAddress, "Your address", 3, 30)) {
                        return;
                    }

                    shAddPhone = Objects.requireNonNull(acEtShAddPhone.getText()).toString();
                    shRecipient = Objects.requireNonNull(acEtShRecipient.getText()).toString();
                    city = selectedAddressInfo.getCity();
                    district = selectedAddressInfo.getState();
                    country = selectedAddressInfo.getCountry();
                    shAddress = Objects.requireNonNull(acEtShAddress.getText()).toString();
                } else {
                    selectedHomeDeliType = "";
                }

                if (CheckerUtils.isEmpty(selectedPayMethod)) {
                    Common.snackBarMsg("Please select a payment method!", getView());

                } else {
                    String payable = acTvTotal.getText().toString();

                    List<CartItem> cartItemList = AppsSingleton.getAppsSingletonInstance().getCartItemList();
                    String cartData = gson.toJson(cartItemList);

                    Map<String, String> params = new HashMap<>();
                    // Guests send their contact details only as phone and recipient; mobile and
                    // password stay empty.
                    params.put("u_status", "3");
                    params.put("recipient", shRecipient);
                    params.put("address", shAddress);
                    params.put("phone", shAddPhone);
                    params.put("city", city);
                    params.put("district", district);
                    params.put("country", country);
                    params.put("shipping_charge", shippingCharge);
                    params.put("total", payable);
                    params.put("mobile", "");
                    params.put("password", "");
                    params.put("memberName", "");
                    params.put("name", "");
                    params.put("email", "");
                    params.put("gender", "");
                    params.put("order_list", cartData);
                    params.put("payment_method", selectedPayMethod);
                    params.put("order_type", deliveryType);
                    params.put("home_delivery_type", selectedHomeDeliType);
                    params.put("dine_in_table_name", dineInTableName);
                    params.put("user_name", userName);

                    confirmOrder(params);
                }
            }
        }
    }

    /**
     * Returns the confirm button and loader to the state confirmOrder changed, so the user can
     * retry after a rejected or failed request.
     */
    private void failedMsg() {
        acTvOrderConfirm.setBackgroundResource(R.color.green1);
        acTvOrderConfirm.setClickable(true);
        acTvOrderConfirm.setText("Place Order");
        pbLoader.setVisibility(View.GONE);
    }

    /**
     * Disables the confirm button while the request is in flight so a second tap cannot post the
     * order twice; it stays disabled on success because the screen changes.
     */
    private void confirmOrder(Map<String, String> params) {
        acTvOrderConfirm.setBackgroundResource(R.color.red);
        acTvOrderConfirm.setClickable(false);
        acTvOrderConfirm.setText("Loading...");
        pbLoader.setVisibility(View.VISIBLE);

        HttpRequest.POST(context, ApiUrl.ORDER_SUBMIT_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                BaseResponse data = gson.fromJson(response, BaseResponse.class);
                // The server's message is shown before switching screens; a non-200 code restores
                // the button and shows the message.
                if (CODE_200 == data.getResponseCode()) {
                    Common.snackBarMsg(getView(), data.getResponseMessage());

                    // The session is checked again at response time. Logged-in users go to their
                    // account, and everyone else goes to the confirmation screen, which empties
                    // the cart; the account path empties it and the badge here.
                    if (Apps.checkSession()) {
                        // Clears both the cart contents and the host's cart counter, through the
                        // CartCounter cast of the host context.
                        CartHelper.getCart().clear();
                        ((CartCounter) context).cartClear();
                        changer.onChangeFragment(AccountFragment.getInstance());

                    } else {
                        changer.onChangeFragment(OrderConfirmFragment.getInstance());
                    }

                } else {
                    failedMsg();
                    Common.snackBarMsg(data.getResponseMessage(), getView());
                }
            }

            @Override
            public void onError(String error) {
                // A late error on a detached fragment is ignored, since getString and the view
                // updates need an attached fragment.
                if (!isAdded()) return;
                failedMsg();
                Common.snackBarMsg(getString(R.string.server_error), getView());
            }
        });
    }

    /**
     * Sends the member name and pin as GET parameters; only a 200 response closes the dialog and
     * goes on to onOrderSubmit, while any other code keeps it open and shows the reason on the
     * dialog's view.
     */
    private void otpVerify(String memberName, String otp, View view, AlertDialog alertDialog) {
        Common.startWaitingDialog(context);

        Map<String, String> params = new HashMap<>();
        params.put("memberName", memberName);
        params.put("otp", otp);

        HttpRequest.GET(context, ApiUrl.API_VERIFY_OTP, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                BaseResponse res = gson.fromJson(response, BaseResponse.class);
                if (CODE_200 == res.getResponseCode()) {
                    alertDialog.dismiss();
                    // onOrderSubmit repeats its own checks after verification and, if they pass,
                    // posts the order through confirmOrder.
                    onOrderSubmit();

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

        // As with the other requests, the waiting dialog is closed at once when the network check
        // fails.
        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }
}
