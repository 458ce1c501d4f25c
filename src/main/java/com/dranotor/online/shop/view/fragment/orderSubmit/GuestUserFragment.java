/*
 * Collects a guest's shipping details for order submission; no login or password is involved. When
 * the "deliveryType" argument equals the home-delivery type, the phone and recipient fields and
 * the shipping address section are made visible. The area field opens a full-screen search popup
 * over the address list from the app-wide singleton; picking an entry with a non-empty city passes
 * it to the parent fragment's SelectedAddressListener and writes "city (state)" into the area
 * field. The context kept from onAttach is what the adapter and the popup use.
 */
package com.dranotor.online.shop.view.fragment.orderSubmit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class GuestUserFragment extends Fragment {

    /**
     * Assigned in onCreateView; the getters return null before that.
     */
    private AppCompatEditText acEtShAddPhone, acEtShRecipient;
    private AppCompatEditText acEtShAddress;
    private AppCompatTextView acTvShArea;
    private AddressAdapter customerAreaAdapter;
    private SelectedAddressListener selectedAddressListener;
    private LinearLayoutCompat layoutShippingAddress;
    /**
     * Captured in onAttach, which precedes view creation, so onViewCreated can build the adapter
     * with it.
     */
    private Context context;

    /**
     * The new fragment has no arguments; a bundle with "deliveryType" must be set before it is
     * shown, or onViewCreated throws AssertionError.
     */
    public static GuestUserFragment getInstance() {
        return new GuestUserFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_user, container, false);
        acEtShAddPhone = view.findViewById(R.id.ac_et_sh_add_phone);
        acEtShRecipient = view.findViewById(R.id.ac_et_sh_recipient);
        acEtShAddress = view.findViewById(R.id.ac_et_sh_address);
        acTvShArea = view.findViewById(R.id.ac_tv_sh_area);
        layoutShippingAddress = view.findViewById(R.id.layout_shipping_address);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        List<AddressInfo> addressList = AppsSingleton.getAppsSingletonInstance().getAddressList();
        // A single adapter instance is reused by every area popup this fragment opens.
        customerAreaAdapter = new AddressAdapter(context, addressList);

        if(getArguments() != null) {
            // Equals is called on the enum's type string, so a missing key, which yields null,
            // simply leaves all three views as the layout declares them.
            String deliveryType = (String)getArguments().getSerializable("deliveryType");
            if(DeliveryType.HOME_DELI.getType().equals(deliveryType)) {
                // Only home delivery reveals these fields; for any other type they keep their
                // layout visibility.
                if(acEtShAddPhone.getVisibility() != View.VISIBLE) {
                    acEtShAddPhone.setVisibility(View.VISIBLE);
                }
                //Guest user needs a recipient name for the delivery order
                if(acEtShRecipient.getVisibility() != View.VISIBLE) {
                    acEtShRecipient.setVisibility(View.VISIBLE);
                }
                if(layoutShippingAddress.getVisibility() != View.VISIBLE) {
                    layoutShippingAddress.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A fragment created without an arguments bundle fails here instead of running with an
            // unknown delivery type.
            throw new AssertionError();
        }
        acTvShArea.setOnClickListener(v -> areaSearchPopup());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only the parent fragment is consulted; when it does not implement
        // SelectedAddressListener, the field remains null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SelectedAddressListener) {
            selectedAddressListener = (SelectedAddressListener) parentFragment;
        }
    }

    /**
     * Inflates, wires and shows a new popup each time the area field is tapped.
     */
    private void areaSearchPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View viewAreaSearch = layoutInflater.inflate(R.layout.fragment_search_address, null);
        PopupWindow areaSearchPopup = new PopupWindow(viewAreaSearch, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);

        ListView listViewCustomerArea = viewAreaSearch.findViewById(R.id.list_view_customer_area);
        listViewCustomerArea.setAdapter(customerAreaAdapter);

        AppCompatEditText acEtSearchCustomerArea = viewAreaSearch.findViewById(R.id.ac_et_search_customer_area);
        AppCompatImageView acIvSearchCustomerAreaClear = viewAreaSearch.findViewById(R.id.ac_iv_search_customer_area_clear);
        // Setting empty text triggers onTextChanged, which hides this button and resets the
        // filter.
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
            // The position refers to the filtered list the adapter currently shows.
            AddressInfo addressInfo = (AddressInfo) adapterView.getItemAtPosition(position);
            String area = addressInfo.getCity();
            String district = addressInfo.getState();

            // A blank city is reported as not found and the popup stays open; otherwise a city "A"
            // in state "B" is shown as "A (B)".
            if (!area.equals("")) {
                selectedAddressListener.onSelectAddress(addressInfo);
                // This setText re-runs the filter with the label; the filter("") call further down
                // comes after it.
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
        // The popup can be dismissed by touching outside it, and being focusable lets its search
        // field receive typing.
        areaSearchPopup.setOutsideTouchable(true);
        areaSearchPopup.setFocusable(true);
        // Dismissal by outside touch relies on a background drawable; a transparent one adds no
        // visible colour.
        areaSearchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Placed at the top-left of the anchor's window with no offset; acTvShArea only identifies
        // that window.
        areaSearchPopup.showAtLocation(acTvShArea, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Hands back the field itself, so its current text is read at call time.
     */
    public AppCompatEditText getAcEtShAddPhone() {
        return acEtShAddPhone;
    }

    public AppCompatEditText getAcEtShRecipient() {
        return acEtShRecipient;
    }

    public AppCompatEditText getAcEtShAddress() {
        return acEtShAddress;
    }
}
