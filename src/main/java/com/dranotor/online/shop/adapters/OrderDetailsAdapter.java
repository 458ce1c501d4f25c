/*
 * A plain ListView adapter showing one row per order line with product name, quantity, unit price
 * and line total, reusing row views through a holder kept in each view's tag.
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

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderInfo> orderList;
    private LayoutInflater layoutInflater;

    public OrderDetailsAdapter(Context context, List<OrderInfo> orderList) {
        this.context = context;
        this.orderList = orderList;
        this.layoutInflater = LayoutInflater.from(this.context);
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
        // Ids are row positions, so an id stays valid only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        OrderHolder holder;
        if (view == null) {
            // Passing the container with attachToRoot false lets the row take its layout
            // parameters from the list without being added to it here.
            view = layoutInflater.inflate(R.layout.items_order_details, container, false);
            holder = new OrderHolder();
            holder.tvProductName = view.findViewById(R.id.tv_item_product);
            holder.tvQuantity = view.findViewById(R.id.tv_item_quantity);
            holder.tvPrice = view.findViewById(R.id.tv_item_price);
            holder.tvTotal = view.findViewById(R.id.tv_item_total);
            view.setTag(holder);
        } else {
            holder = (OrderHolder) view.getTag();
        }
        OrderInfo orderInfo = orderList.get(position);
        holder.tvProductName.setText(orderInfo.getProductName());
        /*Set Qty*/
        holder.tvQuantity.setText(String.valueOf(orderInfo.getQuantity()));
        // Price and amount both go through Formatter.twoDigitAfterDecimal; the quantity above is
        // turned into a String first, because setText with an int would look it up as a string
        // resource id.
        holder.tvPrice.setText(Formatter.twoDigitAfterDecimal(orderInfo.getPrice()));
        holder.tvTotal.setText(Formatter.twoDigitAfterDecimal(orderInfo.getAmount()));

        return view;
    }

    private class OrderHolder {
        TextView tvProductName, tvQuantity, tvPrice, tvTotal;
    }
}
