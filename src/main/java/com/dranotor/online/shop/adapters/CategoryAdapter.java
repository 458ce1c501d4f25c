/*
 * Shows DrawerMenu entries as tiles with a Glide-loaded image and a title, and hands the tapped
 * entry to an OnClickItemListener. setResult replaces the whole contents and redraws; until it is
 * called the list is empty. Each position gets its own view type, so RecyclerView reuses a holder
 * only for the same position.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.OnClickItemListener;
import com.dranotor.online.shop.model.DrawerMenu;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    private Context context;
    /**
     * Owned by the adapter: setResult copies entries into it, so later changes to the caller's
     * list do not reach the rows.
     */
    private List<DrawerMenu> categoryInfoList;
    private OnClickItemListener itemListener;


    public CategoryAdapter(Context context, OnClickItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        categoryInfoList = new ArrayList<>();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item,parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        DrawerMenu info = categoryInfoList.get(position);
        holder.bind(info, position);
    }

    @Override
    public int getItemCount() {
        return categoryInfoList.size();
    }

    /**
     * Ids equal positions, so an id belongs to a slot rather than to a particular DrawerMenu.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row a distinct view type. Holders are then never shared
     * between positions, and each position needs its own inflated holder at least once.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private AppCompatImageView acIvCatImage;
        private ProgressBar pbCatImageLoader;
        private AppCompatTextView acTvCatTitle;


        private CategoryHolder(View view) {
            super(view);

            acIvCatImage = view.findViewById(R.id.ac_iv_cat_image);
            pbCatImageLoader = view.findViewById(R.id.pb_cat_image_loader);
            acTvCatTitle = view.findViewById(R.id.ac_tv_cat_title);

            // The whole tile is clickable, and onClick looks up the entry by the holder's current
            // adapter position.
            view.setOnClickListener(this);
        }

        private void bind(DrawerMenu info, int position) {

            // The spinner is hidden on success and on failure. Returning false keeps Glide's own
            // handling of the result.
            Glide.with(context)
                    .load(info.getImage())
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            pbCatImageLoader.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            pbCatImageLoader.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(acIvCatImage);
            // The title is set after the image request starts; the request itself completes later.
            acTvCatTitle.setText(info.getMenuName());

        }

        @Override
        public void onClick(View v) {
            itemListener.onClick(categoryInfoList.get(getAdapterPosition()));

        }
    }

    /**
     * Clears first, then copies any non-empty input. For example, setResult(null) after five
     * entries leaves zero rows, and notifyDataSetChanged redraws everything in both cases.
     */
    public void setResult(List<DrawerMenu> categoryInfoList) {

        if (this.categoryInfoList.size() > 0){
            this.categoryInfoList.clear();
        }
        if (categoryInfoList != null){
            if (categoryInfoList.size() > 0) {
                this.categoryInfoList.addAll(categoryInfoList);
            }
        }
        notifyDataSetChanged();
    }
}
