/*
 * Lists support requests in a RecyclerView. Each row layout holds three alternative sections, and
 * supportType "1", "2" or "3" picks the one to show while the other two are hidden. Every section
 * shows the product details, checked CheckBoxes built from a semicolon-separated list, optional
 * comments and an optional sent date; section 1 also has up to three priority dates. A field that
 * is empty or null hides its view instead of showing blank text. The supplied list is kept by
 * reference, and holders are marked not recyclable so that views hidden and boxes added for one
 * item are not reused by another.
 */
package com.dranotor.online.shop.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.ProductRemark;

import java.util.List;

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportHolder> {


    /**
     * The caller's list. Changes to it show up only after the caller notifies the adapter.
     */
    private List<ProductRemark> supportList;
    /**
     * Needed to build the CheckBoxes for each row.
     */
    private Context context;


    public SupportAdapter(Context context, List<ProductRemark> supportList) {
        this.context = context;
        this.supportList = supportList;
    }

    @Override
    public SupportAdapter.SupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_items, parent, false);
        return new SupportAdapter.SupportHolder(view);
    }

    @Override
    public void onBindViewHolder(SupportAdapter.SupportHolder holder, int position) {

        ProductRemark support = supportList.get(position);

        // The type is matched as text. A value other than "1", "2" or "3" hides no section and
        // fills nothing.
        if (support.getSupportType().equals("1")) {

            // Only section 1 stays visible for this type.
            holder.llSupportContainer2.setVisibility(View.GONE);
            holder.llSupportContainer3.setVisibility(View.GONE);

            holder.tvProductDetails.setText(support.getProductDetails());

            String sl = support.getSupportList();

            // "A;B" gives two boxes, while the exact empty string hides the list instead.
            if (!sl.equals("")) {
                String supportL[] = sl.split(";");


                for (int j = 0; j < supportL.length; j++) {

                    CheckBox chkSupport = new CheckBox(context);
                    chkSupport.setText(supportL[j]);
                    // Boxes start checked and their listener does nothing, so they only display
                    // the listed items.
                    chkSupport.setChecked(true);
                    chkSupport.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    chkSupport.setLayoutParams(layoutParams);
                    chkSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        }
                    });

                    if (holder.llSupportList != null) {
                        holder.llSupportList.addView(chkSupport);
                    }


                }
            } else {
                holder.llSupportList.setVisibility(View.GONE);

            }

            String c = support.getComments();

            // Comments are compared with the empty string, while the dates below are checked for
            // null. Each missing value hides its view.
            if (!c.equals("")) {

                holder.tvComments.setText(c);

            } else {
                holder.tvComments.setVisibility(View.GONE);
            }

            String d = support.getpDate();

            // Each priority date gets its own label prefix, "Priority 1 : " through "Priority 3 :
            // ", placed in front of the date text.
            if (d != null) {
                holder.tvDate.setText("Priority 1 : "+d);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
            String d2 = support.getpDate2();

            if (d2 != null) {
                holder.tvDate2.setText("Priority 2 : "+d2);
            } else {
                holder.tvDate2.setVisibility(View.GONE);
            }
            String d3 = support.getpDate3();

            if (d3 != null) {
                holder.tvDate3.setText("Priority 3 : "+d3);
            } else {
                holder.tvDate3.setVisibility(View.GONE);
            }

            // The sent date is shown as given, with no prefix.
            String s = support.getSentDate();

            if (s != null) {
                holder.tvSentDate.setText(s);
            } else {
                holder.tvSentDate.setVisibility(View.GONE);
            }

        } else if (support.getSupportType().equals("2")) {

            // Type 2 uses the second section, which has no priority dates.
            holder.llSupportContainer1.setVisibility(View.GONE);
            holder.llSupportContainer3.setVisibility(View.GONE);

            holder.tvProductDetails2.setText(support.getProductDetails());

            // Same list handling as type 1, but the boxes go into llSupportList2.
            String sl = support.getSupportList();

            if (!sl.equals("")) {
                String supportL[] = sl.split(";");


                for (int j = 0; j < supportL.length; j++) {

                    CheckBox chkSupport = new CheckBox(context);
                    chkSupport.setText(supportL[j]);
                    chkSupport.setChecked(true);
                    chkSupport.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    chkSupport.setLayoutParams(layoutParams);
                    chkSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        }
                    });

                    if (holder.llSupportList2 != null) {
                        holder.llSupportList2.addView(chkSupport);
                    }


                }
            } else {
                holder.llSupportList2.setVisibility(View.GONE);

            }

            String c = support.getComments();

            if (!c.equals("")) {

                holder.tvComments2.setText(c);

            } else {
                holder.tvComments2.setVisibility(View.GONE);
            }


            // Only the sent date is shown for this type; the second section's other date view is
            // left untouched.
            String s = support.getSentDate();

            if (s != null) {
                holder.tvSentDate2.setText(s);
            } else {
                holder.tvSentDate2.setVisibility(View.GONE);
            }


        } else if (support.getSupportType().equals("3")) {

            // Type 3 uses the third section, which also has no priority dates.
            holder.llSupportContainer1.setVisibility(View.GONE);
            holder.llSupportContainer2.setVisibility(View.GONE);

            holder.tvProductDetails3.setText(support.getProductDetails());

            // Same list handling as type 1, but the boxes go into llSupportList3.
            String sl = support.getSupportList();

            if (!sl.equals("")) {
                String supportL[] = sl.split(";");


                for (int j = 0; j < supportL.length; j++) {

                    CheckBox chkSupport = new CheckBox(context);
                    chkSupport.setText(supportL[j]);
                    chkSupport.setChecked(true);
                    chkSupport.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    chkSupport.setLayoutParams(layoutParams);
                    chkSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        }
                    });

                    if (holder.llSupportList3 != null) {
                        holder.llSupportList3.addView(chkSupport);
                    }


                }
            } else {
                holder.llSupportList3.setVisibility(View.GONE);

            }

            String c = support.getComments();

            if (!c.equals("")) {

                holder.tvComments3.setText(c);

            } else {
                holder.tvComments3.setVisibility(View.GONE);
            }


            String s = support.getSentDate();

            if (s != null) {
                holder.tvSentDate3.setText(s);
            } else {
                holder.tvSentDate3.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return supportList.size();
    }

    /**
     * Holds the views of all three sections; binding decides which section's views to fill.
     */
    class SupportHolder extends RecyclerView.ViewHolder {

        private LinearLayout llSupportContainer1, llSupportContainer2, llSupportContainer3;
        private LinearLayout llSupportList, llSupportList2, llSupportList3;

        private TextView tvProductDetails, tvComments, tvDate, tvDate2, tvDate3, tvSentDate;
        private TextView tvProductDetails2, tvComments2, tvDate22, tvSentDate2;
        private TextView tvProductDetails3, tvComments3, tvDate23, tvSentDate3;


        SupportHolder(View itemView) {
            super(itemView);

            llSupportContainer1 = itemView.findViewById(R.id.ll_support_container1);
            llSupportContainer2 = itemView.findViewById(R.id.ll_support_container2);
            llSupportContainer3 = itemView.findViewById(R.id.ll_support_container3);

            llSupportList = itemView.findViewById(R.id.ll_support_list);
            llSupportList2 = itemView.findViewById(R.id.ll_support_list2);
            llSupportList3 = itemView.findViewById(R.id.ll_support_list3);

            tvProductDetails = itemView.findViewById(R.id.tv_product_details);
            tvComments = itemView.findViewById(R.id.tv_comments);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDate2 = itemView.findViewById(R.id.tv_date2);
            tvDate3 = itemView.findViewById(R.id.tv_date3);
            tvSentDate = itemView.findViewById(R.id.tv_sent_date);


            tvProductDetails2 = itemView.findViewById(R.id.tv_product_details2);
            tvComments2 = itemView.findViewById(R.id.tv_comments2);
            tvDate22 = itemView.findViewById(R.id.tv_date22);
            tvSentDate2 = itemView.findViewById(R.id.tv_sent_date2);

            tvProductDetails3 = itemView.findViewById(R.id.tv_product_details3);
            tvComments3 = itemView.findViewById(R.id.tv_comments3);
            tvDate23 = itemView.findViewById(R.id.tv_date23);
            tvSentDate3 = itemView.findViewById(R.id.tv_sent_date3);


            // Keeps RecyclerView from putting this holder back in the pool, where another item
            // could reuse it with sections already hidden and boxes already added.
            this.setIsRecyclable(false);
        }

    }

}
