/*
 * Shows AddressInfo entries as "City (State)" rows and narrows them by a typed prefix of the city.
 * Two lists are kept: addressInfoList is what getCount, getItem and getView read, and
 * filterAddressInfoList is a copy of the starting entries that every filter pass searches.
 * AddressFilter builds a new list in the background pass. On publish it makes that list the
 * displayed list and mirrors it into the ArrayAdapter's own storage. refreshContacts points the
 * displayed list back at the full copy but does not redraw, so a refresh such as
 * selectedContactsStyle has to follow it.
 */
package com.dranotor.online.shop.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends ArrayAdapter<AddressInfo> implements Filterable {

    private Context context;
    /**
     * addressInfoList is the displayed list and filterAddressInfoList the unfiltered source;
     * filtering replaces the first and never changes the second.
     */
    private List<AddressInfo> addressInfoList, filterAddressInfoList;
    private AddressFilter addressFilter;

    public AddressAdapter(Context context, List<AddressInfo> addressInfoList) {
        super(context, R.layout.address_items, addressInfoList);
        this.context = context;
        this.addressInfoList = new ArrayList<>();
        filterAddressInfoList = new ArrayList<>();

        // Null or empty input keeps the two fresh empty lists from above. Otherwise the caller's
        // list is displayed as is, and a separate copy is taken for filtering.
        if (addressInfoList != null) {
            if (!addressInfoList.isEmpty()) {
                this.addressInfoList = addressInfoList;
                filterAddressInfoList.addAll(addressInfoList);
            }
        }
    }

    /**
     * Counts the displayed list rather than the superclass storage, so the count follows the
     * latest filter result.
     */
    @Override
    public int getCount() {
        return addressInfoList.size();
    }

    @Override
    public AddressInfo getItem(int position) {
        return addressInfoList.get(position);
    }

    /**
     * The id is the item's hashCode, so items with equal hash codes share an id.
     */
    @Override
    public long getItemId(int position) {
       return addressInfoList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its AddressHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        View view = convertView;
        AddressHolder addressHolder;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.address_items, null);
            addressHolder = new AddressHolder();
            addressHolder.addressName = view.findViewById(R.id.tv_address_name);
            view.setTag(addressHolder);

        }else {
            addressHolder = (AddressHolder)view.getTag();
        }

        AddressInfo addressInfo = addressInfoList.get(position);
        // Only city and state are shown; for example, city Dhaka and state Dhaka Division give
        // "Dhaka (Dhaka Division)".
        addressHolder.addressName.setText(addressInfo.getCity() + " ("+addressInfo.getState()+")");

        return view;
    }

    /**
     * The position argument is not read; the call only redraws the rows from the displayed
     * entries.
     */
    void selectedContactsStyle(Integer selectedPosition) {
        // Notify the adapter that the data set is changed to refresh the view
        notifyDataSetChanged();
    }

    /**
     * Assigns the full list by reference and does not notify, so the rows change only at the next
     * redraw.
     */
    void refreshContacts() {
        addressInfoList = filterAddressInfoList;
    }

    @Override
    public Filter getFilter() {

        // One filter instance is created on the first request and returned for every later call.
        if (addressFilter == null) {
            addressFilter = new AddressFilter();
        }
        return addressFilter;
    }

    class AddressFilter extends Filter {

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercased with the default locale, which the lint suppression above allows.
            String data = constraint.toString().toLowerCase();


            FilterResults filterResults = new FilterResults();

            // An empty text returns a copy of all starting entries, so clearing the search
            // restores the full list.
            if (data.length() > 0) {

                ArrayList<AddressInfo> filteredList = new ArrayList<>(filterAddressInfoList);

                ArrayList<AddressInfo> nList = new ArrayList<>();

                int count = filteredList.size();
                for (int i=0; i < count; i++) {
                    AddressInfo item = filteredList.get(i);
                    String name = item.getCity().toLowerCase();
                    // Only the lowercased city is matched, never the state; for example, "dha"
                    // keeps "Dhaka" and drops "Khulna".
                    if (name.startsWith(data)) {
                        nList.add(item);
                    }
                }

                filterResults.count = nList.size();
                filterResults.values = nList;

            }else {

                ArrayList<AddressInfo> list = new ArrayList<>(filterAddressInfoList);
                filterResults.count = list.size();
                filterResults.values = list;
            }

            return filterResults;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The result list becomes the displayed list, and clear plus add rebuild the
            // superclass storage from it. With ArrayAdapter's default notify-on-change, clear also
            // redraws, so an empty result still empties the rows.
            addressInfoList = (ArrayList<AddressInfo>)results.values;
            clear();

            for (int i = 0; i<addressInfoList.size(); i++) {

                AddressInfo item = addressInfoList.get(i);
                add(item);
                notifyDataSetChanged();
            }
        }
    }

    private static class AddressHolder {

        private TextView addressName;
    }

    /**
     * Only delegates to the superclass, under the lint suppression for full refreshes.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
