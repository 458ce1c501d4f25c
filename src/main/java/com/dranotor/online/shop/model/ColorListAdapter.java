/*
 * List adapter that shows each ProductColor's name in an inflated row and highlights a row's text
 * when it is clicked. getView inflates a row only when no recycled view arrives, caching the text
 * view in a holder stored as the view's tag; later calls reuse that holder and just rebind the
 * text and position. Each holder owns its click listener, which turns the text white on a rounded
 * orange background; nothing in this adapter resets that highlight.
 */
package com.dranotor.online.shop.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranotor.online.shop.R;

import java.util.List;

public class ColorListAdapter extends BaseAdapter {

    private Context context;
    private List<ProductColor> productColorList;

    public ColorListAdapter(Context context, List<ProductColor> productColorList) {
        this.context = context;
        this.productColorList = productColorList;
    }

    /**
     * Returns one view type per row, so a convertView is only ever reused for the same position;
     * at least one, as a list view takes no fewer.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return productColorList.size();
    }

    @Override
    public Object getItem(int position) {
        return productColorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each ProductColor's colorId, so two colors sharing an id give two rows
        // with the same id.
        return productColorList.get(position).getColorId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.color_row_item, parent, false);

            AppCompatTextView acTvProductColor = convertView.findViewById(R.id.ac_tv_product_color);

            holder = new ColorHolder(acTvProductColor);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder set when it was inflated, because only
            // views from this adapter come back here.
            holder = (ColorHolder) convertView.getTag();
        }

        // Records the row's position on the text view, refreshed on every bind so a reused view
        // carries its current position.
        holder.acTvProductColor.setTag(position);
        holder.acTvProductColor.setText(productColorList.get(position).getColorName());

        return convertView;
    }

    private class ColorHolder {
        private AppCompatTextView acTvProductColor;

        ColorHolder(AppCompatTextView acTvProductColor) {
            this.acTvProductColor = acTvProductColor;
            this.acTvProductColor.setOnClickListener(listener);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor attaches it; by the time a click arrives, acTvProductColor is set too.
         */
        private View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acTvProductColor.setTextColor(Color.WHITE);
                acTvProductColor.setBackgroundResource(R.drawable.bg_round_orange);
            }
        };
    }
}
