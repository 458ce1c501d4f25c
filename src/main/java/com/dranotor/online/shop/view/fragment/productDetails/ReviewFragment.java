/*
 * Shows a product's existing reviews and a form for adding a new one. On view creation it reads
 * the product code, name and review list from the arguments, fills the RecyclerView, and then
 * fetches preset review phrases from the server, adding one checkbox per phrase. Checking phrases
 * builds a ";"-joined string in the reviewList field, and clicks on the marketing checkbox set
 * emailSend. The submit button validates the text fields and posts everything. A success response
 * asks the host activity to show ReviewSuccessFragment, while any failure puts the submit button
 * back into its clickable "Submit" state.
 */
package com.dranotor.online.shop.view.fragment.productDetails;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.ReviewAdapter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.ProductReview;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.KeyboardUtils;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment implements View.OnClickListener {

    private FragmentChanger changer;
    private Context context;

    private RecyclerView rvProductReview;
    /**
     * reviewList holds the checked preset phrases joined by ";", or null when none are checked;
     * emailSend stays null until the marketing checkbox is clicked.
     */
    private String productCode, productName, reviewList = null, emailSend = null, review, email, telephone, customer;
    private LinearLayoutCompat llcReviewContent;
    private AppCompatEditText acEtReviewerName, acEtReviewerTelephone, acEtReviewerEmail, acEtCustomerReview;
    private AppCompatTextView acTvSubmitReview;
    private AppCompatCheckBox acCbMarketingEmail;


    public static ReviewFragment getInstance() {
        return new ReviewFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement FragmentChanger, otherwise this cast throws
        // ClassCastException on attach.
        changer = (FragmentChanger) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        rvProductReview = view.findViewById(R.id.rv_product_review);
        llcReviewContent = view.findViewById(R.id.llc_review_content);
        acEtReviewerName = view.findViewById(R.id.ac_et_reviewer_name);
        acEtReviewerTelephone = view.findViewById(R.id.ac_et_reviewer_telephone);
        acEtReviewerEmail = view.findViewById(R.id.ac_et_reviewer_email);
        acEtCustomerReview = view.findViewById(R.id.ac_et_customer_review);
        acTvSubmitReview = view.findViewById(R.id.ac_tv_submit_review);
        acCbMarketingEmail = view.findViewById(R.id.ac_cb_marketing_email);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        acTvSubmitReview.setOnClickListener(this);
        acCbMarketingEmail.setOnClickListener(this);

        rvProductReview.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProductReview.setHasFixedSize(true);
        rvProductReview.setNestedScrollingEnabled(false);
        // Without arguments the list stays empty and the preset phrases are never fetched, so only
        // the free-text review can be submitted.
        if (CheckerUtils.isNull(getArguments())) return;

        productCode = (String) getArguments().getSerializable("productCode");
        productName = (String) getArguments().getSerializable("productName");

        // This local list shadows the String field of the same name; the field is only filled by
        // the phrase checkboxes.
        List<ProductReview> reviewList = (List<ProductReview>) getArguments().getSerializable("reviewList");
        if (!CheckerUtils.isEmpty(reviewList)) {
            setReviewAdapter(reviewList);
        }
        getReviewContent();
    }

    private void setReviewAdapter(List<ProductReview> reviewList) {
        ReviewAdapter adapter = new ReviewAdapter(context, reviewList);
        rvProductReview.setAdapter(adapter);
    }


    /**
     * Builds the phrase checkboxes from the "reviewContents" array of a response whose code equals
     * Constraints.CODE_200; other codes show the server's "message" in a snackbar.
     */
    private void getReviewContent() {
        Common.startWaitingDialog(context);
        HttpRequest.GET(context, ApiUrl.REVIEW_CONTENT_URL, null, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    int code = responseObj.getInt("code");
                    if (Constraints.CODE_200 == code) {
                        JSONArray reviewArray = responseObj.optJSONArray("reviewContents");
                        // Each array entry's "name" may hold several phrases separated by ";", and
                        // each phrase gets its own checkbox, so an entry "Good;Fast" yields two
                        // boxes.
                        for (int i = 0; i < Objects.requireNonNull(reviewArray).length(); i++) {
                            String[] nameA = reviewArray.getJSONObject(i).getString("name").split(";");
                            for (int j = 0; j < nameA.length; j++) {
                                CheckBox chkReviewContent = new CheckBox(context);
                                chkReviewContent.setText(nameA[j]);
                                chkReviewContent.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                                chkReviewContent.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                ));
                                // Keeps reviewList as the ";"-joined texts of the checked boxes
                                chkReviewContent.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                    if (isChecked) {
                                        // New phrases are put at the front: checking "Good" and
                                        // then "Fast" gives "Fast;Good".
                                        reviewList = buttonView.getText().toString() + (reviewList == null ? "" : ";" + reviewList);
                                    } else if (reviewList != null) {
                                        // Unchecking splits the string, removes the first equal
                                        // phrase and joins the rest; unchecking "Good" from
                                        // "Fast;Good" gives "Fast", and removing the last phrase
                                        // resets the field to null so the submit check sees no
                                        // selection.
                                        List<String> items = new ArrayList<>(Arrays.asList(reviewList.split(";")));
                                        items.remove(buttonView.getText().toString());
                                        reviewList = items.isEmpty() ? null : TextUtils.join(";", items);
                                    }

                                });
                                if (llcReviewContent != null) {
                                    llcReviewContent.addView(chkReviewContent);
                                }
                            }
                        }
                    } else {
                        Common.snackBarMsg(responseObj.getString("message"), acEtReviewerName);
                    }
                } catch (JSONException e) {
                    Logger.error("ReviewFragment", e.toString());
                    Common.snackBarMsg(getString(R.string.server_error), acEtReviewerName);
                }
                // The dialog is closed on success, on an error code and after a parse failure
                // alike.
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // Callbacks can arrive after the fragment is detached; getString would then throw
                // IllegalStateException, so nothing is done.
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acEtReviewerName);
            }
        });
        // With no network the waiting dialog is closed at once instead of waiting for a callback.
        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ac_tv_submit_review) {
            reviewProcess();
        } else if (id == R.id.ac_cb_marketing_email) {
            // emailSend follows the box's state after the click; a box never touched is sent as
            // "0" by onReviewSubmit.
            boolean checked = ((CheckBox) v).isChecked();
            if (checked) {
                emailSend = "1";
            } else {
                emailSend = "0";
            }
        }
    }

    private void reviewProcess() {
        KeyboardUtils.hideKeyboard(acEtReviewerName);
        // Field values are captured before validation so that onReviewSubmit sends exactly what
        // was validated.
        customer = Objects.requireNonNull(acEtReviewerName.getText()).toString();
        telephone = Objects.requireNonNull(acEtReviewerTelephone.getText()).toString();
        email = Objects.requireNonNull(acEtReviewerEmail.getText()).toString();
        review = Objects.requireNonNull(acEtCustomerReview.getText()).toString();

        // The checks are joined with &&, so once a field fails, the fields after it are not
        // checked.
        if (CheckerUtils.isValid(acEtReviewerName, "Name", 3, 20) &&
                CheckerUtils.isValid(acEtReviewerTelephone, "Telephone", 3, 20) &&
                (CheckerUtils.isValid(acEtReviewerEmail, "Email", 3, 254))) {

            // Needs either typed review text or at least one checked phrase; both may be given
            // together.
            if (review.equalsIgnoreCase("") && reviewList == null) {
                Common.snackBarMsg("Please check any Review Check Box or write your review", acEtReviewerName);
            } else {
                onReviewSubmit();
            }
        }
    }

    /**
     * Disables the button and shows "Loading..." while the POST is in flight, so a second tap
     * cannot send a duplicate review; each failure path calls failedMsg to undo this.
     */
    private void onReviewSubmit() {
        Common.startWaitingDialog(context);
        acTvSubmitReview.setBackgroundResource(R.drawable.bg_round_red);
        acTvSubmitReview.setClickable(false);
        acTvSubmitReview.setText("Loading...");

        Map<String, String> params = new HashMap<String, String>();
        params.put("product_code", productCode);
        params.put("product_name", productName);
        // Null phrase or review values are sent as empty strings rather than left out.
        params.put("review_list", reviewList == null ? "" : reviewList);
        params.put("review", review != null ? review : "");
        params.put("customer", customer);
        params.put("email", email);
        params.put("email_send", emailSend == null ? "0" : emailSend);
        params.put("phone", telephone);

        HttpRequest.POST(context, ApiUrl.ADD_REVIEW_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    int code = responseObj.getInt("code");
                    if (Constraints.CODE_200 == code) {
                        // Only a response code equal to Constraints.CODE_200 counts as success;
                        // the form is then replaced through the host activity.
                        changer.onChangeFragment(ReviewSuccessFragment.getInstance());
                    } else {
                        failedMsg();
                        Common.snackBarMsg(responseObj.getString("message"), acEtReviewerName);
                    }
                } catch (JSONException e) {
                    failedMsg();
                    Common.snackBarMsg(getString(R.string.server_error), acEtReviewerName);
                    Logger.error("ReviewFragment", e.toString());
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                failedMsg();
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acEtReviewerName);
            }
        });
        if (!NetworkConfig.isNetworkAvailable()) {
            Common.stopWaitingDialog();
            failedMsg();
        }
    }

    /**
     * Restores the submit button's green background, clickability and "Submit" label that
     * onReviewSubmit changed.
     */
    private void failedMsg() {
        acTvSubmitReview.setBackgroundResource(R.drawable.bg_round_green);
        acTvSubmitReview.setClickable(true);
        acTvSubmitReview.setText("Submit");
    }
}
