/*
 * BaseAdapter for a grid of image thumbnails. getView reuses a recycled ImageView when given one,
 * otherwise builds a square one in code, and in both cases starts a Glide load of that position's
 * URL into it. Item ids are simply the positions.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.ImageInfo;

import java.util.List;

/**
 * Grid of a product's extra images, one 80dp thumbnail each.
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<ImageInfo> imageList;

    public ImageAdapter(Context context, List<ImageInfo> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ImageView imageView;
        if (view == null) {
            // 80dp converted to pixels, e.g. density 2.0 gives 160 px and 1.33 gives 106.4,
            // truncated to 106.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) view;
        }

        // Loading into a recycled view makes Glide cancel the request that view held before, so an
        // old image can't land on the new position.
        Glide.with(context)
                .load(imageList.get(position).getImage())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        return imageView;
    }
}
