/*
 * Lets a signed-in customer file a support complaint about one of their products. After onAttach
 * stores the host context and the FragmentChanger, onViewCreated reads the session, asks the
 * server for the customer's products and fills the spinner with them. Picking a product fetches
 * its support items and shows them as checkboxes, and a user can also pick up to three date-times.
 * On submit, onClick checks the fields and onSupportSubmit posts them. The reply restores the
 * button through doneMsg and, on success, moves to ChatFragment. The product, checked items,
 * comments and dates live in fields that the POST body reads when it is sent.
 */
package com.dranotor.online.shop.view.fragment.support;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.model.ProductRemark;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.Formatter;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.VolleyController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the three date views and the submit button; CODE_200 is used
 * unqualified and comes from the implemented Constraints interface.
 */
public class ComplainFragment extends Fragment implements Constraints, View.OnClickListener {

    /**
     * Bundle key under which getInstance stores its string and onCreate reads it back.
     */
    private static final String ARG_PARAM = "param";

    private String mParam;

    /**
     * Static, so it is shared by every instance; onClick writes 1, 2 or 3 before opening the
     * picker and onTimeSet reads it to pick the text view to fill.
     */
    private static int REQUEST_CODE;

    private ArrayAdapter<ProductRemark> adapterProduct;
    /**
     * complainList holds the checked support items joined by ";" and is null when none is checked;
     * product is the selected product id and stays null while the placeholder row is selected.
     */
    private String customer, complainList = null, product = null, mobile;
    /**
     * The three dates hold the database-format text from Formatter.stringToDBDate; only firstDate
     * must be non-null to submit. productDetails is the comma-joined description of the selected
     * product.
     */
    private String comments, firstDate, secondDate, thirdDate, productDetails = null;
    private TextView tvDate, tvDate2, tvDate3, tvComplainSubmit;
    private Calendar calendarDate;
    private FragmentChanger changer;
    private Context context;
    private LinearLayout.LayoutParams params;
    private EditText etComments;
    private ProgressBar pbComplain;
    private Spinner spProductList;
    private LinearLayout llComplain;

    public ComplainFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that puts the string into the arguments Bundle, so it is restored by onCreate when
     * the fragment is recreated.
     */
    public static ComplainFragment getInstance(String param) {
        ComplainFragment fragment = new ComplainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain, container, false);
        tvDate = view.findViewById(R.id.tv_date);
        tvDate2 = view.findViewById(R.id.tv_date2);
        tvDate3 = view.findViewById(R.id.tv_date3);
        tvComplainSubmit = view.findViewById(R.id.tv_complain_submit);
        pbComplain = view.findViewById(R.id.pb_complain);
        spProductList = view.findViewById(R.id.sp_product_list);
        llComplain = view.findViewById(R.id.ll_complain_list);
        etComments = view.findViewById(R.id.et_comments);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvDate.setOnClickListener(this);
        tvDate2.setOnClickListener(this);
        tvDate3.setOnClickListener(this);
        tvComplainSubmit.setOnClickListener(this);
        // Both values default to an empty string when the session has no entry, so neither is null
        // when it is sent in the request.
        SharedPreferences sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        customer = sp.getString("userName", "");
        mobile = sp.getString("mobile", "");

        // Tints the indeterminate spinner drawable with the app colour; SRC_ATOP keeps the
        // drawable's shape and replaces its colour.
        pbComplain.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_2), PorterDuff.Mode.SRC_ATOP);
        Common.toolbarSetup(context, view, getString(R.string.title2)); // set toolbar title

        // Queues the product request before the selection listener is attached; the spinner only
        // gets its adapter when that reply arrives.
        getProductByCustomer(customer);
        // Spinner item selection Listener
        spProductList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new selection clears the product, the checked items and the old checkboxes
                // first, so the placeholder row (empty id) leaves no product chosen and submit
                // shows msg3.
                product = null;
                complainList = null;
                llComplain.removeAllViews();
                ProductRemark info = (ProductRemark) parent.getItemAtPosition(position);
                // The placeholder row has an empty id and stops here. The General Query row has a
                // non-empty id, so it fetches a support list like a real product.
                if (!info.getProductId().equals("")) {
                    product = info.getProductId();
                    // Only non-empty parts are kept, each followed by a comma except the last. For
                    // example, if only the name and code are Fan and P1, the result is Fan,P1,
                    // with its trailing comma.
                    productDetails = (info.getProductName().equals("") ? "" : info.getProductName() + ",") +
                            (info.getProductCode().equals("") ? "" : info.getProductCode() + ",") +
                            (info.getPurchaseDate().equals("") ? "" : info.getPurchaseDate() + ",") +
                            (info.getDescription().equals("") ? "" : info.getDescription() + ",") +
                            (info.getBatch().equals("") ? "" : info.getBatch() + ",") +
                            (info.getWarranty().equals("") ? "" : info.getWarranty() + ",") +
                            (info.getValidity().equals("") ? "" : info.getValidity() + ",") +
                            (info.getNextServiceDate().equals("") ? "" : info.getNextServiceDate());
                    // Shown here and hidden by getSupportByProduct's response or error callback.
                    pbComplain.setVisibility(View.VISIBLE);
                    getSupportByProduct(info.getProductId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // get product by customer id
    private void getProductByCustomer(String cId) {
        // The customer id is URL-encoded before it is appended to the endpoint.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrl.PRODUCT_BY_CUSTOMER_URL + Uri.encode(cId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips the reply once the fragment is detached, since getString and
                        // requireActivity below need an attached fragment.
                        if (!isAdded()) return;
                        try {

                            List<ProductRemark> cProductList = new ArrayList<>();
                            // The list always starts with two fixed rows: position 0 is the
                            // placeholder with an empty id and position 1 is General Query.
                            // Products from the reply follow from position 2 on.
                            cProductList.add(new ProductRemark("", "", getString(R.string.prod_msg), "", "", "", "", "", ""));// spinner first item included
                            cProductList.add(new ProductRemark("General Query", "", "General Query", "", "", "", "", "", ""));// general query item included
                            // This acts on the adapter still attached to the spinner, before the
                            // new one is set below.
                            spProductList.setSelection(0);

                            JSONObject responseObj = new JSONObject(response);
                            int code = responseObj.getInt("code");
                            // On any other code the message is shown, but the spinner still gets
                            // the two fixed rows.
                            if (CODE_200 == code) {
                                // A reply without "product_list" means the customer bought nothing.
                                JSONArray proArray = responseObj.optJSONArray("product_list");
                                if (proArray == null) proArray = new JSONArray();
                                for (int i = 0; i < proArray.length(); i++) {
                                    JSONObject productObj = proArray.getJSONObject(i);
                                    // Both the id and the code are read from the same "product"
                                    // field.
                                    String id = productObj.getString("product");
                                    String pCode = productObj.getString("product");
                                    String name = productObj.getString("names");
                                    String batch = productObj.getString("batch");
                                    String warranty = productObj.getString("warranty");
                                    String description = productObj.getString("description");
                                    String validity = productObj.getString("item_service");
                                    // A non-empty value gets a prefix and suffix from string
                                    // resources. For example, 12 becomes the validity label, then
                                    // 12, then the months label; an empty value stays empty and is
                                    // dropped later from productDetails.
                                    validity = (!validity.equalsIgnoreCase("") ? getString(R.string.validity) + " " + validity + " " + getString(R.string.months) : "");
                                    String nextServiceDate = productObj.getString("service_date");
                                    nextServiceDate = (!nextServiceDate.equalsIgnoreCase("") ? getString(R.string.next_service) + " " + nextServiceDate : "");
                                    String dates = productObj.getString("entry_time");
                                    // The raw entry time goes through Formatter.stringToDate
                                    // before it gets the bought label.
                                    dates = (!dates.equalsIgnoreCase("") ? getString(R.string.bought) + " " + Formatter.stringToDate(dates) : "");
                                    ProductRemark cProduct = new ProductRemark(id, pCode, name, batch, warranty, description, dates, validity, nextServiceDate);
                                    cProductList.add(cProduct);
                                } // adding product details
                            } else {
                                Common.snackBarMsg(responseObj.getString("message"), tvDate);
                            }

                            //Setting the values to spinner
                            adapterProduct = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, cProductList);
                            adapterProduct.setDropDownViewResource(R.layout.item_spinner);
                            spProductList.setAdapter(adapterProduct);

                        } catch (JSONException e) {
                            Logger.error("ComplainFragment", e.toString());
                        }
                        // Outside the try, so the progress bar is hidden on a parse failure too.
                        pbComplain.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbComplain.setVisibility(View.GONE);
            }
        });
        // The first argument is the initial timeout in milliseconds, 999999999 ms or about 11.6
        // days, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, each call goes to the server instead of reusing an earlier reply.
        stringRequest.setShouldCache(false);
        // Adding String request to the app's request queue
        VolleyController.getInstance(context).addToRequestQueue(stringRequest);
    }

    // get complain by product id
    private void getSupportByProduct(String pId) {
        // Unlike the customer id, the product id is appended without encoding.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrl.SUPPORT_LIST_URL + pId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            int code = responseObj.getInt("code");
                            if (CODE_200 == code) {
                                // The server sends the items as one string joined by ";". For
                                // example, Noise;Leak gives two checkboxes labelled Noise and
                                // Leak.
                                String[] supportA = responseObj.getString("support_list").split(";");
                                for (int j = 0; j < supportA.length; j++) {

                                    // Each checkbox is built in code with the fragment's stored
                                    // context, a serif typeface and wrap-content size.
                                    final CheckBox chkSupport = new CheckBox(context);
                                    chkSupport.setText(supportA[j]);
                                    chkSupport.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                                    chkSupport.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // keep the checked support items in complainList
                                    chkSupport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked) {
                                                // A newly checked item goes to the front. Checking
                                                // Noise gives Noise; then checking Leak gives
                                                // Leak;Noise.
                                                complainList = buttonView.getText().toString() + (complainList == null ? "" : ";" + complainList);
                                            } else if (complainList != null) {
                                                // The list is copied into an ArrayList because the
                                                // list from Arrays.asList cannot shrink.
                                                List<String> items = new ArrayList<>(Arrays.asList(complainList.split(";")));
                                                // Removes only the first entry equal to the label.
                                                // Unchecking Leak from Leak;Noise leaves Noise.
                                                items.remove(buttonView.getText().toString());
                                                // Sets the list back to null when it is empty, so
                                                // onClick's empty-complaint check (msg2) still works
                                                // after every item is unchecked.
                                                complainList = items.isEmpty() ? null : TextUtils.join(";", items);
                                            }
                                        }
                                    });
                                    // Each checkbox is added to the list that was cleared when the
                                    // product was selected, only while its product is still the
                                    // selected one, so a late answer for another product adds none.
                                    if (llComplain != null && pId.equals(product)) {
                                        llComplain.addView(chkSupport);
                                    } // adding support list
                                }

                            } else {
                                Common.snackBarMsg(responseObj.getString("message"), tvDate);
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks code or support_list, shows
                            // the generic server error.
                            Common.snackBarMsg(context.getString(R.string.server_error), tvDate);
                            Logger.error("ComplainFragment", e.toString());
                        }
                        pbComplain.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbComplain.setVisibility(View.GONE);
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // Adding String request to the app's request queue
        VolleyController.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each date view stores its own slot in REQUEST_CODE before opening the shared picker.
        if (viewId == R.id.tv_date) { // select date and time
            REQUEST_CODE = 1;
            showDateTimePicker();
        } else if (viewId == R.id.tv_date2) { // select date and time 2
            REQUEST_CODE = 2;
            showDateTimePicker();
        } else if (viewId == R.id.tv_date3) { // select date and time 3
            REQUEST_CODE = 3;
            showDateTimePicker();
        } else if (viewId == R.id.tv_complain_submit) {   // submit
            comments = etComments.getText().toString();
            // The dates are read from the text views at submit time. Views never set by the picker
            // keep their layout text, and that text goes through the same conversion.
            firstDate = Formatter.stringToDBDate(tvDate.getText().toString());      // convert date before save
            secondDate = Formatter.stringToDBDate(tvDate2.getText().toString());     // convert date before save
            thirdDate = Formatter.stringToDBDate(tvDate3.getText().toString());     // convert date before save

            // Checks run in order: a product must be chosen (msg3), then a comment or at least one
            // checked item (msg2), then a convertible first date (msg1). The second and third
            // dates are optional.
            if (product != null) {
                if (comments.equals("") && complainList == null) {
                    Common.snackBarMsg(getString(R.string.msg2), tvDate);        // show message with snackbar
                } else if (firstDate != null) {
                    onSupportSubmit(); // upload support data
                } else {
                    Common.snackBarMsg(getString(R.string.msg1), tvDate);        // show message with snackbar
                }
            } else {
                Common.snackBarMsg(getString(R.string.msg3), tvDate);            // show message with snackbar
            }
        }
    }

    // select date and time
    private void showDateTimePicker() {
        // currentDate only sets the dialogs' starting values. calendarDate is a fresh instance
        // that both callbacks write to.
        final Calendar currentDate = Calendar.getInstance();
        calendarDate = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Month is 0-based, the same as the value from Calendar.MONTH used to open the
                // dialog. Only the date fields change here, so the time fields still hold the
                // moment the dialog opened.
                calendarDate.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute are set, so the seconds in the formatted text are
                        // those of the moment showDateTimePicker ran.
                        calendarDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendarDate.set(Calendar.MINUTE, minute);

                        // Formats as month-day-year with a 12-hour clock and AM/PM marker.
                        // Locale.ENGLISH keeps the marker and digits the same whatever the device
                        // locale.
                        String selectedDate = (new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa", Locale.ENGLISH).format(calendarDate.getTime()));

                        if (REQUEST_CODE == 1) {
                            tvDate.setText(selectedDate);
                        } else if (REQUEST_CODE == 2) {
                            tvDate2.setText(selectedDate);
                        } else if (REQUEST_CODE == 3) {
                            tvDate3.setText(selectedDate);
                        }
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    // complain submit
    private void onSupportSubmit() {
        // tracking submit button progress
        params = (LinearLayout.LayoutParams) tvComplainSubmit.getLayoutParams();
        // While the request runs, the button is widened to tv_width_100, turned red, labelled
        // loading and made non-clickable so repeat taps cannot send twice. The params field kept
        // here is what doneMsg later changes back.
        params.width = getResources().getDimensionPixelSize(R.dimen.tv_width_100);
        tvComplainSubmit.setBackgroundResource(R.drawable.bg_round_red);
        tvComplainSubmit.setClickable(false);
        tvComplainSubmit.setText(getString(R.string.loading));
        tvComplainSubmit.setLayoutParams(params);
        pbComplain.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrl.SUPPORT_SUBMIT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ignores a reply that arrives after detach; doneMsg and getString need
                        // resources from an attached fragment.
                        if (!isAdded()) return;
                        try {

                            JSONObject responseObj = new JSONObject(response);
                            int code = responseObj.getInt("code");
                            if (CODE_200 == code) {
                                Common.snackBarMsg(tvDate, responseObj.getString("message"));
                                // The button is restored before the host swaps in ChatFragment
                                // through the FragmentChanger from onAttach.
                                doneMsg(); // tracking submit button done
                                changer.onChangeFragment(ChatFragment.getInstance());
                            } else {
                                doneMsg(); // tracking submit button done
                                Common.snackBarMsg(responseObj.getString("message"), tvDate);
                            }

                        } catch (JSONException e) {
                            doneMsg(); // tracking submit button done
                            Common.snackBarMsg(getString(R.string.server_error), tvDate);
                            Logger.error("ComplainFragment", e.toString());
                        }
                    }
                }, error -> {
            // Network or server errors restore the button and show the generic error, unless the
            // fragment has been detached.
            if (!isAdded()) return;
            doneMsg(); // tracking submit button done
            Common.snackBarMsg(getString(R.string.server_error), tvDate);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This local map hides the params layout-params field inside this method.
                Map<String, String> params = new HashMap<>();
                params.put("product", product);
                params.put("product_details", productDetails);
                params.put("customer", customer);
                params.put("mobile", mobile);
                params.put("complaint_list", (complainList == null ? "" : complainList));
                params.put("comments", (comments == null ? "" : comments));
                params.put("first_date", (firstDate == null ? "" : firstDate));
                params.put("second_date", (secondDate == null ? "" : secondDate));
                params.put("third_date", (thirdDate == null ? "" : thirdDate));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(999999999, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        // Adding String request to the app's request queue
        VolleyController.getInstance(context).addToRequestQueue(stringRequest);
    }

    // tracking submit button done
    private void doneMsg() {
        // Reuses the layout params stored by onSupportSubmit. Calling this before onSupportSubmit
        // has run would dereference a null field.
        params.width = getResources().getDimensionPixelSize(R.dimen.tv_width_40);
        tvComplainSubmit.setBackgroundResource(R.drawable.ic_send_black_24dp);
        tvComplainSubmit.setClickable(true);
        tvComplainSubmit.setText("");
        tvComplainSubmit.setLayoutParams(params);
        pbComplain.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is used by the dialogs, checkboxes, preferences and Volley queue. The
        // cast requires the host activity to implement FragmentChanger; otherwise attaching throws
        // ClassCastException.
        this.context = context;
        changer = (FragmentChanger) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
