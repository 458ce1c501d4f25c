/*
 * Shows an account's transaction history in a RecyclerView, one row per TransactionHistoryInfo.
 * Each row has a details block, an amount in either the debit or the credit column, and the
 * running balance. The adapter owns its list and is filled through setResult, and onBindViewHolder
 * picks the amount column from the transaction type.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.TransactionHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.HistoryHolder> {

    private Context context;
    /**
     * Owned by the adapter and empty at first; setResult replaces its contents.
     */
    private List<TransactionHistoryInfo> historyList;

    public TransactionHistoryAdapter(Context context) {
        this.context = context;
        historyList = new ArrayList<>();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.irtems_transaction_history, viewGroup, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {


        TransactionHistoryInfo historyInfo = historyList.get(position);
        // Date and time, invoice number and details go on separate lines, and the last line shows
        // chequeDeposit plus chequeIssued after "UnRealized ". The parentheses make the sum happen
        // before it joins the text.
        holder.tvDetails.setText(historyInfo.getTimeDate() + "\n" + historyInfo.getInvoiceNumber() + "\n" + historyInfo.getDetails() + "\nUnRealized " + (historyInfo.getChequeDeposit() + historyInfo.getChequeIssued()));
        holder.tvBalance.setText(String.valueOf(historyInfo.getDebCuBalance()));

        // These four types go in the credit column with realized cheques added; every other type
        // is a debit with cleared cheques added. The other column is left blank.
        if (historyInfo.getType().equalsIgnoreCase("Receive") || historyInfo.getType().equalsIgnoreCase("SalesReturn") || historyInfo.getType().equalsIgnoreCase("ReceiveRent") ||
                historyInfo.getType().equalsIgnoreCase("Discount Given")) {
            // Type names are compared ignoring case, so "receive" also lands in the credit column.
            holder.tvAmountCr.setText(String.valueOf(historyInfo.getAmount() + historyInfo.getChequeRealized()));
            holder.tvAmountDr.setText("");

        } else {
            holder.tvAmountDr.setText(String.valueOf(historyInfo.getAmount() + historyInfo.getChequeClear()));
            holder.tvAmountCr.setText("");
        }
    }


    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Copies the items into the adapter's own list. A null or empty argument leaves no rows, and
     * every call redraws all rows.
     */
    public void setResult(List<TransactionHistoryInfo> historyList) {

        if (this.historyList.size() > 0) {
            this.historyList.clear();
        }

        if (historyList != null && historyList.size() > 0) {
            this.historyList.addAll(historyList);
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the four text views of one row so binding doesn't look them up again.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {

        private TextView tvDetails, tvAmountDr, tvAmountCr, tvBalance;

        HistoryHolder(View itemView) {
            super(itemView);

            tvDetails = itemView.findViewById(R.id.tv_details);
            tvAmountDr = itemView.findViewById(R.id.tv_amount_dr);
            tvAmountCr = itemView.findViewById(R.id.tv_amount_cr);
            tvBalance = itemView.findViewById(R.id.tv_balance);
        }
    }
}
