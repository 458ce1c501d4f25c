/*
 * Lists product reviews in a RecyclerView. Each row shows the customer, the review time passed
 * through Formatter.stringToDateTime, the review text, and a row of checked CheckBoxes built from
 * a semicolon-separated tag string. The list passed to the constructor is kept by reference, so
 * the caller owns it and must notify the adapter after changing it. Tag boxes are created in code
 * at bind time, so the container is cleared before each bind and hidden when there are no tags.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.ProductReview;
import com.dranotor.online.shop.utils.Formatter;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {


    /**
     * The caller's list, not a copy; getItemCount reads its size directly.
     */
    private List<ProductReview> productReviewList;
    /**
     * Used to construct the CheckBoxes made in onBindViewHolder.
     */
    private Context context;

    public ReviewAdapter(Context context, List<ProductReview> productReviewList) {
        this.context = context;
        this.productReviewList = productReviewList;
    }

    @Override
    public ReviewAdapter.ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_items, parent, false);
        return new ReviewAdapter.ReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewAdapter.ReviewHolder holder, int position) {

        ProductReview productReview = productReviewList.get(position);

        holder.acTvUserName.setText(productReview.getCustomer());
        holder.acTvTime.setText(Formatter.stringToDateTime(productReview.getReviewTime()));
        holder.acTvReview.setText(productReview.getReview());

        String rl = productReview.getReviewList();
        // Boxes from an earlier bind of this holder are dropped first.
        holder.llcReviewList.removeAllViews();

        // Only the exact empty string takes the hiding branch. A string of only separators such as
        // ";;" splits into no parts and leaves a visible but empty container.
        if (!rl.equals("")) {

            holder.llcReviewList.setVisibility(View.VISIBLE);
            // Splitting on ";" turns "Fresh;Tasty" into two boxes labelled "Fresh" and "Tasty".
            // String.split drops trailing empty parts.
            String reviewL[] = rl.split(";");


            for (int j = 0; j < reviewL.length; j++) {

                CheckBox chkReview = new CheckBox(context);
                chkReview.setText(reviewL[j]);
                // Boxes start checked to show which tags the review holds. Their listener is
                // empty, so ticking them changes nothing else.
                chkReview.setChecked(true);
                chkReview.setTypeface(Typeface.create("serif", Typeface.NORMAL));

                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT);

                chkReview.setLayoutParams(layoutParams);
                chkReview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

                if (holder.llcReviewList != null) {
                    holder.llcReviewList.addView(chkReview);
                }


            }
        } else {
            // The empty case hides the container; a later bind with tags shows it again.
            holder.llcReviewList.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return productReviewList.size();
    }

    /**
     * Holds the three text views and the tag container, found once per inflated row so that
     * binding doesn't search the layout again.
     */
    class ReviewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView acTvUserName, acTvTime, acTvReview;
        private LinearLayoutCompat llcReviewList;



        ReviewHolder(View itemView) {
            super(itemView);

            acTvUserName = itemView.findViewById(R.id.ac_tv_user_name);
            acTvTime = itemView.findViewById(R.id.ac_tv_time);
            acTvReview = itemView.findViewById(R.id.ac_tv_review);
            llcReviewList = itemView.findViewById(R.id.llc_review_list);


        }

    }


}
