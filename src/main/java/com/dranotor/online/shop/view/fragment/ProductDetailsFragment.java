/*
 * Shows one product's detail page: photo with zoom, price, stock state, color and size choice,
 * tabs, and a footer with company info, then puts the chosen item in the cart. The product comes
 * in as a Serializable argument named "product", and the variants are found in the shared product
 * list from AppsSingleton by matching dash-separated name parts. Picking a color rebuilds the size
 * list, picking a size fills the selection fields, and the add-to-cart click turns that selection
 * into a variant name and hands the matching product to the host's CartCounter. Two GET requests
 * fill the extra image grid and the review counter, and each one opens and closes the shared
 * waiting dialog.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.ColorAdapter;
import com.dranotor.online.shop.adapters.ImageAdapter;
import com.dranotor.online.shop.adapters.SizeAdapter;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.model.FooterInfo;
import com.dranotor.online.shop.model.ImageInfo;
import com.dranotor.online.shop.model.ProductColor;
import com.dranotor.online.shop.model.ProductReview;
import com.dranotor.online.shop.model.ProductSize;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.model.res.ProductRes;
import com.dranotor.online.shop.model.res.ProductReviewRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.NetworkConfig;
import com.dranotor.online.shop.view.fragment.productDetails.FeatureFragment;
import com.dranotor.online.shop.view.fragment.productDetails.ProductInfoFragment;
import com.dranotor.online.shop.view.fragment.productDetails.ReviewFragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current color, size and remark selection in fields that the adapter callbacks set and
 * the add-to-cart click reads and clears. The host activity must implement CartCounter. The
 * fragment must get a "product" argument before it is shown.
 */
@SuppressWarnings({"ConstantConditions", "unchecked"})
public class ProductDetailsFragment extends Fragment implements Constraints {

    // Set in onAttach, which runs before onCreateView and onViewCreated, so the later Glide and
    // preference calls can rely on it.
    private Context context;
    private TabLayout tabLayoutProductDetails;
    private ViewPager viewPagerProductDetails;
    private AppCompatTextView acTvComAddress;
    private AppCompatTextView acTvProdLoc, acTvProdQty;
    private AppCompatImageView acIvProductImageCopy, acIvFooterLogo;
    private ImageViewTouch ivtProdDetails;
    private ProgressBar pbImageLoaders;
    private AppCompatTextView acTvDetailsName,
            acTvDetailsCode,
            acTvDetailsQuantityStatus,
            acTvOldPrice,
            acTvCurrentPrice,
            acTvReviewCounter,
            acTvAddToCarts;
    private GridView gridView;
    private Products prod;
    // The attaching context cast to CartCounter. Every add-to-cart path goes through it.
    private CartCounter counter;
    private RecyclerView recyclerViewProductColor, recyclerViewProductSize;
    private ColorAdapter colorAdapter;
    private SizeAdapter sizeAdapter;
    private List<ProductColor> colorList;
    private List<ProductSize> sizeList;
    // Null until getProductReview succeeds. It is handed to the Review tab when that page is
    // built.
    private List<ProductReview> reviewList;
    // Both are copied from the product in onViewCreated and passed to the Review tab as its
    // arguments.
    private String productCode, productNames;
    // Selected color and size. Both are null until the user picks one, and both go back to null
    // after a variant is added or when a new color is picked (size only).
    private String sColor = null;
    private String sSize = null;
    private String remarks = null;
    // Sent as the userLocation query parameter. It stays empty when the session preferences have
    // no stored location.
    private String userLocation = "";
    // Holds the color added last while the color list is built, so only back-to-back repeats of a
    // color are skipped.
    private String lastDisplayedColor;

    // The fragment comes back with no arguments. The caller must set a "product" Serializable
    // argument, or onViewCreated throws AssertionError.
    public static ProductDetailsFragment getProductDetailsFragmentInstance() {
        return new ProductDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);

        ivtProdDetails = view.findViewById(R.id.ivt_prod_details);
        acTvProdLoc = view.findViewById(R.id.ac_tv_prod_loc);
        acTvProdQty = view.findViewById(R.id.ac_tv_prod_qty);
        acIvProductImageCopy = view.findViewById(R.id.ac_iv_product_image_copy);
        pbImageLoaders = view.findViewById(R.id.progress_bar_image_loaders);
        acTvDetailsName = view.findViewById(R.id.ac_tv_details_name);
        acTvDetailsCode = view.findViewById(R.id.ac_tv_details_code);
        acTvDetailsQuantityStatus = view.findViewById(R.id.ac_tv_details_quantity_status);
        acTvOldPrice = view.findViewById(R.id.ac_tv_old_price);
        acTvCurrentPrice = view.findViewById(R.id.ac_tv_current_price);
        acTvReviewCounter = view.findViewById(R.id.ac_tv_review_counter);
        acTvAddToCarts = view.findViewById(R.id.ac_tv_add_to_carts);
        viewPagerProductDetails = view.findViewById(R.id.view_pager_product_details);
        tabLayoutProductDetails = view.findViewById(R.id.tab_layout_product_details);
        recyclerViewProductColor = view.findViewById(R.id.recycler_view_product_color);
        recyclerViewProductSize = view.findViewById(R.id.recycler_view_product_size);
        gridView = view.findViewById(R.id.gv_multiple_image_container);
        acIvFooterLogo = view.findViewById(R.id.ac_iv_footer_logo);
        acTvComAddress = view.findViewById(R.id.ac_tv_com_address);

        // Click Listener
        view.findViewById(R.id.ac_tv_about_us).setOnClickListener(aboutUsView -> Common.snackBarMsg("About Us not ready yet", acTvDetailsName));
        // Like the About Us link, these footer links only show a snackbar anchored to the product
        // name view.
        view.findViewById(R.id.ac_tv_performance).setOnClickListener(performanceView -> Common.snackBarMsg("Performance not ready yet", acTvDetailsName));
        view.findViewById(R.id.ac_tv_terms_policies).setOnClickListener(termsView -> Common.snackBarMsg("Terms, Policies not ready yet", acTvDetailsName));
        view.findViewById(R.id.ac_iv_fb).setOnClickListener(facebookView -> Common.snackBarMsg("Facebook not ready yet", acTvDetailsName));
        view.findViewById(R.id.ac_iv_insta).setOnClickListener(instaView -> Common.snackBarMsg("Instagram not ready yet", acTvDetailsName));
        view.findViewById(R.id.ac_iv_yt).setOnClickListener(youtubeView -> Common.snackBarMsg("Youtube not ready yet", acTvDetailsName));
        // End of click listener

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reads the stored location from the private "session" preferences and falls back to an
        // empty string.
        userLocation = context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("user_location", "");

        ivtProdDetails.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // Tints the spinning drawable of the image loader with the app color. SRC_ATOP keeps the
        // drawable's shape.
        pbImageLoaders.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_2),
                PorterDuff.Mode.SRC_ATOP);

        // Tab Title
        tabLayoutProductDetails.addTab(tabLayoutProductDetails.newTab().setText("Feature"));
        tabLayoutProductDetails.addTab(tabLayoutProductDetails.newTab().setText("Terms, Policies"));
        tabLayoutProductDetails.addTab(tabLayoutProductDetails.newTab().setText("Review"));
        // End of Tab Title

        ViewPagerAdapter adapterV = new ViewPagerAdapter(getChildFragmentManager(), tabLayoutProductDetails.getTabCount());
        viewPagerProductDetails.setAdapter(adapterV);
        // Swiping the pager moves the selected tab, and the tab listener below moves the pager.
        // Together they keep the two in step both ways.
        viewPagerProductDetails.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutProductDetails));

        tabLayoutProductDetails.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerProductDetails.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Company Info
        FooterInfo fInfo = AppsSingleton.getAppsSingletonInstance().getFooterInfo();
        // Joins six footer fields with newlines into one multi-line address block.
        acTvComAddress.setText(fInfo.getFullName() + "\n"
                + fInfo.getAddress() + "\n"
                + fInfo.getCity() + "\n"
                + fInfo.getPostal() + "\n"
                + fInfo.getMobile() + "\n"
                + fInfo.getCountry());
        Glide.with(context)
                .load(fInfo.getImage())
                .placeholder(R.drawable.placeholder)
                .dontAnimate()
                .into(acIvFooterLogo);
        // End of footer info

        if (getArguments() == null) {
            throw new AssertionError();
        }
        // Arguments must carry a product under "product". A missing bundle or a missing product
        // stops here with AssertionError.
        prod = (Products) getArguments().getSerializable("product");
        if (prod == null) {
            throw new AssertionError();
        }

        String name = prod.getName();
        // Shows only the text before the first "=". For example, "SHIRT=XL" shows "SHIRT". The
        // full name goes into the code line below.
        acTvDetailsName.setText(name.split("=")[0]);
        acTvDetailsCode.setText("Code : " + name);
        acTvProdLoc.setText(prod.getLocation2());
        acTvProdQty.setText(prod.getLocationBalance());

        // Loads the main photo into the zoomable view. Both listener paths hide the spinner and
        // return false, so Glide still sets the loaded image or the placeholder on the target as
        // usual.
        Glide.with(context)
                .load(prod.getPhoto())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pbImageLoaders.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pbImageLoaders.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(ivtProdDetails);
        // The plain image view also gets the main photo and is passed to every addToCart call
        // below.
        Glide.with(context).load(prod.getPhoto()).into(acIvProductImageCopy);

        // Set up the product remark
        Apps.setRemark(prod.getProductRemark());

        if (prod == null) {
            throw new AssertionError();
        }
        productCode = prod.getName();
        productNames = prod.getNames();
        // Out of stock checking
        if ((prod.getMarkup() + prod.getQuantityLeft() - prod.getQuantityLock()) < 1) {
            acTvAddToCarts.setVisibility(View.GONE);
            acTvDetailsQuantityStatus.setVisibility(View.VISIBLE);
        }

        // BigDecimal.valueOf uses the double's shortest decimal text, so 19.995 rounds HALF_UP to
        // "20.00" and 12.5 shows as "12.50".
        acTvCurrentPrice.setText(prod.getCurrency() + " " + BigDecimal.valueOf(prod.getCurrentPrice())
                .setScale(2, RoundingMode.HALF_UP));
        // The old price is filled and struck through only when there is a positive online
        // discount. Otherwise that view keeps its layout content.
        if (prod.getOnlineDiscount() > 0.0) {

            acTvOldPrice.setText(prod.getCurrency() + " " + BigDecimal.valueOf(prod.getOldPrice())
                    .setScale(2, RoundingMode.HALF_UP));
            acTvOldPrice.setPaintFlags(acTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //Variable Options / Color/ Size
        List<Products> list = AppsSingleton.getAppsSingletonInstance().getAllProductsList();
        //noinspection ConstantConditions
        if (prod.getStatus().equalsIgnoreCase("1")) {
            //for color
            recyclerViewProductColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // A status of "1" marks a product with variants. Only then are the horizontal color
            // and size lists set up, and the add-to-cart click demands a selection.
            recyclerViewProductColor.setHasFixedSize(true);
            recyclerViewProductColor.setNestedScrollingEnabled(false);

            //for size
            recyclerViewProductSize.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerViewProductSize.setHasFixedSize(true);
            recyclerViewProductSize.setNestedScrollingEnabled(false);

            // Any exception in this block is logged by the catch and the build stops. One case is
            // a variant name with fewer than three dash parts, where colors[2] throws. The color
            // list then gets whatever colorAdapter holds.
            try {
                colorList = new ArrayList<>();
                setLastDisplayedColor(null);
                int j = 0;
                // For every product in the shared list with the same names value, the third dash
                // part of its name becomes a color. Example: "AB-12-RED-S", "AB-12-RED-M",
                // "AB-12-BLUE-S" give RED with id 1 and BLUE with id 3. The id j counts every
                // matching variant, and the second RED is skipped because it matches the last
                // color added.
                for (Products variant : list) {
                    if (prod.getNames().equalsIgnoreCase(variant.getNames())) {
                        String[] colors = variant.getName().split("-");
                        // The loop condition holds only for i equal to 2, so the body runs exactly
                        // once per variant.
                        for (int i = 2; i == 2; i++) {
                            j++;
                            String col = colors[2];
                            if (!col.equalsIgnoreCase(getLastDisplayedColor())) {
                                ProductColor color = new ProductColor();
                                color.setProductName(prod.getNames());
                                color.setColorId(j);
                                color.setColorName(col);
                                colorList.add(color);
                                setLastDisplayedColor(col);
                            }
                        }
                    }
                }

                // Runs when a color is picked. It clears the size choice, keeps the color, and
                // rebuilds the sizes from the four-part names of that product family whose third
                // part equals the color. Size ids count from 1 in list order.
                colorAdapter = new ColorAdapter(context, colorList, (pName, colorName) -> {
                    sSize = null;
                    sColor = colorName;
                    sizeList = new ArrayList<>();
                    int m = 0;
                    for (Products ps : list) {
                        String[] nameParts = ps.getName().split("-");
                        // Names without exactly four dash parts add no size, so a product with
                        // only a color never shows the size list.
                        if (nameParts.length == 4) {
                            if (pName.equalsIgnoreCase(ps.getNames())) {
                                String[] colors = ps.getName().split("-");
                                for (int k = 2; k == 2; k++) {
                                    String cc = colors[2];
                                    if (colorName.equalsIgnoreCase(cc)) {

                                        String[] size = ps.getName().split("-");
                                        // Runs once with n equal to 3 and takes the fourth dash
                                        // part as the size. For example, "AB-12-RED-XL" gives
                                        // "XL".
                                        for (int n = 3; n == 3; n++) {
                                            ProductSize productSize = new ProductSize();
                                            m++;
                                            String s = size[3];
                                            productSize.setSizeId(m);
                                            productSize.setSizeName(s);
                                            sizeList.add(productSize);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With an empty size list the sizes of an earlier color are hidden.
                    if (!sizeList.isEmpty()) {
                        // The size callback stores the chosen size and the remark callback stores
                        // the chosen remark. The add-to-cart click reads both.
                        sizeAdapter = new SizeAdapter(context, sizeList, size -> {
                            sSize = size;
                        }, remark -> {
                            remarks = remark;
                        });
                        recyclerViewProductSize.setAdapter(sizeAdapter);
                        recyclerViewProductSize.setVisibility(View.VISIBLE);
                    } else {
                        recyclerViewProductSize.setVisibility(View.GONE);
                    }

                });

            } catch (Exception e) {
                Logger.error("ProductDetailsFragment", e.toString());
            }
            // Set after the try so the list is attached even when building it failed partway.
            recyclerViewProductColor.setAdapter(colorAdapter);
        }

        // Extra images are requested by the product uuid and reviews by the full product name.
        // When offline, only an indefinite no-network snackbar appears.
        if (NetworkConfig.isNetworkAvailable()) {
            getProductImages(prod.getUuId());
            getProductReview(prod.getName());
        } else {
            Common.snackBarMsg(getView(), getString(R.string.no_net), Snackbar.LENGTH_INDEFINITE, true, false);
        }

        // Variant products need a color first. Four-part names also need a size, and then the
        // matching variant is added. Products without variants, or variant products whose name is
        // not four parts, add the product itself.
        acTvAddToCarts.setOnClickListener(v -> {
            //noinspection ConstantConditions
            if (prod.getStatus().equalsIgnoreCase("1")) {
                if (sColor != null) {
                    String[] names = prod.getName().split("-");
                    if (names.length == 4) {
                        if (sSize != null) {
                            String baseName = null;
                            // Whatever the count of iterations, baseName ends up as the first two
                            // dash parts. For example, "AB-12-RED-XL" gives "AB-12".
                            for (int i = 0; i < names.length; i++) {
                                baseName = names[0] + "-" + names[1];
                            }
                            // Rebuilds the variant name from the base and the current choice. Base
                            // "AB-12", color "BLUE" and size "S" give "AB-12-BLUE-S".
                            String selectedProduct = baseName + "-" + sColor + "-" + sSize;
                            // Every product whose name equals the rebuilt name, ignoring case, is
                            // added. If none matches, nothing is added, but the selection below is
                            // still cleared.
                            for (Products pp : list) {
                                if (pp.getName().equalsIgnoreCase(selectedProduct)) {
                                    //noinspection ConstantConditions
                                    Products pd = new Products();
                                    pd.setId(pp.getId());
                                    pd.setUuId(pp.getUuId());
                                    pd.setBrand(pp.getBrand());
                                    pd.setPhoto(pp.getPhoto());
                                    pd.setProductGroup(pp.getProductGroup());
                                    pd.setCurrency(pp.getCurrency());
                                    pd.setOldPrice(pp.getOldPrice());
                                    pd.setOnlineDiscount(pp.getOnlineDiscount());
                                    pd.setCurrentPrice(pp.getCurrentPrice());
                                    pd.setCartPrice(pp.getCartPrice());
                                    pd.setTaxPrice(pp.getTaxPrice());
                                    pd.setCartName(pp.getCartName());
                                    pd.setName(selectedProduct);
                                    // Only the base is upper-cased, and a stored remark follows
                                    // after a comma. For example, base "ab-12" with remark "gift"
                                    // gives "AB-12,gift".
                                    pd.setNames(baseName.toUpperCase() + (remarks == null ? "" : "," + remarks));
                                    counter.addToCart(1, pd, acIvProductImageCopy);
                                }
                            }
                            // sizeAdapter is set here because sSize can only be non-null after the
                            // size list was built. Resetting both adapters and fields makes the
                            // next add start from a fresh choice.
                            colorAdapter.reset();
                            sizeAdapter.reset();
                            sColor = null;
                            sSize = null;
                            recyclerViewProductSize.setVisibility(View.GONE);
                        } else {
                            Common.snackBarMsg("Please Choose a option", acTvDetailsName);
                        }
                    } else {
                        // Reached when a color is chosen but the product's own name is not four
                        // parts. The shown product is added as it is.
                        counter.addToCart(1, prod, acIvProductImageCopy);
                    }
                } else {
                    Common.snackBarMsg("Please Choose a option", acTvDetailsName);
                }
            } else counter.addToCart(1, prod, acIvProductImageCopy);

        });
    }

    // Sends the product uuid and the stored user location. Success with the Constraints CODE_200,
    // any error, and the offline check each close the shared waiting dialog.
    private void getProductDetails(String uuid) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("userLocation", userLocation);
        HttpRequest.GET(context, ApiUrl.PRODUCT_DETAILS_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ProductRes data = new Gson().fromJson(response, ProductRes.class);

                if (CODE_200 == data.getResponseCode()) {
                    List<Products> productList = data.getProductList();
                } else {
                    //Error
                    Common.snackBarMsg(data.getResponseMessage(), acTvDetailsName);
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // getString needs the fragment to be attached, so an error arriving after detach
                // is dropped.
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acTvDetailsName);
            }
        });

        // When offline, closes the waiting dialog right after issuing the request instead of
        // waiting for a callback.
        if (!NetworkConfig.isNetworkAvailable()) Common.stopWaitingDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // This throws ClassCastException unless the host implements CartCounter.
        counter = (CartCounter) context;
    }

    // Fills the thumbnail grid from the image list in the response. Tapping a thumbnail shows the
    // spinner and loads that image into the zoom view. The copy view keeps the main product photo.
    private void getProductImages(String pid) {
        Common.startWaitingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        HttpRequest.GET(context, ApiUrl.PRODUCT_IMAGE_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ProductRes data = new Gson().fromJson(response, ProductRes.class);
                if (CODE_200 == data.getResponseCode()) {
                    List<ImageInfo> productImageList = data.getProductImageList();

                    gridView.setAdapter(new ImageAdapter(context, productImageList));
                    gridView.setOnItemClickListener((parent, view, position, id) -> {
                        ImageInfo imgInfo = productImageList.get(position);
                        // The spinner stays visible until one of the two listener callbacks below
                        // hides it.
                        pbImageLoaders.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(imgInfo.getImage())
                                .placeholder(R.drawable.placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        pbImageLoaders.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        pbImageLoaders.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(ivtProdDetails);

                        Glide.with(context).load(prod.getPhoto()).into(acIvProductImageCopy);
                    });

                } else {
                    //Error
                    Common.snackBarMsg(data.getResponseMessage(), acTvDetailsName);
                }
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acTvDetailsName);
            }
        });

        // When offline, the dialog opened at the start is closed at once.
        if (!NetworkConfig.isNetworkAvailable()) Common.stopWaitingDialog();
    }

    // Asks for reviews by product code. On CODE_200, the counter shows the review count, or an
    // empty text when there are none. The list is kept for the Review tab.
    private void getProductReview(String pCode) {
        Common.startWaitingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("p_code", pCode);
        HttpRequest.GET(context, ApiUrl.REVIEW_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ProductReviewRes data = new Gson().fromJson(response, ProductReviewRes.class);
                if (CODE_200 == data.getResponseCode()) {

                    reviewList = data.getProductReviewList();
                    if (!reviewList.isEmpty()) {
                        acTvReviewCounter.setText(String.valueOf(reviewList.size()));
                    } else acTvReviewCounter.setText("");
                } else {
                    //Error
                    Common.snackBarMsg(data.getResponseMessage(), acTvDetailsName);
                }
                // Closes the dialog on both the success path and the error-code path.
                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), acTvDetailsName);
            }
        });

        if (!NetworkConfig.isNetworkAvailable()) Common.stopWaitingDialog();
    }

    // Holds one page per tab, three here. A page is built anew with its arguments whenever the
    // pager asks for it.
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private int mNumOfTabs;

        /**
         * The page count is fixed at construction from the tab count, so any tab added later gets
         * no page.
         */
        ViewPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:
                    Fragment fFragment = FeatureFragment.getInstance();
                    Bundle bundle = new Bundle();
                    // The Feature page and the Terms, Policies page both get the same product
                    // object under "product".
                    bundle.putSerializable("product", prod);
                    fFragment.setArguments(bundle);
                    return fFragment;

                case 1:
                    Fragment pFragment = ProductInfoFragment.getInstance();
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("product", prod);
                    pFragment.setArguments(bundle2);
                    return pFragment;

                case 2:
                    Fragment rFragment = ReviewFragment.getInstance();
                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("productCode", productCode);
                    bundle3.putSerializable("productName", productNames);
                    // The Review page gets the review list as it is when the page is built, so it
                    // is null if the review request has not succeeded yet. The cast works for null
                    // or for any Serializable list.
                    bundle3.putSerializable("reviewList", (Serializable) reviewList);
                    rFragment.setArguments(bundle3);
                    return rFragment;

                default:
                    // Positions outside 0 to 2 are never asked for, because getCount returns the
                    // tab count.
                    return null;
            }
        }
    }

    // Read only while the color list is built, to skip a color that repeats the one just added.
    public String getLastDisplayedColor() {
        return lastDisplayedColor;
    }

    // Set to null before the build, so the first variant's color is always added.
    public void setLastDisplayedColor(String lastDisplayedColor) {
        this.lastDisplayedColor = lastDisplayedColor;
    }
}
