/*
 * Collects a returning customer's mobile number and password for order submission, and reveals the
 * shipping address section when the "deliveryType" argument equals the home-delivery type. Tapping
 * the area field opens a full-screen popup over the address list from the app-wide singleton, and
 * the list narrows as the user types. Choosing an entry with a non-empty city reports it to the
 * parent fragment's SelectedAddressListener and shows "city (state)" in the area field. The
 * context saved in onAttach feeds both the adapter built in onViewCreated and the popup.
 */
package com.dranotor.online.shop.view.fragment.orderSubmit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.AddressAdapter;
import com.dranotor.online.shop.enums.DeliveryType;
import com.dranotor.online.shop.listeners.SelectedAddressListener;
import com.dranotor.online.shop.model.AddressInfo;
import com.dranotor.online.shop.utils.AppsSingleton;

import java.util.List;
import java.util.Objects;

public class ExistingUserFragment extends Fragment {

    /**
     * Bound in onCreateView; each getter returns null until then.
     */
    private AppCompatEditText acEtCusMobile, acEtCusPassword;
    private AppCompatEditText acEtShAddress;
    private AppCompatTextView acTvShArea;
    private AddressAdapter customerAreaAdapter;
    private SelectedAddressListener selectedAddressListener;
    private LinearLayoutCompat layoutShippingAddress;
    /**
     * Set in onAttach, which runs before onCreateView and onViewCreated, so the adapter and the
     * popup find it set.
     */
    private Context context;
    /**
     * Flips on each eye tap; it starts false, so the first tap switches to the visible-password
     * input type.
     */
    private boolean isPasswordView = false;

    /**
     * Returns a fragment with no arguments; the caller must still attach a bundle holding
     * "deliveryType", or onViewCreated throws AssertionError.
     */
    public static ExistingUserFragment getInstance() {
        return new ExistingUserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_existing_user, container, false);
        acEtCusMobile = view.findViewById(R.id.ac_et_cus_mobile);
        acEtCusPassword = view.findViewById(R.id.ac_et_cus_password);
        acEtShAddress = view.findViewById(R.id.ac_et_sh_address);
        acTvShArea = view.findViewById(R.id.ac_tv_sh_area);
        layoutShippingAddress = view.findViewById(R.id.layout_shipping_address);

        // Saved before any toggle because switching to a password input type makes the field
        // monospace; it is reapplied after each switch to keep the font steady.
        Typeface currentTypeface = acEtCusPassword.getTypeface();
        ImageView ivPasswordViewer = view.findViewById(R.id.iv_password_viewer);
        ivPasswordViewer.setOnClickListener(v -> {
            acEtCusPassword.requestFocus();
            isPasswordView = !isPasswordView;
            if (isPasswordView) {
                //show the password
                acEtCusPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_24);
            } else {
                //hide the password
                acEtCusPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPasswordViewer.setImageResource(R.drawable.ic_eye_close_24);
            }
            acEtCusPassword.setTypeface(currentTypeface);
            // Changing the input type resets the cursor, so it is moved after the last character;
            // a six-character password leaves it at 6.
            acEtCusPassword.setSelection(Objects.requireNonNull(acEtCusPassword.getText()).length());
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        List<AddressInfo> addressList = AppsSingleton.getAppsSingletonInstance().getAddressList();
        // One adapter serves every popup this fragment opens.
        customerAreaAdapter = new AddressAdapter(context, addressList);

        if(getArguments() != null) {
            // A missing key gives null, and calling equals on the enum's type keeps null from
            // throwing; any other value leaves the section at its declared visibility.
            String deliveryType = (String)getArguments().getSerializable("deliveryType");
            if(DeliveryType.HOME_DELI.getType().equals(deliveryType) ) {
                if(layoutShippingAddress.getVisibility() != View.VISIBLE) {
                    layoutShippingAddress.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An absent arguments bundle is treated as a programming error and crashes the screen.
            throw new AssertionError();
        }
        acTvShArea.setOnClickListener(v -> areaSearchPopup());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only the parent fragment is checked, not the host activity; if it does not implement the
        // interface, the listener field stays null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SelectedAddressListener) {
            selectedAddressListener = (SelectedAddressListener) parentFragment;
        }
    }

    /**
     * Builds and shows a new popup on every call; only the adapter carries over between calls.
     */
    private void areaSearchPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow hosts it; its size comes from the
        // MATCH_PARENT values passed to the window.
        final View viewAreaSearch = layoutInflater.inflate(R.layout.fragment_search_address, null);
        PopupWindow areaSearchPopup = new PopupWindow(viewAreaSearch, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);

        ListView listViewCustomerArea = viewAreaSearch.findViewById(R.id.list_view_customer_area);
        listViewCustomerArea.setAdapter(customerAreaAdapter);

        AppCompatEditText acEtSearchCustomerArea = viewAreaSearch.findViewById(R.id.ac_et_search_customer_area);
        AppCompatImageView acIvSearchCustomerAreaClear = viewAreaSearch.findViewById(R.id.ac_iv_search_customer_area_clear);
        // Clearing the text fires onTextChanged with empty text, which hides this button again.
        acIvSearchCustomerAreaClear.setOnClickListener(view -> acEtSearchCustomerArea.setText(""));
        acEtSearchCustomerArea.setOnClickListener(view -> acIvSearchCustomerAreaClear.setVisibility(View.VISIBLE));
        acEtSearchCustomerArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows while the field holds text.
                if (s.length() > 0) {
                    acIvSearchCustomerAreaClear.setVisibility(View.VISIBLE);
                } else {
                    acIvSearchCustomerAreaClear.setVisibility(View.GONE);
                }
                // An empty query brings back the full list.
                customerAreaAdapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listViewCustomerArea.setOnItemClickListener((adapterView, view, position, id) -> {
            AddressInfo addressInfo = (AddressInfo) adapterView.getItemAtPosition(position);
            String area = addressInfo.getCity();
            String district = addressInfo.getState();

            // An entry with an empty city counts as not found: a toast appears and the popup stays
            // open for another choice. A city "A" with state "B" gives the label "A (B)".
            if (!area.equals("")) {
                selectedAddressListener.onSelectAddress(addressInfo);
                // Setting this text fires onTextChanged, which filters by the new label; the empty
                // filter below is issued after it.
                acEtSearchCustomerArea.setText(area + " (" + district + ")");
                acTvShArea.setText(area + " (" + district + ")");
                if (customerAreaAdapter != null) {
                    customerAreaAdapter.clear();
                }
                //Clear Filtering for all the data
                Objects.requireNonNull(customerAreaAdapter).getFilter().filter("");
                //Close Area Search Popup
                areaSearchPopup.dismiss();
            } else {
                Toast.makeText(context.getApplicationContext(), "Area/Thana not found", Toast.LENGTH_SHORT).show();
            }
        });
        acEtSearchCustomerArea.requestFocus();
        areaSearchPopup.setOutsideTouchable(true);
        areaSearchPopup.setFocusable(true);
        // A background is set so that touches outside can dismiss the popup; transparency keeps
        // the layout's own look.
        areaSearchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // NO_GRAVITY with zero offsets pins the popup to the top-left of the window that holds
        // acTvShArea, which serves only to supply that window.
        areaSearchPopup.showAtLocation(acTvShArea, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Returns the live field, so callers read whatever is typed at that moment.
     */
    public AppCompatEditText getAcEtCusMobile() {
        return acEtCusMobile;
    }

    public AppCompatEditText getAcEtCusPassword() {
        return acEtCusPassword;
    }

    public AppCompatEditText getAcEtShAddress() {
        return acEtShAddress;
    }
}
