/*
 * Shows a product's colour names as a row of chips in a RecyclerView and keeps track of one
 * selected chip. Tapping a chip passes the product and colour name to the ShowProductSize
 * callback, stores that row as selected and redraws every row, so only the selected one is drawn
 * orange with white text; reset() clears the selection the same way.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.interfaces.ShowProductSize;
import com.dranotor.online.shop.model.ProductColor;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder>  {

    private Context context;
    private List<ProductColor> productColorList;
    private ShowProductSize showProductSize;
    /**
     * Position of the selected chip; -1 means none is selected, and it can never match a row
     * because positions start at 0.
     */
    private int rowIndex = -1;

    public ColorAdapter(Context context,
                        List<ProductColor> productColorList,
                        ShowProductSize showProductSize) {
        this.context = context;
        this.productColorList = productColorList;
        this.showProductSize = showProductSize;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                          int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_row_item, parent, false);
        return new ColorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        ProductColor productColor = productColorList.get(position);
        holder.acTvProductColor.setText(productColor.getColorName());
        // The listener captures this bind's position and item; a tap on, say, position 2 sets
        // rowIndex to 2, and the full redraw rebinds every row so the chip that was selected
        // before goes back to its plain style.
        holder.acTvProductColor.setOnClickListener(view -> {
            showProductSize.onDisplayProductSize(productColor.getProductName(), productColor.getColorName());
            rowIndex = position;
            notifyDataSetChanged();
        });
        // Styling is set on every bind because holders are reused across positions, so a row must
        // not keep the selected look of another row.
        holder.acTvProductColor.setTextColor(Color.BLACK);
        holder.acTvProductColor.setBackgroundResource(R.drawable.tv_round);
        if (rowIndex == position) {
            holder.acTvProductColor.setTextColor(Color.WHITE);
            holder.acTvProductColor.setBackgroundResource(R.drawable.bg_round_orange);
        } else {
            holder.acTvProductColor.setTextColor(Color.BLACK);
            holder.acTvProductColor.setBackgroundResource(R.drawable.tv_round);
        }
    }

    /*Reset Row Index*/
    public void reset() {
        rowIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return productColorList.size();
    }

    class ColorHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView acTvProductColor;

        ColorHolder(View view) {
            super(view);
            acTvProductColor = view.findViewById(R.id.ac_tv_product_color);
        }
    }
}
