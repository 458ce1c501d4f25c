/*
 * Feeds a ListView-style widget with order rows showing the order number, the customer name and
 * the amount formatted by Formatter.twoDigitAfterDecimal. getView reuses a row view when it is
 * given one, finding the text views only when it inflates a new row and keeping them in the view's
 * tag. setResult replaces the adapter's own list and notifies the widget.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.utils.Formatter;

import java.util.ArrayList;
import java.util.List;

public class TransferBillAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<OrderInfo> orderList;

    public TransferBillAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        orderList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the current list order and change when the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        OrderHolder holder;

        // A null view means there is no row to reuse. A reused row already carries its OrderHolder
        // in the tag set below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.transfer_bill_items, container, false);

            holder = new OrderHolder();
            holder.acTvInvoice = view.findViewById(R.id.ac_tv_invoice);
            holder.acTvMemberName = view.findViewById(R.id.ac_tv_member_name);
            holder.acTvAmount = view.findViewById(R.id.ac_tv_amount);

            // Saves the lookups, so later getView calls with this view skip findViewById.
            view.setTag(holder);

        } else {
            holder = (OrderHolder) view.getTag();
        }

        OrderInfo order = orderList.get(position);
        holder.acTvInvoice.setText(order.getOrderNumber());
        holder.acTvMemberName.setText(order.getCustomerName());
        holder.acTvAmount.setText(Formatter.twoDigitAfterDecimal(order.getAmount()));

        return view;


    }

    /**
     * Plain holder for one row's three text views, stored in the row's tag.
     */
    private class OrderHolder {
        TextView acTvInvoice;
        TextView acTvMemberName;
        TextView acTvAmount;
    }

    /**
     * Copies the items into the owned list, so the widget doesn't see later changes to the
     * caller's list until the next call.
     */
    public void setResult(List<OrderInfo> orderList) {

        this.orderList.clear();
        this.orderList.addAll(orderList);
        notifyDataSetChanged();

    }
}
