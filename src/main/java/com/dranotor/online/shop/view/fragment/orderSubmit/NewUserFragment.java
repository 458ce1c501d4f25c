/*
 * Collects the details needed to register a new customer, mobile, password, name and email, during
 * order submission, with an eye icon that toggles whether the password is readable. When the
 * "deliveryType" argument equals the home-delivery type, the shipping address section is shown as
 * well. The area field opens a full-screen popup listing addresses from the app-wide singleton,
 * filtered by the search text; choosing an entry with a non-empty city notifies the parent
 * fragment's SelectedAddressListener and fills the area field with "city (state)". The context
 * saved in onAttach is used both by the adapter created in onViewCreated and by the popup.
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

public class NewUserFragment extends Fragment {

    /**
     * All bound in onCreateView; the getters return null until the view exists.
     */
    private AppCompatEditText acEtCusMobile, acEtCusPassword, acEtCusName, acEtCusEmail;
    private AppCompatEditText acEtShAddress;
    private AppCompatTextView acTvShArea;
    private AddressAdapter customerAreaAdapter;
    private SelectedAddressListener selectedAddressListener;
    private LinearLayoutCompat layoutShippingAddress;
    /**
     * Stored in onAttach, which always runs before onCreateView and onViewCreated.
     */
    private Context context;
    /**
     * Toggled on every eye tap; false at start, so the first tap shows the password text.
     */
    private boolean isPasswordView = false;

    /**
     * Creates the fragment without arguments; a bundle with "deliveryType" must be attached before
     * display, since onViewCreated throws AssertionError without one.
     */
    public static NewUserFragment getInstance() {
        return new NewUserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_user, container, false);
        acEtCusMobile = view.findViewById(R.id.ac_et_cus_mobile);
        acEtCusPassword = view.findViewById(R.id.ac_et_cus_password);
        acEtCusName = view.findViewById(R.id.ac_et_cus_name);
        acEtCusEmail = view.findViewById(R.id.ac_et_cus_email);
        acEtShAddress = view.findViewById(R.id.ac_et_sh_address);
        acTvShArea = view.findViewById(R.id.ac_tv_sh_area);
        layoutShippingAddress = view.findViewById(R.id.layout_shipping_address);

        // Kept because setting a password input type switches the field to monospace; restoring it
        // after every toggle keeps the original font.
        Typeface currentTypeface = acEtCusPassword.getTypeface();
        ImageView ivPasswordViewer = view.findViewById(R.id.iv_password_viewer);
        ivPasswordViewer.setOnClickListener(v -> {
            // Focus comes first so the cursor placement below applies to this field.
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
            // Each input-type change resets the cursor, so it is put after the last character:
            // text of length 8 puts it at 8.
            acEtCusPassword.setSelection(Objects.requireNonNull(acEtCusPassword.getText()).length());
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        List<AddressInfo> addressList = AppsSingleton.getAppsSingletonInstance().getAddressList();
        // The adapter is made once per view and shared by every popup that follows.
        customerAreaAdapter = new AddressAdapter(context, addressList);
        if(getArguments() != null) {
            // A missing key yields null; because equals is called on the enum's type, null leaves
            // the section as the layout declares it rather than throwing.
            String deliveryType = (String)getArguments().getSerializable("deliveryType");
            if(DeliveryType.HOME_DELI.getType().equals(deliveryType) ) {
                if(layoutShippingAddress.getVisibility() != View.VISIBLE) {
                    layoutShippingAddress.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Running without an arguments bundle is treated as a programming error and crashes.
            throw new AssertionError();
        }
        acTvShArea.setOnClickListener(v -> areaSearchPopup());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only a parent fragment can become the listener; if it does not implement the interface,
        // the field stays null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SelectedAddressListener) {
            selectedAddressListener = (SelectedAddressListener) parentFragment;
        }
    }

    /**
     * Each call creates a separate popup and view hierarchy; the adapter is the only piece reused
     * across calls.
     */
    private void areaSearchPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // No parent is given since the PopupWindow hosts this view, taking its size from the
        // MATCH_PARENT values passed to the window.
        final View viewAreaSearch = layoutInflater.inflate(R.layout.fragment_search_address, null);
        PopupWindow areaSearchPopup = new PopupWindow(viewAreaSearch, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);

        ListView listViewCustomerArea = viewAreaSearch.findViewById(R.id.list_view_customer_area);
        listViewCustomerArea.setAdapter(customerAreaAdapter);

        AppCompatEditText acEtSearchCustomerArea = viewAreaSearch.findViewById(R.id.ac_et_search_customer_area);
        AppCompatImageView acIvSearchCustomerAreaClear = viewAreaSearch.findViewById(R.id.ac_iv_search_customer_area_clear);
        acIvSearchCustomerAreaClear.setOnClickListener(view -> acEtSearchCustomerArea.setText(""));
        // Tapping the search field shows the clear button even while it is still empty.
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
            // The item comes from the adapter's current, filtered contents.
            AddressInfo addressInfo = (AddressInfo) adapterView.getItemAtPosition(position);
            String area = addressInfo.getCity();
            String district = addressInfo.getState();

            // An empty city means no usable area: the toast shows and the popup stays open.
            // Otherwise a city "A" with state "B" becomes "A (B)".
            if (!area.equals("")) {
                selectedAddressListener.onSelectAddress(addressInfo);
                // This text change fires onTextChanged and filters by the label; the empty filter
                // issued below comes after it.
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
        // Outside touches close the popup, and focusability routes keyboard input to its search
        // field.
        areaSearchPopup.setOutsideTouchable(true);
        areaSearchPopup.setFocusable(true);
        // The background drawable is what allows dismissal by outside touch; being transparent, it
        // changes nothing visible.
        areaSearchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With NO_GRAVITY and zero offsets the popup sits at the top-left of the window containing
        // acTvShArea.
        areaSearchPopup.showAtLocation(acTvShArea, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Returns the field itself, so its text is whatever the user has typed when read.
     */
    public AppCompatEditText getAcEtCusMobile() {
        return acEtCusMobile;
    }

    public AppCompatEditText getAcEtCusPassword() {
        return acEtCusPassword;
    }

    public AppCompatEditText getAcEtCusName() {
        return acEtCusName;
    }

    public AppCompatEditText getAcEtCusEmail() {
        return acEtCusEmail;
    }

    public AppCompatEditText getAcEtShAddress() {
        return acEtShAddress;
    }
}
