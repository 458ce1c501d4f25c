/*
 * An ArrayAdapter that lists dining tables by full name and filters them by name prefix. The
 * constructor keeps the caller's list as the live list and copies it into a second list that holds
 * the full set. The filter always searches that full copy, then publishResults swaps the live list
 * for the matches and refills the ArrayAdapter's own storage with them. getCount, getItem and
 * getView all read the live list, so the rows shown follow the last filter result, and
 * refreshContacts points the live list back at the full copy.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.DineInTable;

import java.util.ArrayList;
import java.util.List;

public class DineInTblAdapter extends ArrayAdapter<DineInTable>  implements Filterable {

    /**
     * Live list read by the row methods; after a filter run it is the list the filter built, not
     * the caller's list.
     */
    private List<DineInTable> dineInTableList;
    /**
     * Full set captured at construction; the filter reads it each time, and nothing in this class
     * adds to or removes from it.
     */
    private List<DineInTable> filterDineInTableList;
    private String viewType;
    private Context context;
    private Filter dineInTableFilter;

    public DineInTblAdapter(Context context,
                            String viewType,
                            List<DineInTable> dineInTableList) {
        super(context, R.layout.dine_in_tbl_items, dineInTableList);
        this.context = context;
        this.viewType = viewType;
        this.dineInTableList = dineInTableList;
        this.filterDineInTableList = new ArrayList<>();
        this.filterDineInTableList.addAll(dineInTableList);
    }

    @Override
    public int getCount() {
        return dineInTableList.size();
    }

    @Override
    public DineInTable getItem(int position) {
        return dineInTableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each table's hashCode, so two equal tables get the same id.
        return dineInTableList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DineInTableHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.dine_in_tbl_items, null);
            holder = new DineInTableHolder();
            holder.acTvDineInTblName = convertView.findViewById(R.id.ac_tv_dine_in_tbl_name);
            holder.acIvIcon = convertView.findViewById(R.id.ac_iv_icon);
            // The icon swap happens only when a row view is first inflated; reused views keep it,
            // and every row of one adapter shares the same viewType.
            if ("Waiter".equalsIgnoreCase(viewType)) {
                holder.acIvIcon.setImageResource(R.drawable.ic_user);
            }
            convertView.setTag(holder);
        } else {
            holder = (DineInTableHolder) convertView.getTag();

        }
        DineInTable tbl = dineInTableList.get(position);
        holder.acTvDineInTblName.setText(tbl.getFullName());

        return convertView;
    }

    void selectedContactsStyle(Integer selectedPosition) {
        notifyDataSetChanged();
    }

    void refreshContacts() {
        dineInTableList = filterDineInTableList;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (dineInTableFilter == null) {
            dineInTableFilter = new DineInTableFilter();
        }
        return dineInTableFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /*Holder Class*/
    private static class DineInTableHolder {
        private AppCompatTextView acTvDineInTblName;
        private AppCompatImageView acIvIcon;
    }

    /*Filter Method*/
    class DineInTableFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case: the typed text and each full name are both lower-cased, and a
            // table matches when its name starts with the text, so "ta" matches "Table 4" but not
            // "Big Table".
            String data = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            if (data.length() > 0) {
                //copy filter list to this list
                List<DineInTable> filteredList = new ArrayList<>(filterDineInTableList);
                List<DineInTable> nList = new ArrayList<>();
                for (int i = 0, l = filteredList.size(); i < l; i++) {
                    DineInTable item = filteredList.get(i);
                    String name = item.getFullName().toLowerCase();
                    if (name.startsWith(data)) {
                        nList.add(item);
                    }
                }
                filterResults.count = nList.size();
                filterResults.values = nList;
            } else {
                List<DineInTable> list = new ArrayList<>(filterDineInTableList);
                filterResults.count = list.size();
                filterResults.values = list;
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list becomes the live list, while clear() and add() rewrite the
            // ArrayAdapter's internal storage, which is the list first passed to the constructor.
            dineInTableList = (ArrayList<DineInTable>) results.values;
            clear();
            for (int i = 0, l = dineInTableList.size(); i < l; i++) {
                DineInTable item = dineInTableList.get(i);
                add(item);
                notifyDataSetChanged();
            }
        }
    }
}
