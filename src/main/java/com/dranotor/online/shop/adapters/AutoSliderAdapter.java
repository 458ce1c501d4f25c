/*
 * Builds ViewPager pages on demand. instantiateItem inflates the banner layout, starts a Glide
 * load of the image URL and wires the tap, and destroyItem detaches the page when the pager drops
 * it. A loading spinner on each page stays visible until Glide reports either success or failure.
 * The page view itself is the key object handed to the pager, which is why isViewFromObject
 * compares by identity.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import com.dranotor.online.shop.listeners.SliderClickListener;
import com.dranotor.online.shop.model.AutoSlider;

import java.util.List;

/**
 * One page per home banner; a tap passes the banner to the listener.
 */
public class AutoSliderAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference; after it changes, the pager needs notifyDataSetChanged before getCount is
     * read again.
     */
    private List<AutoSlider> sliderList;
    private SliderClickListener listener;

    public AutoSliderAdapter(Context context, List<AutoSlider> sliderList, SliderClickListener listener) {
        this.context = context;
        this.sliderList = sliderList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view as its key, so a page matches its key only when both
        // are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false and added below by hand, because the pager expects
        // instantiateItem itself to add the page to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_slider_item, container, false);
        ImageView ivSliderImage = view.findViewById(R.id.iv_slider_image);
        ProgressBar pbSliderLoader = view.findViewById(R.id.progress_bar_slider_loader);

        AutoSlider autoSlider = sliderList.get(position);

        Glide.with(context)
                .load(autoSlider.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        pbSliderLoader.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target; only the spinner is hidden here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        pbSliderLoader.setVisibility(View.GONE);
                        // False lets Glide set the loaded drawable on the ImageView itself.
                        return false;
                    }
                })
                .into(ivSliderImage);

        // The lambda captures this page's banner, so a tap reports the slide shown, not whichever
        // position was built last.
        view.setOnClickListener(v -> listener.onClick(autoSlider));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
