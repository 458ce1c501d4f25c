/*
 * Builds the shop home screen: a banner carousel, a category grid, five horizontal product
 * sliders, a company footer and a product grid that pages in more items as the user scrolls.
 * onViewCreated calls loadData, which checks the network and calls getAllSlider. Its response
 * fills the categories, footer, banners and sliders, and then it always hands over to getProducts
 * for the first product page. The scroll listener then drives getProductByPagination for later
 * pages, using the pageNumber, TOTAL_PAGES and isLastPage fields. Host callbacks come from the
 * attached context in onAttach, which runs before any view or network work here.
 */
package com.dranotor.online.shop.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.adapters.AutoSliderAdapter;
import com.dranotor.online.shop.adapters.CategoryAdapter;
import com.dranotor.online.shop.adapters.ProductAdapter;
import com.dranotor.online.shop.adapters.ProductSliderAdapter;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.SearchFragmentListener;
import com.dranotor.online.shop.model.AutoSlider;
import com.dranotor.online.shop.model.DrawerMenu;
import com.dranotor.online.shop.model.FooterInfo;
import com.dranotor.online.shop.model.ProductTermsPolicies;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.model.res.ProductRes;
import com.dranotor.online.shop.model.res.SliderRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.Logger;
import com.dranotor.online.shop.utils.NetworkConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares response codes against CODE_200, which it gets by implementing Constraints. The host
 * activity must implement FragmentChanger, CompanyLogo, CategorySubCategory, AppBarListeners and
 * SearchFragmentListener, or onAttach fails with a ClassCastException.
 */
public class AllProductFragment extends Fragment implements Constraints {
    //------ Global Variables
    private Context context;
    /**
     * Host callbacks, all cast from the same attaching context in onAttach. They are used to swap
     * fragments, publish the logo and category tree, toggle the app bar and open search.
     */
    private FragmentChanger changer;
    private CompanyLogo companyLogo;
    private CategorySubCategory categorySubCategory;
    private AppBarListeners appBarListeners;
    private SearchFragmentListener searchFragmentListener;

    /**
     * Created in onCreateView. getProducts fills productAdapter first, then getProductByPagination
     * appends to it; categoryAdapter shows either the first six categories or all of them.
     */
    private ProductAdapter productAdapter;
    private CategoryAdapter categoryAdapter;

    //------ Widget View
    private ImageButton ibMainLeftNav, ibMainRightNav;

    private TextView tvSliderMsg;
    private RelativeLayout productMainContainer, rlEventNoNetMsg;
    private RelativeLayout rlMainVpContainer;
    /**
     * viewPagerAutoSlider carries the timed banner carousel; vpProductMainSlider is slider 1, the
     * only one with left and right navigation buttons.
     */
    private ViewPager viewPagerAutoSlider, vpProductMainSlider;

    /**
     * Containers for sliders 2 to 5. makeSliderList makes each one visible only after its product
     * list has been fully parsed.
     */
    private LinearLayoutCompat llcVp2Container, llcVp3Container, llcVp4Container, llcVp5Container;
    private ViewPager vpProduct2, vpProduct3, vpProduct4, vpProduct5;
    private TextView tvHome1Title, tvHome2Title, tvHome3Title, tvHome4Title, tvHome5Title;
    private AppCompatImageView acIvFooterLogo;
    private AppCompatTextView acTvComAddress;

    //------ @Pagination
    private int pageNumber = 1;
    /**
     * Set once the page just loaded equals TOTAL_PAGES; after that the scroll listener stops
     * asking for more pages.
     */
    private boolean isLastPage = false;

    /**
     * Total page count reported by the first getProducts response. It stays 0 until then, so the
     * pageNumber == TOTAL_PAGES checks cannot match before it arrives.
     */
    private int TOTAL_PAGES = 0;

    /**
     * Factory for a new instance with no arguments; everything the fragment needs comes from the
     * host context and the network.
     */
    public static AllProductFragment getAllProductFragmentInstance() {
        return new AllProductFragment();
    }

    /**
     * Full category list from the slider response. The More/Less toggle reads it, so it must be
     * set by getAllSlider before the toggle is tapped.
     */
    private List<DrawerMenu> drawerMenuList;
    private AppCompatTextView acTvMoreCategories;

    /**
     * Read from the "session" preferences in onViewCreated and sent as the userLocation parameter
     * with every product request; it is an empty string when nothing is stored.
     */
    private String userLocation = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binds every widget up front so the network callbacks can update them later without
        // looking them up again.
        View view = inflater.inflate(R.layout.fragment_all_product, container, false);

        acTvMoreCategories = view.findViewById(R.id.ac_tv_more_categories);

        tvHome1Title = view.findViewById(R.id.tv_home_1_title);
        tvHome2Title = view.findViewById(R.id.tv_home_2_title);
        tvHome3Title = view.findViewById(R.id.tv_home_3_title);
        tvHome4Title = view.findViewById(R.id.tv_home_4_title);
        tvHome5Title = view.findViewById(R.id.tv_home_5_title);

        tvSliderMsg = view.findViewById(R.id.tv_slider_msg);
        viewPagerAutoSlider = view.findViewById(R.id.view_pager_auto_slider);
        vpProductMainSlider = view.findViewById(R.id.vp_product_main_slider);

        vpProduct2 = view.findViewById(R.id.vp_product_2);
        vpProduct3 = view.findViewById(R.id.vp_product_3);
        vpProduct4 = view.findViewById(R.id.vp_product_4);
        vpProduct5 = view.findViewById(R.id.vp_product_5);

        ibMainLeftNav = view.findViewById(R.id.ib_main_left_nav);
        ibMainRightNav = view.findViewById(R.id.ib_main_right_nav);

        acIvFooterLogo = view.findViewById(R.id.ac_iv_footer_logo);
        acTvComAddress = view.findViewById(R.id.ac_tv_com_address);

        //------ Footer View
        AppCompatTextView acTvAboutUs = view.findViewById(R.id.ac_tv_about_us);
        AppCompatTextView acTvPerformance = view.findViewById(R.id.ac_tv_performance);
        AppCompatTextView acTvTermsPoliciesView = view.findViewById(R.id.ac_tv_terms_policies);

        AppCompatImageView acIvFb = view.findViewById(R.id.ac_iv_fb);
        AppCompatImageView acIvInsta = view.findViewById(R.id.ac_iv_insta);
        AppCompatImageView acIvYt = view.findViewById(R.id.ac_iv_yt);

        //------ On Click Events
        acTvAboutUs.setOnClickListener(v -> Common.snackBarMsg("About Us not ready yet", view));
        acTvPerformance.setOnClickListener(v -> Common.snackBarMsg("Performance not ready yet", view));
        acTvTermsPoliciesView.setOnClickListener(v -> Common.snackBarMsg("Terms, Policies not ready yet", view));

        acIvFb.setOnClickListener(v -> Common.snackBarMsg("Facebook not ready yet", view));
        acIvInsta.setOnClickListener(v -> Common.snackBarMsg("Instagram not ready yet", view));
        acIvYt.setOnClickListener(v -> Common.snackBarMsg("Youtube not ready yet", view));

        rlMainVpContainer = view.findViewById(R.id.rl_main_vp_container);
        productMainContainer = view.findViewById(R.id.product_main_container);
        rlEventNoNetMsg = view.findViewById(R.id.rl_no_net_msg);

        llcVp2Container = view.findViewById(R.id.llc_vp2_container);
        llcVp3Container = view.findViewById(R.id.llc_vp3_container);
        llcVp4Container = view.findViewById(R.id.llc_vp4_container);
        llcVp5Container = view.findViewById(R.id.llc_vp5_container);

        TextView tvRetry = view.findViewById(R.id.tv_retry);
        // Retry simply runs loadData again, which re-checks connectivity and restarts the whole
        // slider-then-products chain.
        tvRetry.setOnClickListener(view1 -> {
            loadData();
        });

        //------ Category
        categoryAdapter = new CategoryAdapter(context, item -> {
            // A category tap opens ProductByPClassFragment in "category" search mode, passing the
            // tapped menu name as the p_class argument.
            DrawerMenu info = (DrawerMenu) item;
            Fragment fragment = ProductByPClassFragment.getProductByPClassFragmentInstance();
            Bundle bundle = new Bundle();
            bundle.putString("search_type", "category");
            bundle.putString("p_class", info.getMenuName());

            fragment.setArguments(bundle);

            changer.onChangeFragment(fragment);
        });
        RecyclerView rvCategory = view.findViewById(R.id.rv_category);
        // Nested scrolling is turned off because the grid sits inside the NestedScrollView, which
        // does the scrolling and also triggers pagination.
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setHasFixedSize(true);
        // Three columns for categories; the product grid below uses two.
        rvCategory.setLayoutManager(new GridLayoutManager(context, 3));
        rvCategory.setAdapter(categoryAdapter);

        //------ Product
        productAdapter = new ProductAdapter(context, 2, appBarListeners, product -> {

        });
        RecyclerView recyclerViewProduct = view.findViewById(R.id.recycler_view_product);
        recyclerViewProduct.setNestedScrollingEnabled(false);
        recyclerViewProduct.setHasFixedSize(true);
        recyclerViewProduct.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerViewProduct.setAdapter(productAdapter);

        //------ Pagination on Scroll
        NestedScrollView nsvProduct = view.findViewById(R.id.nsv_product);
        // Pagination fires when the last child has been scrolled to its bottom edge while moving
        // downward. For example, with a 3000 px child in a 1000 px viewport, any downward scroll
        // that reaches scrollY 2000 or more counts.
        nsvProduct.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Guards against a scroll event arriving before the content child exists.
            if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                if ((scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) && scrollY > oldScrollY) {
                    // pageNumber is advanced before the request. With TOTAL_PAGES of 3, the first
                    // load is page 1 and two bottom scrolls fetch pages 2 and 3; page 3 then sets
                    // isLastPage.
                    if (!isLastPage) {
                        pageNumber++;
                        getProductByPagination(pageNumber);
                    }
                }
            }
        });
        return view;
    }

    //------ onViewCreate method
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The preference file is named "session" and the location key is "user_location"; a
        // missing value becomes an empty string.
        SharedPreferences preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        userLocation = preferences.getString("user_location", "");

        // The marquee text comes from values held by AppsSingleton. setSelected(true) is what lets
        // a marquee TextView start scrolling.
        String marqueeMessage = AppsSingleton.getAppsSingletonInstance().getApiMessages().getMarqueeMessage();

        if (!CheckerUtils.isEmpty(marqueeMessage)) {
            tvSliderMsg.setText(marqueeMessage);
            tvSliderMsg.setVisibility(View.VISIBLE);
            tvSliderMsg.setSelected(true);
        }

        acTvMoreCategories.setOnClickListener(view12 -> {
            // The toggle chooses its state from its own label text, so the label strings here must
            // match the ones set below and in getAllSlider.
            if ("More Categories".contentEquals(acTvMoreCategories.getText())) {
                acTvMoreCategories.setText("Less Categories");
                categoryAdapter.setResult(drawerMenuList);
            } else {
                acTvMoreCategories.setText("More Categories");
                // Shrinks back to the first six categories, the same cut that getAllSlider applies
                // when there are more than six.
                categoryAdapter.setResult(drawerMenuList.subList(0, 6));
            }
        });

        // Data loading starts only after the views exist, because every callback writes to views
        // bound in onCreateView.
        loadData();
    }

    /**
     * Shows the retry layout when offline and starts getAllSlider when online. The visibility
     * checks avoid setting a state that is already in place.
     */
    void loadData() {
        if (NetworkConfig.isNetworkAvailable()) { // @network ok
            //-----> @Hide Retry Layout
            if (rlEventNoNetMsg.getVisibility() == View.VISIBLE) {
                rlEventNoNetMsg.setVisibility(View.GONE);
            }

            getAllSlider();
        } else { // @No Network
            //-----> @Display Retry Layout
            if (rlEventNoNetMsg.getVisibility() != View.VISIBLE) {
                rlEventNoNetMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches one extra page and appends it to the product grid. The parameter shadows the field
     * of the same name, but the scroll listener always passes the field's value, so both agree.
     */
    private void getProductByPagination(int pageNumber) {
        // Each page request shows its own waiting dialog, which onSuccess or onError closes.
        Common.startWaitingDialog(context);

        Map<String, String> params = new HashMap<>();
        params.put("page_number", String.valueOf(pageNumber));
        params.put("userLocation", userLocation);

        HttpRequest.GET(context, ApiUrl.PRODUCTS_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ProductRes data = new Gson().fromJson(response, ProductRes.class);

                // On success the products are appended, not replaced, so earlier pages stay in the
                // grid.
                if (CODE_200 == data.getResponseCode()) {
                    List<Products> productList = data.getProductList();

                    productAdapter.addPagination(productList);

                    // Marks the end once the requested page equals the total reported by the first
                    // getProducts call.
                    if (pageNumber == TOTAL_PAGES) {
                        isLastPage = true;
                    }
                } else {
                    Common.snackBarMsg(data.getResponseMessage(), rlMainVpContainer);
                }

                Common.stopWaitingDialog();
            }

            @Override
            public void onError(String error) {
                // Stops here if the fragment has been detached, since getString needs an attached
                // fragment.
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), rlMainVpContainer);
            }
        });

        // When there is no network, the dialog is closed right after the request is queued instead
        // of waiting for a callback.
        if (!NetworkConfig.isNetworkAvailable()) Common.stopWaitingDialog();
    }

    /**
     * Loads categories, footer, banners, slider titles and the five home sliders from one
     * response, then always continues with getProducts. The waiting dialog opened here stays up
     * until the getProducts chain closes it.
     */
    private void getAllSlider() {
        Common.startWaitingDialog(context);

        Map<String, String> params = new HashMap<>();
        params.put("query_type", "all");

        HttpRequest.GET(context, ApiUrl.PRODUCT_SLIDER_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                String imgPath = "";
                // The same response is read twice: Gson fills SliderRes for categories and footer,
                // and org.json below reads the banner and slider arrays.
                SliderRes data = new Gson().fromJson(response, SliderRes.class);

                if (CODE_200 == data.getResponseCode()) {
                    imgPath = data.getImagePath();

                    drawerMenuList = data.getDrawerMenuList();
                    if (drawerMenuList != null && !drawerMenuList.isEmpty()) {
                        // Maps every top-level category to its sub-menu list, or to null when it
                        // has no children, so the host gets one entry per category.
                        HashMap<DrawerMenu, List<DrawerMenu>> drawerSubMenuListHashMap = new HashMap<>();
                        for (DrawerMenu drawerMenu : drawerMenuList) {
                            if (drawerMenu.isHasChildren()){
                                drawerSubMenuListHashMap.put(drawerMenu, drawerMenu.getDrawerSubMenuList());
                            }else{
                                drawerSubMenuListHashMap.put(drawerMenu, null);
                            }
                        }

                        categorySubCategory.onSetCategorySubCategory(drawerMenuList, drawerSubMenuListHashMap);

                        // With more than six categories only the first six are shown and the More
                        // Categories toggle is revealed; with six or fewer, all are shown and the
                        // toggle keeps its layout visibility.
                        if (drawerMenuList.size() > 6){
                            categoryAdapter.setResult(drawerMenuList.subList(0, 6));
                            if (acTvMoreCategories.getVisibility() != View.VISIBLE){
                                acTvMoreCategories.setVisibility(View.VISIBLE);
                            }
                        }else{
                            categoryAdapter.setResult(drawerMenuList);
                        }
                    }

                    FooterInfo fInfo = data.getFooterInfo();
                    // The footer image is a relative name that gets the response's image path in
                    // front of it. The resulting URL is then used for the host logo, the Apps-wide
                    // statics and the footer image.
                    fInfo.setImage(imgPath + fInfo.getImage());

                    String comLogo = fInfo.getImage();
                    companyLogo.setCompanyLogo(comLogo);
                    Apps.setCompanyLogoUrl(comLogo);
                    Apps.setFooterInfo(fInfo);

                    String comName = fInfo.getFullName();
                    String comAddress = fInfo.getAddress();
                    String city = fInfo.getCity();
                    String postal = fInfo.getPostal();
                    String phone = fInfo.getMobile();
                    String country = fInfo.getCountry();

                    // Joins the company name, address, city, postal code, phone and country into
                    // one block, one value per line.
                    acTvComAddress.setText(comName + "\n" + comAddress + "\n" + city + "\n" + postal + "\n" + phone + "\n" + country);

                    //------> Glide Setup for Company Logo
                    Glide.with(context)
                            .load(comLogo)
                            .placeholder(R.drawable.placeholder)
                            .dontAnimate()
                            .into(acIvFooterLogo);
                }

                try {
                    // The raw JSON is parsed separately here. A JSONException at any point is
                    // logged and shown as an error message, but getProducts still runs afterwards.
                    JSONObject responseObj = new JSONObject(response);

                    // This check reads the "code" key directly, while the Gson block above used
                    // SliderRes's response code.
                    if (CODE_200 == responseObj.getInt("code")) {
                        //------> @Config Banner Slider
                        List<AutoSlider> autoSliderList = new ArrayList<>();
                        // Each banner entry supplies only an image file name, which is appended to
                        // a fixed upload base URL. The carousel is set up only when "banner_list"
                        // is present.
                        JSONArray bannerArray = responseObj.optJSONArray("banner_list");
                        if (bannerArray != null) {
                            for (int i = 0; i < bannerArray.length(); i++) {
                                JSONObject bannerObj = bannerArray.getJSONObject(i);
                                String bannerImg = "https://shop.example/upload/banner/" + bannerObj.getString("image");

                                AutoSlider autoSlider = new AutoSlider(bannerImg);
                                autoSliderList.add(autoSlider);
                            }

                            setAutoSliderAdapter(autoSliderList);
                        }

                        //------> @Title Slider
                        JSONArray sliderTitle = responseObj.optJSONArray("slider_title");
                        // The five home sliders further down are parsed only inside this block, so
                        // they are skipped whenever "slider_title" is missing or empty.
                        if (sliderTitle != null && sliderTitle.length() > 0) {
                            for (int st = 0; st < sliderTitle.length(); st++) {
                                JSONObject arrayObj = sliderTitle.getJSONObject(st);
                                // Each object may carry any of the keys variation1 to variation5.
                                // A later object overwrites an earlier one's title, and an empty
                                // string hides that title instead of setting it.
                                if (arrayObj.has("variation1")) {
                                    String title1 = arrayObj.getString("variation1");
                                    if (!title1.isEmpty()) {
                                        tvHome1Title.setText(title1);
                                    } else {
                                        tvHome1Title.setVisibility(View.GONE);
                                    }
                                }

                                if (arrayObj.has("variation2")) {
                                    String title2 = arrayObj.getString("variation2");
                                    if (!title2.isEmpty()) {
                                        tvHome2Title.setText(title2);
                                    } else {
                                        tvHome2Title.setVisibility(View.GONE);
                                    }
                                }

                                if (arrayObj.has("variation3")) {
                                    String title3 = arrayObj.getString("variation3");
                                    if (!title3.isEmpty()) {
                                        tvHome3Title.setText(title3);
                                    } else {
                                        tvHome3Title.setVisibility(View.GONE);
                                    }
                                }

                                if (arrayObj.has("variation4")) {
                                    String title4 = arrayObj.getString("variation4");
                                    if (!title4.isEmpty()) {
                                        tvHome4Title.setText(title4);
                                    } else {
                                        tvHome4Title.setVisibility(View.GONE);
                                    }
                                }

                                if (arrayObj.has("variation5")) {
                                    String title5 = arrayObj.getString("variation5");
                                    if (!title5.isEmpty()) {
                                        tvHome5Title.setText(title5);
                                    } else {
                                        tvHome5Title.setVisibility(View.GONE);
                                    }
                                }
                            }

                            //------> @Home Slider
                            JSONArray sliderHome1 = responseObj.optJSONArray("slider_home_1");
                            // Each home slider is built only when its array has at least one
                            // entry; otherwise its container keeps its layout visibility.
                            if (sliderHome1 != null && sliderHome1.length() > 0) {
                                makeSliderList(sliderHome1, imgPath, 1);
                            }

                            JSONArray sliderHome2 = responseObj.optJSONArray("slider_home_2");
                            if (sliderHome2 != null && sliderHome2.length() > 0) {
                                makeSliderList(sliderHome2, imgPath, 2);
                            }

                            JSONArray sliderHome3 = responseObj.optJSONArray("slider_home_3");
                            if (sliderHome3 != null && sliderHome3.length() > 0) {
                                makeSliderList(sliderHome3, imgPath, 3);
                            }

                            JSONArray sliderHome4 = responseObj.optJSONArray("slider_home_4");
                            if (sliderHome4 != null && sliderHome4.length() > 0) {
                                makeSliderList(sliderHome4, imgPath, 4);
                            }

                            JSONArray sliderHome5 = responseObj.optJSONArray("slider_home_5");
                            if (sliderHome5 != null && sliderHome5.length() > 0) {
                                makeSliderList(sliderHome5, imgPath, 5);
                            }
                        }
                    } else {
                        Common.snackBarMsg(responseObj.getString("message"), rlMainVpContainer);
                    }
                } catch (JSONException e) {
                    Logger.error("AllProductFragment", e.toString());
                    Common.snackBarMsg(getString(R.string.error_msg), rlMainVpContainer);
                }

                // Runs on both the success and the error path of the JSON block, so the product
                // grid loads even if the slider data fails.
                getProducts();
            }

            @Override
            public void onError(String error) {
                // Even after an error, the product list is still requested so the grid can load
                // and close the waiting dialog.
                if (!isAdded()) return;
                getProducts();
                Common.snackBarMsg(getString(R.string.error_msg), rlMainVpContainer);
            }
        });
    }

    /**
     * Converts one slider array into Products and binds it to the ViewPager picked by sliderType,
     * 1 to 5. Any missing required key or number that fails to parse aborts the whole slider: the
     * exception is logged and that slider's container stays as it was.
     */
    private void makeSliderList(JSONArray slider, String imgPath, int sliderType) {
        List<Products> productsList = new ArrayList<>();
        try {
            for (int i = 0; i < slider.length(); i++) {
                Products products = new Products();

                JSONObject arrayObj = slider.getJSONObject(i);
                // The id arrives as a string and is parsed to an int, so a non-numeric id ends the
                // loop through the catch below.
                products.setId(Integer.parseInt(arrayObj.getString("id")));
                products.setUserUuId(arrayObj.getString("user_uuid"));
                products.setCompany(arrayObj.getString("company"));

                products.setProductClass(arrayObj.getString("pclass"));
                products.setProductCategory(arrayObj.getString("pcategory"));

                products.setTermsPolicies(new ProductTermsPolicies(
                        arrayObj.getString("terms"),
                        arrayObj.getString("ret_poli"),
                        arrayObj.getString("ex_poli"),
                        arrayObj.getString("pay_poli"),
                        arrayObj.getString("reg_deli"),
                        arrayObj.getString("ex_deli")
                ));

                products.setUuId(arrayObj.getString("uuid"));
                products.setBrand(arrayObj.getString("brand"));
                // Product photos get the same image path prefix from the response that the footer
                // logo uses.
                products.setPhoto(imgPath + arrayObj.getString("photo"));

                products.setProductGroup(arrayObj.getString("pgroup"));

                // status, rate_sales, name and names are optional and are read through
                // CheckerUtils; every other field read with getString is required.
                if (CheckerUtils.keyChecker(arrayObj, "status"))
                    products.setStatus(CheckerUtils.getKeyValue(arrayObj, "status"));

                products.setFeatures(arrayObj.getString("features"));
                products.setWeight(arrayObj.getString("weight"));
                products.setDimensions(arrayObj.getString("dimensions"));
                products.setIncludes(arrayObj.getString("includes"));
                products.setGuarantee(arrayObj.getString("guarantee"));
                products.setProductRemark(arrayObj.getString("pos_instructions"));

                products.setQuantityLeft(Double.parseDouble(arrayObj.getString("qty_left")));
                products.setMarkup(Double.parseDouble(arrayObj.getString("markup")));
                products.setQuantityLock(Double.parseDouble(arrayObj.getString("qty_lock")));

                // The currency is a fixed code here rather than a value from the response.
                products.setCurrency("BDT");
                products.setOldPrice(Double.parseDouble(arrayObj.getString("price")));
                products.setOnlineDiscount(Double.parseDouble(arrayObj.getString("online_discount")));
                // Current price is the old price minus the online discount percentage. For
                // example, price 200 with online_discount 10 gives a discount of 20 and a current
                // price of 180.
                double discount = (products.getOldPrice() * products.getOnlineDiscount() / 100);
                products.setCurrentPrice(products.getOldPrice() - discount);

                if (CheckerUtils.keyChecker(arrayObj, "rate_sales")) {
                    String tax = CheckerUtils.getKeyValue(arrayObj, "rate_sales");
                    // A literal "null" string for the tax rate becomes 0.0. When rate_sales is
                    // missing entirely, setTaxRate is not called and the tax rate keeps whatever
                    // default Products has.
                    if (!tax.equalsIgnoreCase("null")) {
                        products.setTaxRate(Double.parseDouble(tax));
                    } else {
                        products.setTaxRate(0.0);
                    }
                }

                double cPrice = products.getCurrentPrice();
                products.setCartPrice(BigDecimal.valueOf(cPrice));
                // Tax is worked out on the discounted price. Continuing the example, a current
                // price of 180 with a rate of 5 gives a tax price of 9.
                products.setTaxPrice(BigDecimal.valueOf((products.getTaxRate() * cPrice) / 100));

                String codeName = null;
                if (CheckerUtils.keyChecker(arrayObj, "name")) {
                    codeName = CheckerUtils.getKeyValue(arrayObj, "name");
                    products.setName(codeName);
                }

                if (CheckerUtils.keyChecker(arrayObj, "names")) {
                    products.setNames(CheckerUtils.getKeyValue(arrayObj, "names"));
                }

                // The cart name is taken from "name" and is null when that key is absent.
                products.setCartName(codeName);
                productsList.add(products);
            }

            // The container is made visible only after every item has parsed, so a slider that
            // fails partway is never shown with partial data.
            if (sliderType == 1) {
                rlMainVpContainer.setVisibility(View.VISIBLE);
                setProductSliderAdapter(productsList, sliderType);
            }

            if (sliderType == 2) {
                llcVp2Container.setVisibility(View.VISIBLE);
                setProductSliderAdapter(productsList, sliderType);
            }

            if (sliderType == 3) {
                llcVp3Container.setVisibility(View.VISIBLE);
                setProductSliderAdapter(productsList, sliderType);
            }

            if (sliderType == 4) {
                llcVp4Container.setVisibility(View.VISIBLE);
                setProductSliderAdapter(productsList, sliderType);
            }

            if (sliderType == 5) {
                llcVp5Container.setVisibility(View.VISIBLE);
                setProductSliderAdapter(productsList, sliderType);
            }
        } catch (Exception e) {
            Logger.error("AllProductFragment", e.toString());
        }
    }

    /**
     * Fetches the first product page, with no page_number parameter, and records TOTAL_PAGES for
     * the scroll pagination. It opens no dialog of its own; it closes the one left open by
     * getAllSlider.
     */
    private void getProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("userLocation", userLocation);

        HttpRequest.GET(context, ApiUrl.PRODUCTS_URL, params, new HttpResponse() {
            @Override
            public void onSuccess(String response) {
                ProductRes data = new Gson().fromJson(response, ProductRes.class);
                if (CODE_200 == data.getResponseCode()) {
                    TOTAL_PAGES = data.getTotalPage();
                    List<Products> productList = data.getProductList();

                    setProductAdapter(productList);

                    // With only one page in total, pageNumber is still 1 here, so the scroll
                    // listener is disabled straight away.
                    if (pageNumber == TOTAL_PAGES) {
                        isLastPage = true;
                    }
                } else {
                    Common.stopWaitingDialog();
                    Common.snackBarMsg(data.getResponseMessage(), rlMainVpContainer);
                }
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Common.stopWaitingDialog();
                Common.snackBarMsg(getString(R.string.server_error), rlMainVpContainer);
            }
        });

        // Same offline shortcut as in pagination: the dialog is closed at once when there is no
        // network.
        if (!NetworkConfig.isNetworkAvailable()) Common.stopWaitingDialog();
    }

    /**
     * Fills the grid with the first page via addProduct, whereas later pages go through
     * addPagination.
     */
    private void setProductAdapter(List<Products> productList) {
        productAdapter.addProduct(productList);
        Common.stopWaitingDialog();
    }

    /**
     * Makes a fresh adapter for each slider. Tapping a product hides the app bar and opens
     * ProductDetailsFragment with the product passed as a Serializable argument.
     */
    private void setProductSliderAdapter(List<Products> productList, int type) {
        ProductSliderAdapter productSliderAdapter = new ProductSliderAdapter(context, productList, product -> {
            appBarListeners.onAppBarDisplay(false);

            Fragment fragment = ProductDetailsFragment.getProductDetailsFragmentInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            fragment.setArguments(bundle);
            changer.onChangeFragment(fragment);
        });

        // Only slider 1 gets navigation buttons. The left button is shown on any page after the
        // first and hidden on the first page.
        if (type == 1) {
            vpProductMainSlider.setAdapter(productSliderAdapter);
            vpProductMainSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position > 0) {
                        if (ibMainLeftNav.getVisibility() == View.GONE) {
                            ibMainLeftNav.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ibMainLeftNav.getVisibility() == View.VISIBLE) {
                            ibMainLeftNav.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            ibMainLeftNav.setOnClickListener(view -> {
                int tab = vpProductMainSlider.getCurrentItem();
                if (tab > 0) {
                    tab--;
                    vpProductMainSlider.setCurrentItem(tab);
                } else if (tab == 0) {
                    vpProductMainSlider.setCurrentItem(tab);
                }
            });

            // The right button always moves one page forward; it does not check against the page
            // count.
            ibMainRightNav.setOnClickListener(view -> {
                int tab = vpProductMainSlider.getCurrentItem();
                tab++;
                vpProductMainSlider.setCurrentItem(tab);
            });

            // The right button is revealed only when the main slider has more than two products.
            if (productList != null && productList.size() > 2) {
                if (ibMainRightNav.getVisibility() == View.GONE) {
                    ibMainRightNav.setVisibility(View.VISIBLE);
                }
            }
        }
        if (type == 2) {
            vpProduct2.setAdapter(productSliderAdapter);
        }

        if (type == 3) {
            vpProduct3.setAdapter(productSliderAdapter);
        }

        if (type == 4) {
            vpProduct4.setAdapter(productSliderAdapter);
        }

        if (type == 5) {
            vpProduct5.setAdapter(productSliderAdapter);
        }
    }

    /**
     * Static, so the carousel position and image count are shared by every instance of this
     * fragment.
     */
    private static int currentImage = 0;
    private static int NUM_IMAGES = 0;

    /**
     * Starts a carousel that advances every 3 seconds after a first 3 second delay. The Timer
     * thread posts each step to a Handler so the ViewPager is changed on the thread that created
     * the Handler. Tapping any banner opens search with fixed "home" and "11" arguments.
     */
    private void setAutoSliderAdapter(List<AutoSlider> sliderList) {
        viewPagerAutoSlider.setVisibility(View.VISIBLE);
        AutoSliderAdapter sliderAdapter = new AutoSliderAdapter(context, sliderList, slider -> {
            searchFragmentListener.onSearchFragment("home", "11");
        });
        viewPagerAutoSlider.setAdapter(sliderAdapter);

        final Handler handler = new Handler();
        NUM_IMAGES = sliderList.size();

        final Runnable update = () -> {
            // Wraps around after the last banner. With 3 banners the pager shows items 0, 1 and 2,
            // then goes back to 0, because setCurrentItem below uses the value before incrementing
            // it.
            if (currentImage == NUM_IMAGES) {
                currentImage = 0;
            }
            viewPagerAutoSlider.setCurrentItem(currentImage++, true);
        };

        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);
    }

    /**
     * Keeps the context for building adapters and making requests, and casts it to each host
     * interface. Because this runs before onCreateView, the adapters there see a non-null context.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        changer = (FragmentChanger) context;
        companyLogo = (CompanyLogo) context;
        categorySubCategory = (CategorySubCategory) context;
        appBarListeners = (AppBarListeners) context;
        searchFragmentListener = (SearchFragmentListener) context;
    }

    /**
     * The host implements this to receive the full footer logo URL built in getAllSlider.
     */
    public interface CompanyLogo {
        void setCompanyLogo(String comLogo);
    }

    /**
     * The host implements this to receive the category list and each category's sub-menu list,
     * where null means the category has no children.
     */
    public interface CategorySubCategory {
        void onSetCategorySubCategory(List<DrawerMenu> drawerMenuList, HashMap<DrawerMenu, List<DrawerMenu>> drawerSubMenuListHashMap);
    }
}
