/*
 * Builds one HTML block from a product passed as a serializable argument and renders it in a
 * single text view. onCreateView keeps that text view in a field, and onViewCreated, which runs
 * after it, fills it or returns early when the arguments or the product are missing. addPart joins
 * the non-empty parts with line breaks.
 */
package com.dranotor.online.shop.view.fragment.productDetails;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Constraints;

/**
 * Shows the features, weight, dimensions, includes and warranty of the product passed in the
 * "product" argument.
 */
public class FeatureFragment extends Fragment {

    private AppCompatTextView acTvFeature;

    public static FeatureFragment getInstance() {
        return new FeatureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feature, container, false);
        acTvFeature = v.findViewById(R.id.ac_tv_feature);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (CheckerUtils.isNull(getArguments())) {
            return;
        }

        // getSerializable gives null for a missing key, which the next check catches; a value of
        // some other type would fail this cast.
        Products prod = (Products) getArguments().getSerializable("product");

        if (CheckerUtils.isNull(prod)) {
            return;
        }

        // Server texts are HTML; empty parts are left out, the warranty line always shows.
        StringBuilder text = new StringBuilder();
        addPart(text, "", prod.getFeatures());
        addPart(text, "Weight : ", prod.getWeight());
        addPart(text, "Dimensions : ", prod.getDimensions());
        addPart(text, "Includes : ", prod.getIncludes());

        String guarantee = prod.getGuarantee();
        // An empty guarantee gets the fixed WARRANTY2 text; otherwise the text is WARRANTY
        // followed by the guarantee.
        addPart(text, "", CheckerUtils.isEmpty(guarantee) ? Constraints.WARRANTY2 : Constraints.WARRANTY + guarantee);

        acTvFeature.setText(Html.fromHtml(text.toString()));
    }

    private void addPart(StringBuilder text, String label, String value) {
        if (CheckerUtils.isEmpty(value)) {
            return;
        }
        // The break goes before every part except the first written, so skipped leading parts
        // leave no blank line: with only weight and includes set, the text is "Weight :
        // x<br/>Includes : y".
        if (text.length() > 0) {
            text.append("<br/>");
        }
        text.append(label).append(value);
    }
}
