/*
 * Shows recipe rows in a RecyclerView, one card per RecipeCardInfo, with raw material and title,
 * unit and quantity, the available value and the shorts value. The adapter owns its list, and
 * callers fill it through setResult, which replaces the contents and redraws every row.
 * onCreateViewHolder inflates the card, and onBindViewHolder passes the item at that position to
 * the holder's recipeBind.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.OnClickItemListener;
import com.dranotor.online.shop.model.RecipeCardInfo;

import java.util.ArrayList;
import java.util.List;

public class RecipeCardAdapter extends RecyclerView.Adapter<RecipeCardAdapter.RecipeCardHolder> {

    /**
     * Created empty in the constructor and refilled only by setResult, so getItemCount is 0 until
     * the first call.
     */
    private List<RecipeCardInfo> recipeCardInfoList;
    private Context context;
    private OnClickItemListener itemListener;

    public RecipeCardAdapter(Context context, OnClickItemListener onClickItemListener) {
        this.context = context;
        this.itemListener = onClickItemListener;
        recipeCardInfoList = new ArrayList<>();
    }

    @Override
    public RecipeCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recipe_card, parent, false);
        return new RecipeCardHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecipeCardHolder holder, final int position) {

        RecipeCardInfo recipeCardInfo = recipeCardInfoList.get(position);

        holder.recipeBind(recipeCardInfo);


    }

    @Override
    public int getItemCount() {
        return recipeCardInfoList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so RecyclerView never hands a holder built for
        // one position to another. With ten items there are ten types.
        return position;
    }

    class RecipeCardHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView acTvRawMaterialTitle, acTvUnitQty, acTvAvailable, acTvShorts;


        RecipeCardHolder(View itemView) {
            super(itemView);

            acTvRawMaterialTitle = itemView.findViewById(R.id.ac_tv_raw_material_title);
            acTvUnitQty = itemView.findViewById(R.id.ac_tv_unit_qty);
            acTvAvailable = itemView.findViewById(R.id.ac_tv_available);
            acTvShorts = itemView.findViewById(R.id.ac_tv_shorts);

            // Keeps this holder out of RecyclerView's recycled pool, so it is not handed to
            // another item.
            this.setIsRecyclable(false);
        }

        private void recipeBind(RecipeCardInfo recipeCard) {

            // Two values share one text view on separate lines. For example, raw material "Flour"
            // and title "Dough" show as "Flour" above "Dough".
            acTvRawMaterialTitle.setText(recipeCard.getRawMaterial() + "\n" + recipeCard.getTitle());
            acTvUnitQty.setText(recipeCard.getUnit() + "\n" + recipeCard.getQty());
            acTvAvailable.setText(recipeCard.getAvailable());
            acTvShorts.setText(recipeCard.getShorts());

        }
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's
     * reference, so later edits to the argument don't change the rows. An empty argument leaves
     * the list empty, and notifyDataSetChanged redraws every row in both cases.
     */
    public void setResult(List<RecipeCardInfo> recipeCardInfoList) {
        if (!this.recipeCardInfoList.isEmpty()) {
            this.recipeCardInfoList.clear();
        }
        if (!recipeCardInfoList.isEmpty()) {
            this.recipeCardInfoList.addAll(recipeCardInfoList);
        }
        notifyDataSetChanged();
    }

}
