/*
 * PagerAdapter that builds a slider card per product. instantiateItem inflates the card, fills the
 * title and formatted price, starts a Glide load of the photo and wires the tap. destroyItem
 * removes the card when the pager lets it go. Each card keeps a spinner up until Glide reports
 * success or failure, and cards are keyed by their own view object.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.OnItemClickListener;
import com.dranotor.online.shop.model.Products;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Home slider of products, two to a page; a tap passes the product to the listener.
 */
public class ProductSliderAdapter extends PagerAdapter {

    private Context context;
    private List<Products> productList;
    private OnItemClickListener listener;

    public ProductSliderAdapter(Context context, List<Products> productList, OnItemClickListener listener) {
        this.context = context;
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Every page takes half the pager's width, so the current product and the next one sit
        // side by side, while getCount stays one per product.
        return 0.5f;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, hence the identity check.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_slider_item, container, false);
        ImageView ivProductImage = view.findViewById(R.id.iv_product_slider_image);
        TextView tvPrice = view.findViewById(R.id.tv_product_slider_price);
        TextView tvTitle = view.findViewById(R.id.tv_product_title);
        ProgressBar pbImageLoader = view.findViewById(R.id.progress_bar_image_loader);

        Products product = productList.get(position);

        // names is the display text, the same value toString returns.
        tvTitle.setText(product.getNames());
        // BigDecimal.valueOf keeps the double's shortest decimal form and setScale(2, HALF_UP)
        // pads or rounds it after the currency and a space, e.g. 12.5 shows as "12.50" and 60.0 as
        // "60.00".
        tvPrice.setText(product.getCurrency() + " " + BigDecimal.valueOf(product.getCurrentPrice()).setScale(2, RoundingMode.HALF_UP));

        Glide.with(context)
                .load(product.getPhoto())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        pbImageLoader.setVisibility(View.GONE);
                        // False leaves the failure case to Glide; only the spinner is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        pbImageLoader.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(ivProductImage);

        // Captures this card's product so the tap reports the right item even after other pages
        // are built.
        view.setOnClickListener(v -> listener.onClick(product));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
