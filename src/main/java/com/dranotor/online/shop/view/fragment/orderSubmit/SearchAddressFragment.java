/*
 * Shows a searchable list of addresses taken from the app-wide singleton and puts the city of the
 * picked row into the search field. onAttach keeps the host context, onCreateView finds the search
 * field, clear icon and list, and onViewCreated builds the adapter with that context before wiring
 * every listener through searchCustomerArea. Each edit of the field runs the adapter's filter and
 * shows or hides the clear icon. Picking a row writes its city into the field and resets the
 * adapter.
 */
package com.dranotor.online.shop.view.fragment.orderSubmit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.AddressAdapter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.AddressInfo;
import com.dranotor.online.shop.utils.AppsSingleton;

import java.util.List;
import java.util.Objects;

public class SearchAddressFragment extends Fragment {
    private FragmentChanger changer;
    /**
     * Host context saved in onAttach. The framework calls onAttach before onCreateView and
     * onViewCreated, so this is set by the time the adapter and the toasts use it.
     */
    private Context context;
    private AppCompatEditText etSearchCustomerArea;
    private AppCompatImageView ivSearchCustomerAreaClear;
    private ListView listViewCustomerArea;
    /**
     * Created in onViewCreated. The text watcher and the item click both go through it, so it must
     * exist before any input arrives.
     */
    private AddressAdapter customerAreaAdapter;

    public static SearchAddressFragment getInstance() {
        return new SearchAddressFragment();
    }
    /* --------- >---------- Things to do at first ------------< ---------- */
    public SearchAddressFragment() {
        // Required empty public constructor
    }
    /* ---------------------------------------------------------------------------------------------------------------------------------------------------
       ---------------------------------------------------------- Main methods ---------------------------------------------------------
       --------------------------------------------------------------------------------------------------------------------------------------------------- */
    /* --------- >---------- onCreate ------------< ---------- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* --------- >---------- onCreateView ------------< ---------- */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_search_address, container, false);
        etSearchCustomerArea = view.findViewById(R.id.ac_et_search_customer_area);
        ivSearchCustomerAreaClear = view.findViewById(R.id.ac_iv_search_customer_area_clear);
        listViewCustomerArea = view.findViewById(R.id.list_view_customer_area);
        return view;
    }

    /* --------- >---------- onViewCreated ------------< ---------- */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<AddressInfo> addressList = AppsSingleton.getAppsSingletonInstance().getAddressList();
        customerAreaAdapter = new AddressAdapter(context, addressList);
        listViewCustomerArea.setAdapter(customerAreaAdapter);
        // Listeners are attached only after the adapter exists, because the text watcher calls
        // customerAreaAdapter.getFilter() on the first edit.
        searchCustomerArea();
    }

    /* --------- >---------- onAttach ------------< ---------- */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException when the host activity does not implement FragmentChanger.
        changer = (FragmentChanger)context;
    }

    /* ---------------------------------------------------------------------------------------------------------------------------------------------------
       ---------------------------------------------------------- Supportive methods ---------------------------------------------------------
       --------------------------------------------------------------------------------------------------------------------------------------------------- */
    private void searchCustomerArea() {
        //Clear search edit text
        ivSearchCustomerAreaClear.setOnClickListener(view -> etSearchCustomerArea.setText(""));

        //Set properties on search edit text
        etSearchCustomerArea.setOnClickListener(view -> {
            //Show clear button
            ivSearchCustomerAreaClear.setVisibility(View.VISIBLE);
        });

        //Set search text watcher (to edit text) and show result as typin text word.
        etSearchCustomerArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every change, including setText calls from the clear icon and from a row
            // pick. Those changes also refilter the list and update the clear icon.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows while the field holds text.
                if (s.length() > 0) {
                    ivSearchCustomerAreaClear.setVisibility(View.VISIBLE);
                } else{
                    ivSearchCustomerAreaClear.setVisibility(View.GONE);
                }

                // An empty query brings back the full list.
                customerAreaAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Item Click action
        listViewCustomerArea.setOnItemClickListener((adapterView, view, position, id) -> {
            //Get customer area position and set this name to customer address edit text.
            AddressInfo selectedAreaInfo = (AddressInfo) adapterView.getItemAtPosition(position);

            // A city equal to the empty string counts as not found, so the toast below is shown
            // and the field is left unchanged.
            String area = selectedAreaInfo.getCity();
            String thana = selectedAreaInfo.getState();
            String country = selectedAreaInfo.getCountry();

            //Set Area
            if (!area.equals("")){
                // This setText also fires onTextChanged, which shows the clear icon and filters on
                // the picked city before the clear and reset below run.
                etSearchCustomerArea.setText(area);

                //Clear listview and edit text
                if (customerAreaAdapter != null) {
                    customerAreaAdapter.clear();
                }
                // Filtering with an empty string brings back the full list after the clear.
                Objects.requireNonNull(customerAreaAdapter).getFilter().filter("");

            }else {
                // Shown only for a picked row whose city is the empty string.
                Toast.makeText(context.getApplicationContext(), "Area/Thana not found", Toast.LENGTH_SHORT).show();
            }

        });

        //Request focus to edit text
        etSearchCustomerArea.requestFocus();
    }
}
