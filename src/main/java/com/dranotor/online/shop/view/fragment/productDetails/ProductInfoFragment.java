/*
 * Fills up to six policy sections of a product page from the Serializable "product" argument.
 * onCreateView looks up a holder layout and a text view for each section. onViewCreated checks the
 * arguments, the product and its ProductTermsPolicies in turn and stops at the first null. For
 * each non-empty text it then renders the HTML and makes that section's holder visible. A section
 * with empty text keeps the visibility its layout gives it.
 */
package com.dranotor.online.shop.view.fragment.productDetails;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.ProductTermsPolicies;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.utils.CheckerUtils;

public class ProductInfoFragment extends Fragment {

    /**
     * Each holder and text view pair belongs to one section: terms, return policy, exchange
     * policy, payment policy, regular delivery and express delivery. Each pair is matched to the
     * getter read for it in onViewCreated.
     */
    private LinearLayoutCompat llcTermsHolder;
    private AppCompatTextView acTvTerms;
    private LinearLayoutCompat llcRpHolder;
    private AppCompatTextView acTvRp;
    private LinearLayoutCompat llcExpHolder;
    private AppCompatTextView acTvExp;
    private LinearLayoutCompat llcPpHolder;
    private AppCompatTextView acTvPp;
    private LinearLayoutCompat llcRdHolder;
    private AppCompatTextView acTvRd;
    private LinearLayoutCompat llcEdHolder;
    private AppCompatTextView acTvEd;

    public static ProductInfoFragment getInstance() {
        return new ProductInfoFragment();
    }

    /* --------- >---------- Things to do at first ------------< ---------- */
    public ProductInfoFragment() {
        // Required empty public constructor
    }
    /* ---------------------------------------------------------------------------------------------------------------------------------------------------
       ---------------------------------------------------------- Main methods ---------------------------------------------------------
       --------------------------------------------------------------------------------------------------------------------------------------------------- */
    /* --------- >---------- onCreate ------------< ---------- */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* --------- >---------- onCreateView ------------< ---------- */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_product_info, container, false);

        llcTermsHolder = v.findViewById(R.id.llc_terms_holder);
        acTvTerms = v.findViewById(R.id.ac_tv_terms);

        llcRpHolder = v.findViewById(R.id.llc_rp_holder);
        acTvRp = v.findViewById(R.id.ac_tv_rp);

        llcExpHolder = v.findViewById(R.id.llc_exp_holder);
        acTvExp = v.findViewById(R.id.ac_tv_exp);

        llcPpHolder = v.findViewById(R.id.llc_pp_holder);
        acTvPp = v.findViewById(R.id.ac_tv_pp);

        llcRdHolder = v.findViewById(R.id.llc_rd_holder);
        acTvRd = v.findViewById(R.id.ac_tv_rd);

        llcEdHolder = v.findViewById(R.id.llc_ed_holder);
        acTvEd = v.findViewById(R.id.ac_tv_ed);

        return v;
    }

    /* --------- >---------- onViewCreated ------------< ---------- */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each of these guards returns before any view is touched, so a missing bundle, product or
        // policy object leaves every section as inflated.
        if(CheckerUtils.isNull(getArguments())){
            // null
            return;
        }

        Products prod = (Products) getArguments().getSerializable("product");

        if(CheckerUtils.isNull(prod)){
            // null
            return;
        }

        ProductTermsPolicies tp = prod.getTermsPolicies();

        if(CheckerUtils.isNull(tp)){
            // null
            return;
        }

        String terms = tp.getTerms();
        // The same steps repeat for each section below: skip it when CheckerUtils.isEmpty reports
        // the text empty, otherwise set the text and then show the holder.
        if(!CheckerUtils.isEmpty(terms)){
            // Html.fromHtml turns tags in the policy text into styling, e.g. "<b>7 days</b>" is
            // shown in bold.
            acTvTerms.setText(Html.fromHtml(terms));

            // The check only avoids a repeat setVisibility call when the holder is already
            // visible. The result is the same either way.
            if(llcTermsHolder.getVisibility() != View.VISIBLE){
                llcTermsHolder.setVisibility(View.VISIBLE);
            }
        }

        String rp = tp.getReturnPolicy();
        if(!CheckerUtils.isEmpty(rp)){
            acTvRp.setText(Html.fromHtml(rp));

            if(llcRpHolder.getVisibility() != View.VISIBLE){
                llcRpHolder.setVisibility(View.VISIBLE);
            }
        }

        String exp = tp.getExchangePolicy();
        if(!CheckerUtils.isEmpty(exp)){
            acTvExp.setText(Html.fromHtml(exp));

            if(llcExpHolder.getVisibility() != View.VISIBLE){
                llcExpHolder.setVisibility(View.VISIBLE);
            }
        }

        String pp = tp.getPaymentPolicy();
        if(!CheckerUtils.isEmpty(pp)){
            acTvPp.setText(Html.fromHtml(pp));

            if(llcPpHolder.getVisibility() != View.VISIBLE){
                llcPpHolder.setVisibility(View.VISIBLE);
            }
        }

        String rd = tp.getRegularDelivery();
        if(!CheckerUtils.isEmpty(rd)){
            acTvRd.setText(Html.fromHtml(rd));

            if(llcRdHolder.getVisibility() != View.VISIBLE){
                llcRdHolder.setVisibility(View.VISIBLE);
            }
        }

        String ed = tp.getExpressDelivery();
        if(!CheckerUtils.isEmpty(ed)){
            acTvEd.setText(Html.fromHtml(ed));

            if(llcEdHolder.getVisibility() != View.VISIBLE){
                llcEdHolder.setVisibility(View.VISIBLE);
            }
        }
    }
}
