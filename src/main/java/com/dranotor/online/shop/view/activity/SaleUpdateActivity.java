/*
 * Collects a sale entry: customer mobile and name fields, a product chosen from a spinner filled
 * from the server, and one or more product photos. Each photo goes through camera capture into an
 * app-owned file, then a square crop, and the cropped URI joins cameraPhotoList. createImageList
 * redraws that list in rows of two, with remove buttons and a full-screen preview. cameraImageURI
 * links the capture launch to its result, so it and the photo list are saved and restored when the
 * screen is recreated. Submitting checks the mobile number first, then the product, then that at
 * least one photo exists.
 */
package com.dranotor.online.shop.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.interfaces.VolleyCallback;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.CustomJSONObjectRequest;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.VolleyController;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Constraints is what lets CODE_200 be used unqualified in getProductList.
 */
public class SaleUpdateActivity extends AppCompatActivity implements View.OnClickListener, Constraints {
    private TextView tvCameraPhoto;
    private TextView tvSubmitData;
    private View viewSpace;

    private EditText etCustomerName;
    private ProgressBar pbLoader;
    private EditText etCustomerMobile;
    private LinearLayout llCameraPhotoContainer;
    private Spinner spProductList;

    private Context context;
    /**
     * Cropped image URIs in the order they were added. The order fixes each photo's grid position,
     * and onCreate replaces this list with the saved one on recreation.
     */
    private ArrayList<Uri> cameraPhotoList;
    /**
     * Content URI from FileProvider for the file currently being captured into; each capture
     * launch overwrites it.
     */
    private Uri cameraImageURI;

    private int CAMERA_RUNTIME_PERMISSION = 1;
    private int WRITE_EXTERNAL_PERMISSION_RUNTIME = 2;
    /**
     * Long display name of the chosen spinner entry. It is empty when nothing is chosen, which is
     * what the submit check tests.
     */
    private String selectedProduct = "";

    /**
     * The camera app writes into cameraImageURI through EXTRA_OUTPUT, so the result intent carries
     * no image; the field must still hold the URI set just before launch, and is kept with the
     * photos in the saved state when the screen is recreated meanwhile.
     */
    private final ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            startCrop(cameraImageURI);
        } else
            Common.snackBarMsg(getString(R.string.error_msg), etCustomerMobile);
    });

    // Launch CropImage activity to crop the captured image.
    private final ActivityResultLauncher<CropImageContractOptions> cropImageLauncher = registerForActivityResult(new CropImageContract(), cropResult -> {

        // CropResult returned with cropped image uri
        if (cropResult.isSuccessful()) {
            //Display saved image
            Uri croppedUri = cropResult.getUriContent();
            // The list grows only here, so every photo in the grid has been through the square
            // crop.
            cameraPhotoList.add(croppedUri);
            createImageList();

        } else {
            Exception error = cropResult.getError();

            if (error != null) {
                Logger.error("SaleUpdateActivity", error.toString());
            }
            Common.snackBarMsg(getString(R.string.error_msg), etCustomerMobile);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_update);
        context = SaleUpdateActivity.this;
        tvCameraPhoto = findViewById(R.id.tv_camera_photo);
        tvSubmitData = findViewById(R.id.tv_submit_data);

        Common.toolbarSetup(context, findViewById(R.id.layout_tools_bar), "Sale Update");
        etCustomerMobile = findViewById(R.id.et_customer_mobile);
        etCustomerName = findViewById(R.id.et_customer_name);
        spProductList = findViewById(R.id.sp_products_list);
        viewSpace = findViewById(R.id.view_space);
        llCameraPhotoContainer = findViewById(R.id.ll_camera_photo_container);
        pbLoader = findViewById(R.id.pb_loader);
        pbLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_3), PorterDuff.Mode.SRC_ATOP);

        cameraPhotoList = new ArrayList<>();
        // The saved list replaces the empty one, so photos taken before a rotation survive. The
        // grid is redrawn at once because the container views are new.
        if (savedInstanceState != null) {
            cameraImageURI = savedInstanceState.getParcelable("cameraImageURI");
            cameraPhotoList = savedInstanceState.getParcelableArrayList("cameraPhotoList");
            createImageList();
        }

        tvCameraPhoto.setOnClickListener(this);
        tvSubmitData.setOnClickListener(this);

        // The request starts before the selection listener is attached; the adapter itself is only
        // set later, inside the response callback.
        getProductList();

        spProductList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Product" placeholder built in getProductList, so it
                // clears the choice. Position 1, "Not in List", counts as a real pick and stores
                // that text.
                if (position != 0) {
                    Products product = (Products) parent.getItemAtPosition(position);
                    selectedProduct = product.getNames();
                } else
                    selectedProduct = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Common.onBackPressedHandle(this, MainActivity.class, true);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_camera_photo) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Camera is checked before storage, so a first tap may only ask for one permission
                // and the user has to tap again for the next one or to open the camera. Storage is
                // asked only below Android 13, as later versions never grant it; the photo goes to
                // the app's own folder, which needs no permission.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, CAMERA_RUNTIME_PERMISSION);

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_RUNTIME);

            } else {
                photoCaptureFromCamera();
            }
        } else if (id == R.id.tv_submit_data) {
            // Checks run in order: the mobile field with 11 passed as both length bounds, then the
            // product, then at least one photo. Each failure stops at its own message.
            if (CheckerUtils.isValid(etCustomerMobile, "Customer's Mobile", 11, 11)) {
                if (CheckerUtils.isEmpty(selectedProduct))
                    Common.snackBarMsg("Please Select Product", etCustomerMobile);
                else if (CheckerUtils.isEmpty(cameraPhotoList))
                    Common.snackBarMsg("Please Take Your Product Photo", etCustomerMobile);
                else
                    Common.snackBarMsg("Coming soon...", etCustomerMobile);
            }
        }

    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageURI", cameraImageURI);
        outState.putParcelableArrayList("cameraPhotoList", cameraPhotoList);
    }

    // To take new pic and add in existing list
    private void photoCaptureFromCamera() {
        // If no app can handle the capture intent, resolveActivity returns null and the tap does
        // nothing, with no message.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createPhotoFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

                Common.snackBarMsg(getString(R.string.error_msg), etCustomerMobile);
                Logger.error("SaleUpdateActivity", ex.toString());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider the app declares, or
                // getUriForFile throws instead of returning a URI.
                cameraImageURI = FileProvider.getUriForFile(context, "com.dranotor.online.shop", photoFile);
                List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // Read and write grants go to every app that can handle the capture intent,
                // because the user may pick any of them and the file is private to this app.
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, cameraImageURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageURI);
                // The result comes back to startActivityForResult, which passes cameraImageURI on
                // to startCrop.
                startActivityForResult.launch(takePictureIntent);
            } else
                Common.snackBarMsg(getString(R.string.error_msg), etCustomerMobile);
        }

    }

    private File createPhotoFile() throws IOException {
        @SuppressLint("SimpleDateFormat")
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts a random number between this prefix and the .jpg suffix, so two
        // shots in the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // This is the app-specific pictures folder on external storage. It needs no storage
        // permission and is removed with the app.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    // Start Crop Image Activity
    private void startCrop(Uri imageUri) {
        CropImageOptions options = new CropImageOptions();
        // A 1:1 ratio together with fixAspectRatio locks the crop box to a square that the user
        // cannot reshape.
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;
        options.fixAspectRatio = true;
        options.guidelines = CropImageView.Guidelines.ON;
        CropImageContractOptions cropImageContractOptions =
                new CropImageContractOptions(imageUri, options);
        // The crop result arrives in cropImageLauncher, which appends the cropped URI.
        cropImageLauncher.launch(cropImageContractOptions);
    }


    /**
     * Rebuilds the whole grid from cameraPhotoList on every call, so each add or remove simply
     * calls it again rather than editing single rows.
     */
    private void createImageList() {
        if (llCameraPhotoContainer.getChildCount() > 0) {
            llCameraPhotoContainer.removeAllViews();
        }

        // lim is the row count: the size halved, rounded up. For example, 5 photos give 2 plus 1,
        // so 3 rows hold indices 0–1, 2–3 and 4, and the last row's second slot is hidden.
        int lim = cameraPhotoList.size() / 2;
        if (cameraPhotoList.size() % 2 > 0) {
            lim += 1;
        }

        for (int i = 0; i < lim; i++) {
            int img1c = i * 2;
            int img2c = i * 2 + 1;

            // Get the layout inflater
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated without attaching (false) so that it is added exactly once, by
            // addView at the end of the loop.
            ViewGroup product = (ViewGroup) inflater.inflate(R.layout.retail_new_product_image_list, llCameraPhotoContainer, false);

            if (cameraPhotoList.size() > img1c) {
                Uri img1 = cameraPhotoList.get(img1c);

                ImageView myImageView1 = product.findViewById(R.id.myImageView1);
                ImageView close_btn1 = product.findViewById(R.id.close_btn1);

                // Removes the first entry equal to this captured Uri rather than an index, so the
                // handler needs no stored position, then redraws every row.
                close_btn1.setOnClickListener(v -> {
                    cameraPhotoList.remove(img1);
                    createImageList();
                });

                myImageView1.setImageURI(img1);

                // Tapping a thumbnail builds a new full-screen popup showing the same image;
                // nothing is reused between taps.
                myImageView1.setOnClickListener(v -> {
                    LayoutInflater layoutInflater
                            = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.pop_up_free_product_image_list_product_view, null);
                    PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    ImageView close_tab = popupView.findViewById(R.id.close_tab);
                    ImageView image = popupView.findViewById(R.id.image);

                    close_tab.setOnClickListener(v22 -> popupWindow.dismiss());

                    image.setImageURI(img1);
                    // Being outside-touchable and focusable lets a touch outside the popup or the
                    // back key close it, in addition to close_tab.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    popupWindow.showAtLocation(
                            llCameraPhotoContainer, // Location to display popup window
                            Gravity.CENTER, // Exact position of layout to display popup
                            0, // X offset
                            0 // Y offset
                    );

                });
            } else {
                LinearLayout product1 = product.findViewById(R.id.product1);
                product1.setVisibility(View.GONE);
            }

            // Only the last row of an odd photo count lacks a second photo; that slot is hidden in
            // the else branch.
            if (cameraPhotoList.size() > img2c) {
                Uri img2 = cameraPhotoList.get(img2c);
                ImageView myImageView2 = product.findViewById(R.id.myImageView2);
                ImageView close_btn2 = product.findViewById(R.id.close_btn2);
                close_btn2.setOnClickListener(v -> {
                    cameraPhotoList.remove(img2);
                    createImageList();
                });

                myImageView2.setImageURI(img2);

                // Same preview popup as the first slot, showing img2 instead.
                myImageView2.setOnClickListener(v -> {
                    LayoutInflater layoutInflater
                            = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.pop_up_free_product_image_list_product_view, null);
                    PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                    ImageView close_tab = popupView.findViewById(R.id.close_tab);
                    ImageView image = popupView.findViewById(R.id.image);

                    close_tab.setOnClickListener(v1 -> popupWindow.dismiss());

                    image.setImageURI(img2);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    popupWindow.showAtLocation(
                            llCameraPhotoContainer, // Location to display popup window
                            Gravity.CENTER, // Exact position of layout to display popup
                            0, // X offset
                            0 // Y offset
                    );

                });
            } else {
                LinearLayout product2 = product.findViewById(R.id.product2);
                product2.setVisibility(View.GONE);
            }

            llCameraPhotoContainer.addView(product);
        }

        // viewSpace is shown only while there are no photo rows, and hidden as soon as at least
        // one row exists.
        if (llCameraPhotoContainer.getChildCount() > 0) {
            if (viewSpace.getVisibility() == View.VISIBLE)
                viewSpace.setVisibility(View.GONE);
        } else if (viewSpace.getVisibility() == View.GONE)
            viewSpace.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the spinner list with two fixed entries first, then the server's products on code
     * 200. The adapter is set in both cases, so on any other code the spinner holds just the two
     * fixed entries and the server's message shows.
     */
    private void getProductList() {
        makeRequest(ApiUrl.PRODUCT_LIST_URL, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                List<Products> productList = new ArrayList<>();

                Products product = new Products();
                product.setId(-1);
                product.setName("Select");
                product.setNames("Select Product");
                productList.add(product);

                product = new Products();
                product.setId(0);
                product.setName("Not");
                product.setNames("Not in List");
                productList.add(product);

                int code = result.getInt("code");
                if (CODE_200 == code) {
                    JSONArray prodArray = result.optJSONArray("product_list");
                    for (int i = 0; i < prodArray.length(); i++) {
                        JSONObject prodObj = prodArray.getJSONObject(i);
                        // The id arrives as a string and is parsed to an int before being stored
                        // on the product.
                        int id = Integer.valueOf(prodObj.getString("id"));
                        String name = prodObj.getString("name");
                        String names = prodObj.getString("names");

                        product = new Products();
                        product.setId(id);
                        product.setName(name);
                        product.setNames(names);
                        productList.add(product);
                    }
                } else
                    Common.snackBarMsg(result.getString("message"), etCustomerMobile);

                // simple_spinner_item draws the closed spinner, while item_spinner set below draws
                // the drop-down rows.
                ArrayAdapter adapter = new ArrayAdapter<>(
                        context,
                        android.R.layout.simple_spinner_item,
                        productList);
                adapter.setDropDownViewResource(R.layout.item_spinner);
                spProductList.setAdapter(adapter);
                // The loader hides only once the adapter is in place; onError hides it on the
                // failure path.
                pbLoader.setVisibility(View.GONE);

            }

            @Override
            public void onError(String message) {
                pbLoader.setVisibility(View.GONE);
                Common.snackBarMsg(getString(R.string.server_error), etCustomerMobile);
            }
        });
    }


    /**
     * Sends a GET with no body and passes the parsed JSON to callback.onSuccess, or the Volley
     * error text to onError. A JSONException thrown while handling a response is only logged, so
     * the screen stays in whatever state it had reached.
     */
    public void makeRequest(String url, VolleyCallback callback) {
        CustomJSONObjectRequest rq = new CustomJSONObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                callback.onSuccess(response);
            } catch (JSONException e) {
                Logger.error("SaleUpdateActivity", e.toString());
            }
        }, error -> {
            try {
                callback.onError(error.toString());
            } catch (Exception e) {
                Logger.error("SaleUpdateActivity", e.toString());
            }
        });

        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(rq);
    }

}
