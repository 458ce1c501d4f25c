/*
 * Shows product sizes as tappable labels and lets the user select one. A tap reports the size name
 * through SelectProductSize, stores that row in rowIndex and redraws every row, so only the chosen
 * row is painted white on orange. Once a size is chosen, binding also reads a semicolon-separated
 * remark string from AppsSingleton and adds one CheckBox per remark to the row's container.
 * Ticking or unticking a remark box updates a comma-joined remarkMsg shared by the whole adapter
 * and passes it to RemarkSender. reset clears the selection.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.interfaces.RemarkSender;
import com.dranotor.online.shop.interfaces.SelectProductSize;
import com.dranotor.online.shop.model.ProductSize;
import com.dranotor.online.shop.utils.AppsSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeHolder> {

    private List<ProductSize> productSizeList;
    private Context context;
    /**
     * Position of the selected size, or -1 when none is selected. The value -1 also stops remark
     * boxes from being built in onBindViewHolder.
     */
    private int rowIndex = -1;
    private SelectProductSize spSize;
    private int remarkLength;
    /**
     * Counts remark loop iterations across every bind of every row and is never lowered in the
     * shown code.
     */
    private int totalRemarkLength = 0;
    /**
     * Comma-joined text of the ticked remarks, or null when none is ticked. One value is shared by
     * all rows.
     */
    private String remarkMsg = null;
    private RemarkSender remarkSender;

    public SizeAdapter(Context context, List<ProductSize> productSizeList, SelectProductSize spSize, RemarkSender remarkSender) {
        this.context = context;
        this.productSizeList = productSizeList;
        this.spSize = spSize;
        this.remarkSender = remarkSender;
    }

    @Override
    public SizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.size_row_item, parent, false);
        return new SizeHolder(view);
    }

    @Override
    public void onBindViewHolder(SizeHolder holder, final int position) {

        final ProductSize product = productSizeList.get(position);

        holder.acTvProductSize.setText(product.getSizeName());
        // The position is captured at bind time. Every tap calls notifyDataSetChanged, which
        // rebinds all rows, so captured positions stay current.
        holder.acTvProductSize.setOnClickListener(view -> {

            spSize.onSelectSize(product.getSizeName());
            rowIndex = position;
            notifyDataSetChanged();
        });

        holder.acTvProductSize.setTextColor(Color.BLACK);
        holder.acTvProductSize.setBackgroundResource(R.drawable.tv_round);

        // Colour and background are set in both branches, so a reused holder doesn't keep the
        // selected look from a row it showed earlier.
        if (rowIndex == position) {

            holder.acTvProductSize.setTextColor(Color.WHITE);
            holder.acTvProductSize.setBackgroundResource(R.drawable.bg_round_orange);

        } else {

            holder.acTvProductSize.setTextColor(Color.BLACK);
            holder.acTvProductSize.setBackgroundResource(R.drawable.tv_round);
        }

        // Remark boxes are built only after some size is chosen, and this check runs for every
        // row, not only the selected one.
        if (rowIndex != -1) {

            String remark = AppsSingleton.getAppsSingletonInstance().getRemark();

            if (!remark.equalsIgnoreCase("")) {

                String remarks[] = remark.split(";");

                remarkLength = remarks.length;

                for (int i = 0; i < remarkLength; i++) {
                    totalRemarkLength++;

                    // totalRemarkLength keeps growing across binds, so a box is added only while
                    // the running total has not passed the number of remarks. With remark
                    // "Hot;Cold", the first two iterations overall add boxes and every later one
                    // adds none.
                    if (remarkLength >= totalRemarkLength) {

                        CheckBox remarkBox = new CheckBox(context);
                        remarkBox.setText(remarks[i]);
                        remarkBox.setTypeface(Typeface.create("serif", Typeface.NORMAL));

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        remarkBox.setLayoutParams(layoutParams);

                        remarkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                            // Each check puts the box text in front, for example "B" then "A"
                            // gives "A,B"; unchecking takes that text out again.
                            String text = buttonView.getText().toString();
                            if (isChecked) {
                                remarkMsg = text + (remarkMsg == null ? "" : "," + remarkMsg);
                            } else {
                                List<String> kept = new ArrayList<>(Arrays.asList(remarkMsg.split(",")));
                                kept.remove(text);
                                remarkMsg = kept.isEmpty() ? null : TextUtils.join(",", kept);
                            }

                            // Sends the new text even when it has become null after the last box
                            // was unticked.
                            remarkSender.onSendRemark(remarkMsg);


                        });

                        if (holder.llcRemarkContainer != null) {
                            holder.llcRemarkContainer.addView(remarkBox);
                        }
                    }


                }
            }
        }

    }

    /**
     * Clears the selection and redraws, so every label returns to black on the round background
     * and no row builds remark boxes.
     */
    public void reset() {

        rowIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productSizeList.size();
    }

    class SizeHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView acTvProductSize;
        private LinearLayout llcRemarkContainer;

        SizeHolder(View itemView) {
            super(itemView);

            acTvProductSize = itemView.findViewById(R.id.ac_tv_product_size);
            llcRemarkContainer = itemView.findViewById(R.id.llc_remark_container);

        }
    }

}
