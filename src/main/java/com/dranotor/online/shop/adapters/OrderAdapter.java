/*
 * Shows a list of orders in a RecyclerView, with an optional checkbox per row for choosing orders,
 * and passes row actions to an OrderItemListener together with the current status code. setResult
 * replaces the whole list, sets the status and checkbox mode, and empties the selection. After
 * that, checkbox taps add orders to or remove them from the selection that getSelectedOrders
 * returns. Orders that already have a recipient are shown checked and cannot be toggled.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.OrderItemListener;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Formatter;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

    private Context context;
    private List<OrderInfo> orderList;
    /**
     * Orders ticked since the last setResult; a contains check before adding keeps duplicates out.
     */
    private List<OrderInfo> selectedOrders;
    private OrderItemListener listener;
    private boolean isCbShow;
    /**
     * Status code from the last setResult; it is passed back with every details or pay-now tap,
     * and the value 2 hides the pay-now button.
     */
    private int status;

    public OrderAdapter(Context context, OrderItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.orderList = new ArrayList<>();
        this.selectedOrders = new ArrayList<>();
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.order_items, viewGroup, false);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        OrderInfo orderInfo = orderList.get(position);
        if (status == 2) {
            holder.tvOrderPayNow.setVisibility(View.GONE);
        }
        if (isCbShow) {
            // The box starts unchecked; a row whose order has a recipient is shown checked and
            // disabled, and that order is never put into selectedOrders.
            holder.acCbChk.setChecked(false);
            if (!CheckerUtils.isEmpty(orderInfo.getRecipient())) {
                holder.acCbChk.setChecked(true);
                holder.acCbChk.setEnabled(false);
            }
            holder.acCbChk.setVisibility(View.VISIBLE);
        }
        holder.tvOrderNo.setText(orderInfo.getOrderNumber());
        holder.tvOrderDate.setText(orderInfo.getOrderDate());
        holder.tvOrderDescription.setText(orderInfo.getCustomerName());
        holder.tvOrderQuantity.setText(String.valueOf(orderInfo.getQuantity()));
        holder.tvOrderAmount.setText(Formatter.twoDigitAfterDecimal(orderInfo.getAmount()));
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public void setResult(int status,
                          List<OrderInfo> orderList,
                          boolean isCbShow) {
        this.status = status;
        this.isCbShow = isCbShow;
        // The given list's items are added to the adapter's own list rather than keeping the
        // caller's list, so later changes to it do not reach the adapter; a null or empty list
        // leaves no rows.
        if (!CheckerUtils.isEmpty(this.orderList)) {
            this.orderList.clear();
        }
        if (!CheckerUtils.isNull(orderList) &&
                !CheckerUtils.isEmpty(orderList)) {
            this.orderList.addAll(orderList);
        }
        this.selectedOrders.clear();
        notifyDataSetChanged();
    }

    public List<OrderInfo> getSelectedOrders() {
        // Returns the live selection list, not a copy, so it reflects later checkbox taps and is
        // emptied by the next setResult.
        return selectedOrders;
    }

    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvOrderNo, tvOrderDate, tvOrderDescription, tvOrderQuantity, tvOrderAmount, tvOrderPayNow;

        private AppCompatCheckBox acCbChk;

        OrderHolder(@NonNull View itemView) {
            super(itemView);
            tvOrderNo = itemView.findViewById(R.id.tv_order_no);
            tvOrderDate = itemView.findViewById(R.id.tv_order_date);
            tvOrderDescription = itemView.findViewById(R.id.tv_order_description);
            tvOrderQuantity = itemView.findViewById(R.id.tv_order_quantity);
            tvOrderAmount = itemView.findViewById(R.id.tv_order_amount);
            tvOrderPayNow = itemView.findViewById(R.id.tv_order_pay_now);
            acCbChk = itemView.findViewById(R.id.ac_cb_chk);
            itemView.findViewById(R.id.llc_order_no).setOnClickListener(this);
            itemView.findViewById(R.id.tv_order_details).setOnClickListener(this);
            tvOrderPayNow.setOnClickListener(this);
            acCbChk.setOnClickListener(this);
            // Opting out of recycling keeps this holder's view from being handed to other
            // positions, so a hidden pay-now button or checkbox state set while binding does not
            // carry over.
            setIsRecyclable(false);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_order_details) {
                // Details and pay-now taps make the same call with the same arguments, so the
                // listener cannot tell them apart.
                listener.onItemClicked(status, orderList.get(getAdapterPosition()));
            } else if (id == R.id.tv_order_pay_now) {
                listener.onItemClicked(status, orderList.get(getAdapterPosition()));
            } else if (id == R.id.llc_order_no) {
                OrderInfo orderInfo = orderList.get(getAdapterPosition());
                if (!CheckerUtils.isEmpty(orderInfo.getRecipient())) {
                    Common.snackBarMsg("This invoice already transfer to " + orderInfo.getRecipient(), v);
                }
            } else if (id == R.id.ac_cb_chk) {
                OrderInfo order = orderList.get(getAdapterPosition());
                // The box has already toggled when the click arrives, so isChecked gives the new
                // state: checked adds the order, unchecked removes it.
                if (acCbChk.isChecked()) {
                    if (!selectedOrders.contains(order)) {
                        selectedOrders.add(order);
                    }
                } else {
                    selectedOrders.remove(order);
                }
            }
        }
    }
}
