/*
 * Binds a list of products into RecyclerView rows, choosing one of two row layouts by column
 * count, and routes row and button taps to a details screen, a recipe-card dialog, a caller
 * listener or the cart. Lists passed to addProduct and addPagination are also handed to
 * AppsSingleton, and the variant picker later scans that combined list to build colour and size
 * chips from dash-separated product names. For products whose status is "1", add to cart opens a
 * dialog where a colour pick rebuilds the size row, and both picks plus optional remark boxes
 * decide which variant goes to the cart. Each holder keeps that dialog's selection state in its
 * own fields, which the dialog builders and their click listeners share.
 */
package com.dranotor.online.shop.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.OnItemClickListener;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.model.res.RecipeCardRes;
import com.dranotor.online.shop.networks.ApiUrl;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.utils.NetworkConfig;
import com.dranotor.online.shop.view.fragment.ProductDetailsFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for product rows; it implements Constraints so that CODE_200 can be compared against the
 * recipe-card response without a qualifier.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> implements Constraints {

    private Context context;
    /**
     * Products currently shown; addProduct replaces this list, addPagination appends to it, and
     * every position-based lookup in the holder reads it.
     */
    private List<Products> productList;
    /**
     * Only the value 2 is tested: it picks the search row layout and the two-column tap behaviour,
     * and any other value gives the plain product row.
     */
    private int noOfColumn;
    private AppBarListeners appBarListeners;
    private FragmentChanger changer;
    private CartCounter counter;
    private OnItemClickListener itemClickListener;


    /**
     * The context is cast to FragmentChanger and to CartCounter here, so it must implement both
     * interfaces or construction throws ClassCastException.
     */
    public ProductAdapter(Context context, int noOfColumn, AppBarListeners appBarListeners, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.noOfColumn = noOfColumn;
        this.appBarListeners = appBarListeners;
        this.itemClickListener = onItemClickListener;
        productList = new ArrayList<>();
        changer = (FragmentChanger) context;
        counter = (CartCounter) context;
    }

    @NonNull
    @Override
    public ProductHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate and return the appropriate view depending on the number of columns
        View view;
        // Two columns inflate search_product_row_item and every other count inflates
        // product_row_item; both layouts must hold all the view ids that ProductHolder looks up.
        if (noOfColumn == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_product_row_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_row_item, parent, false);
        }
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, @SuppressLint("RecyclerView") int position) {
        Products product = productList.get(position);

        // if Quantity Available is below one then display out of stock text view
        if ((product.getMarkup() + product.getQuantityLeft() - product.getQuantityLock()) < 1) {
            holder.acTvAddToCart.setVisibility(View.GONE);
            holder.acTvQuantityStatus.setVisibility(View.VISIBLE);
        }

        // if product status is 1 then hide add to cart and display more option instead
        if (product.getStatus().equals("1")) {
            holder.acTvAddToCart.setVisibility(View.GONE);
            holder.acTvMoreOptions.setVisibility(View.VISIBLE);
            holder.acTvQuantityStatus.setVisibility(View.GONE);
        }

        holder.acTvProdLoc.setText(product.getLocation2());
        holder.acTvProdQty.setText(product.getLocationBalance());

        holder.acTvName.setText(product.getNames());
        // Prices are rounded half-up to two places, so 12.5 shows as "12.50" and 3.005 shows as
        // "3.01", because BigDecimal.valueOf starts from the double's shortest decimal text.
        holder.acTvCurPrice.setText(product.getCurrency() + " " + BigDecimal.valueOf(product.getCurrentPrice()).setScale(2, RoundingMode.HALF_UP));
        // The struck-through old price is filled only when there is an online discount; otherwise
        // the view keeps whatever its layout defines.
        if (product.getOnlineDiscount() > 0.00) {
            holder.acTvOldPrice.setText(product.getCurrency() + " " + BigDecimal.valueOf(product.getOldPrice()).setScale(2, RoundingMode.HALF_UP));
            holder.acTvOldPrice.setPaintFlags(holder.acTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //load the image
        Glide.with(context)
                .load(product.getPhoto())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still applies its own handling to the
                    // target; the listener only hides the progress bar whether the load succeeds
                    // or fails.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.acIvProductImage);

        //load image for add to cart animation
        Glide.with(context).load(product.getPhoto()).into(holder.acIvProductImageCopy);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Replaces the shown products rather than appending; a null or empty list leaves the adapter
     * empty, yet it is still passed to AppsSingleton before the full redraw.
     */
    public void addProduct(List<Products> plist) {
        if (!productList.isEmpty()) {
            productList.clear();
        }
        if (plist != null && !plist.isEmpty()) {
            productList.addAll(plist);
        }
        AppsSingleton.getAppsSingletonInstance().addToAllProducts(plist);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and redraws everything; a null or empty page changes nothing, including the
     * AppsSingleton list.
     */
    public void addPagination(List<Products> newProductList) {
        if (newProductList != null && !newProductList.isEmpty()) {
            productList.addAll(newProductList);
            AppsSingleton.getAppsSingletonInstance().addToAllProducts(newProductList);
            notifyDataSetChanged();
        }
    }

    /**
     * Reports the product's own id as the item id for that position.
     */
    @Override
    public long getItemId(int position) {
        return productList.get(position).getId();
    }

    /**
     * Row holder; besides its views it keeps the state of the choose dialog it opens, so each row
     * has its own colour, size and remark selection.
     */
    class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private AppCompatTextView acTvName, acTvOldPrice, acTvCurPrice, acTvViewDetails, acTvAddToCart, acTvMoreOptions, acTvQuantityStatus, acTvProdLoc, acTvProdQty;
        private AppCompatImageView acIvProductImage, acIvProductImageCopy;
        private ProgressBar progressBar;

        private ProductHolder(View itemView) {
            super(itemView);
            acTvName = itemView.findViewById(R.id.ac_tv_name);
            acTvOldPrice = itemView.findViewById(R.id.ac_tv_old_price);
            acTvCurPrice = itemView.findViewById(R.id.ac_tv_current_price);
            acTvViewDetails = itemView.findViewById(R.id.ac_tv_view_details);
            acTvAddToCart = itemView.findViewById(R.id.ac_tv_add_to_cart);
            acTvMoreOptions = itemView.findViewById(R.id.ac_tv_more_options);
            acTvQuantityStatus = itemView.findViewById(R.id.ac_tv_quantity_status);
            acTvProdLoc = itemView.findViewById(R.id.ac_tv_prod_loc);
            acTvProdQty = itemView.findViewById(R.id.ac_tv_prod_qty);
            acIvProductImage = itemView.findViewById(R.id.ac_iv_product_image);
            acIvProductImageCopy = itemView.findViewById(R.id.ac_iv_product_image_copy);
            progressBar = itemView.findViewById(R.id.progress_bar_p_image_loader);
            // Add to cart, view details and more options all go through onClick below, while a tap
            // on the rest of the row is handled by the lambda that follows.
            acTvAddToCart.setOnClickListener(this);
            acTvViewDetails.setOnClickListener(this);
            acTvMoreOptions.setOnClickListener(this);
            // In two-column mode a product whose new code is "Instant" in any case opens the
            // recipe card, and other products open the details fragment with the product under the
            // key "product"; other modes hand the product to the caller's OnItemClickListener.
            // Unlike the button path, this path does not hide the app bar.
            itemView.setOnClickListener(view -> {
                Products prod = productList.get(getAdapterPosition());
                if (noOfColumn == 2) {
                    if ("Instant".equalsIgnoreCase(prod.getNewCode())) openRecipeCardDialog(prod);
                    else {
                        Fragment fragment = ProductDetailsFragment.getProductDetailsFragmentInstance();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("product", prod);
                        fragment.setArguments(bundle);
                        changer.onChangeFragment(fragment);
                    }
                } else {
                    itemClickListener.onClick(prod);
                }

            });
            // Rows are never recycled, so each bind starts from a freshly inflated view and the
            // one-way visibility and paint flag changes in onBindViewHolder do not carry over
            // between products.
            setIsRecyclable(false);
        }

        @Override
        public void onClick(View view) {
            // The product is looked up again at tap time by adapter position, so the tap uses the
            // list as it is now.
            Products products = productList.get(getAdapterPosition());
            if (view.getId() == acTvViewDetails.getId() || view.getId() == acTvMoreOptions.getId()) {
                appBarListeners.onAppBarDisplay(false);
                Fragment fragment = ProductDetailsFragment.getProductDetailsFragmentInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", products);
                fragment.setArguments(bundle);
                changer.onChangeFragment(fragment);
            } else if (view.getId() == acTvAddToCart.getId()) {
                // For status "1" the colour and size flags are cleared before the dialog opens, so
                // add to cart inside it refuses until a new colour and size are picked; other
                // products add one unit straight away.
                if (products.getStatus().equalsIgnoreCase("1")) {
                    colorChooseStatus = false;
                    sizeChooseStatus = false;
                    showChooseDialog(productList.get(getAdapterPosition()));
                } else {
                    counter.addToCart(1, productList.get(getAdapterPosition()), acIvProductImageCopy);

                }
            }
        }

        /**
         * Opens a full-screen white dialog that cannot be cancelled by back or an outside tap, so
         * the close icon is the only way out, and then fills its list from the server.
         */
        private void openRecipeCardDialog(Products prod) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View recipeCardView = inflater.inflate(R.layout.dialog_recipe_card, null);
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setView(recipeCardView)
                    .setCancelable(false)
                    .create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
            recipeCardView.findViewById(R.id.ac_iv_dialog_close).setOnClickListener(view -> alertDialog.dismiss());
            ((AppCompatTextView) recipeCardView.findViewById(R.id.ac_tv_title)).setText("Recipe Card of " + prod.getName());

            // The adapter starts empty and receives its rows later, in getRecipeCardInfo's success
            // callback.
            RecipeCardAdapter recipeCardAdapter = new RecipeCardAdapter(context, add -> {
            });
            RecyclerView rvRecipeCard = recipeCardView.findViewById(R.id.rv_recipe_card);
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            // Nested scrolling is off so the list scrolls together with the surrounding dialog
            // layout.
            rvRecipeCard.setNestedScrollingEnabled(false);
            rvRecipeCard.setHasFixedSize(true);
            rvRecipeCard.setLayoutManager(manager);
            rvRecipeCard.setAdapter(recipeCardAdapter);

            recipeCardView.findViewById(R.id.ac_tv_with_out_print).setOnClickListener(view -> {
            });

            recipeCardView.findViewById(R.id.ac_tv_with_print).setOnClickListener(view -> {
            });


            getRecipeCardInfo(prod.getProdType(), prod.getName(), recipeCardAdapter, recipeCardView);
        }

        /**
         * Sends the product type and name as the pType and productName parameters; a response code
         * of CODE_200 fills the adapter, any other code shows the server's message, and a failed
         * request shows the generic server error.
         */
        private void getRecipeCardInfo(String pType, String pName, RecipeCardAdapter recipeCardAdapter, View recipeCardView) {
            Common.startWaitingDialog(context);
            Map<String, String> map = new HashMap<>();
            map.put("pType", pType);
            map.put("productName", pName);
            HttpRequest.GET(context, ApiUrl.API_RECIPE_CARD, map, new HttpResponse() {
                @Override
                public void onSuccess(String jsonRes) {
                    // The raw response is parsed into RecipeCardRes before the code is checked.
                    RecipeCardRes data = new Gson().fromJson(jsonRes, RecipeCardRes.class);
                    if (CODE_200 == data.getResponseCode()) {
                        recipeCardAdapter.setResult(data.getRecipeCardInfoList());
                    } else {
                        Common.snackBarMsg(data.getResponseMessage(), recipeCardView);
                    }
                    // The waiting dialog is closed on each callback path, success or error.
                    Common.stopWaitingDialog();

                }

                @Override
                public void onError(String error) {
                    Common.stopWaitingDialog();
                    Common.snackBarMsg(context.getString(R.string.server_error), recipeCardView);
                }
            });
            // Without a network the waiting dialog is closed right after the request is issued, so
            // it does not stay on screen.
            if (!NetworkConfig.isNetworkAvailable()) Common.stopWaitingDialog();
        }

        /**
         * The selected colour and size chips are read back by the dialog's add to cart button to
         * build the variant name.
         */
        private TextView tvPOption, tvSelectedColor, tvSelectedSize, tvChild;
        private Dialog dialog;
        private LinearLayout llProductOptionsParent, llProductOptionsChild, llRemarkContainer;
        /**
         * Colour text of the chip added last; productOptionParent skips a colour that matches it,
         * so only back-to-back repeats are merged.
         */
        private String lastDisplayedColor;
        /**
         * clickedState and clickedStateChild say whether a colour or size chip has already been
         * highlighted, so the next click knows there is a previous chip to restyle; the two choose
         * flags gate add to cart.
         */
        private boolean clickedState = false, clickedStateChild = false, colorChooseStatus = false, sizeChooseStatus = false;
        /**
         * Ids of the highlighted chips; colour and size chips both number from 1, so each id is
         * only looked up inside its own container.
         */
        private int previousTVId, previousTVIdChild;
        /**
         * Semicolon-joined texts of the checked remark boxes, newest first, or null when none are
         * checked.
         */
        private String remarkMsg = null;

        @SuppressLint({"InflateParams"})
        private void showChooseDialog(Products products) {

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.product_modal);
            Window window = dialog.getWindow();
            if (window == null) {
                throw new AssertionError();
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            llProductOptionsParent = dialog.findViewById(R.id.ll_product_options_parent);
            llProductOptionsChild = dialog.findViewById(R.id.ll_product_options_child);

            llRemarkContainer = dialog.findViewById(R.id.ll_remark_containers);

            productOptionParent(products);
            String remarks = products.getProductRemark();
            // Remarks checked in an earlier dialog are not carried into this one.
            remarkMsg = null;

            // An empty remark string adds no boxes; otherwise the text is split on ";" and each
            // part becomes its own box, so "No salt;Extra" gives two boxes.
            if (!remarks.equalsIgnoreCase("")) {
                String[] remarkParts = remarks.split(";");
                int remarkLength = remarkParts.length;
                int totalRemarkLength = 0;
                for (String remark : remarkParts) {
                    // The counter rises by one per part and never passes the part count, so this
                    // test holds for each part.
                    if (remarkLength >= ++totalRemarkLength) {
                        CheckBox remarkBox =new CheckBox(context);
                        remarkBox.setText(remark);
                        remarkBox.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                        remarkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        remarkBox.setOnCheckedChangeListener((compoundButton, isClicked) -> {
                            // Checking puts the box text in front of the stored message; unchecking
                            // takes it out again, so checking and then unchecking "X" leaves none.
                            String box = compoundButton.getText().toString();
                            if (isClicked) {
                                // Checking "A" and then "B" gives "B;A"; unchecking "A" then
                                // leaves "B".
                                remarkMsg = box + (remarkMsg == null ? "" : ";" + remarkMsg);
                            } else {
                                List<String> kept = new ArrayList<>(Arrays.asList(remarkMsg.split(";")));
                                // Only the first matching entry is removed, so two boxes with the
                                // same text each take out one copy.
                                kept.remove(box);
                                remarkMsg = kept.isEmpty() ? null : TextUtils.join(";", kept);
                            }
                        });
                        if (llRemarkContainer != null) {
                            llRemarkContainer.addView(remarkBox);
                        }
                    }
                }
            }


            TextView tvCancel = dialog.findViewById(R.id.tv_product_add_to_cart_cancel);
            tvCancel.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

            TextView tvAddToCart = dialog.findViewById(R.id.tv_product_add_to_cart);
            tvAddToCart.setOnClickListener(v -> {
                // Both a colour and a size must have been picked since the flags were last
                // cleared; either one missing shows the same prompt and keeps the dialog open.
                if (!colorChooseStatus) {
                    Common.snackBarMsg("Please Choose a option", v);
                } else if (!sizeChooseStatus) {
                    Common.snackBarMsg("Please Choose a option", v);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    List<Products> list = AppsSingleton.getAppsSingletonInstance().getAllProductsList();

                    // A copy, so the row keeps its own product when the variant is put in.
                    Products p = new Gson().fromJson(new Gson().toJson(productList.get(getAdapterPosition())), Products.class);

                    // base name is made of the first two parts of the product name
                    String[] names = p.getName().split("-");
                    String name = null;
                    for (int j = 0; j < names.length; j++) {
                        // With a name such as "Shirt-A-Red-L" the base name is "Shirt-A"; a name
                        // with fewer than two dash parts throws here.
                        name = names[0] + '-' + names[1];
                    }

                    // Continuing the example, picking Red and L gives "Shirt-A-Red-L", which is
                    // then compared without regard to case against each name in the combined list.
                    String selectedProduct = name + "-" + tvSelectedColor.getText() + "-" + tvSelectedSize.getText();

                    // Every list entry whose name matches adds to the cart, so a duplicate name
                    // adds the item more than once. No match adds nothing and gives no message.
                    for (Products variant : list) {
                        if (variant.getName().equalsIgnoreCase(selectedProduct)) {
                            p.setId(variant.getId());
                            p.setName(selectedProduct);
                            // The display name becomes the upper-cased base name, followed by a
                            // comma and the remark string when any box is checked, for example
                            // "SHIRT-A,B;A".
                            p.setNames(name.toUpperCase() + (remarkMsg == null ? "" : ("," + remarkMsg)));
                            counter.addToCart(1, p, acIvProductImageCopy);
                        }
                    }
                }
            });

            dialog.show();
        }

        @SuppressLint("RtlHardcoded")
        private void productOptionParent(Products products) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);

            List<Products> list = AppsSingleton.getAppsSingletonInstance().getAllProductsList();
            // Chip ids come from this counter, which rises for each matching variant, even one
            // whose colour is skipped, so ids run from 1 but may have gaps.
            int j = 0;
            // The colour shown last in an earlier dialog does not hide this dialog's first chip.
            setLastDisplayedColor(null);
            for (Products variant : list) {
                if (products.getNames().equalsIgnoreCase(variant.getNames())) {

                    String[] colors = variant.getName().split("-");
                    // Runs exactly once, with i equal to 2.
                    for (int i = 2; i == 2; i++) {
                        j++;
                        String c = colors[2];
                        // Only a colour equal to the one just before it is skipped, so the order
                        // Red, Red, Blue gives two chips while Red, Blue, Red gives three.
                        if (!c.equalsIgnoreCase(getLastDisplayedColor())) {
                            tvPOption = new TextView(context);
                            tvPOption.setPadding(10, 10, 10, 10);
                            tvPOption.setMinWidth(100);
                            tvPOption.setMinHeight(60);
                            tvPOption.setTextColor(Color.BLACK);
                            tvPOption.setLayoutParams(params);
                            tvPOption.setTypeface(Typeface.SERIF);
                            tvPOption.setGravity(Gravity.CENTER);
                            tvPOption.setBackgroundResource(R.drawable.tv_round);
                            tvPOption.setText(c);
                            tvPOption.setId(j);

                            tvPOption.setOnClickListener(v -> {
                                colorChooseStatus = true;
                                int presentId = v.getId();
                                // The first click in a dialog has no earlier chip to restyle;
                                // later clicks turn the previous chip back to the plain style
                                // before highlighting the new one. Both paths then rebuild the
                                // size row for colour c.
                                if (isClickedState()) {
                                    final TextView tvPrevious = llProductOptionsParent.findViewById(getPreviousTVId());
                                    tvPrevious.setBackgroundResource(R.drawable.tv_round);
                                    tvPrevious.setTextColor(Color.BLACK);

                                    tvSelectedColor = llProductOptionsParent.findViewById(presentId);
                                    tvSelectedColor.setBackgroundResource(R.drawable.bg_round_orange);
                                    tvSelectedColor.setTextColor(Color.WHITE);

                                    setPreviousTVId(presentId);
                                    productOptionChild(products, c);
                                } else {
                                    setPreviousTVId(presentId);
                                    setClickedState(true);

                                    tvSelectedColor = llProductOptionsParent.findViewById(presentId);
                                    tvSelectedColor.setBackgroundResource(R.drawable.bg_round_orange);
                                    tvSelectedColor.setTextColor(Color.WHITE);
                                    productOptionChild(products, c);
                                }
                            });
                            llProductOptionsParent.addView(tvPOption);
                            setLastDisplayedColor(c);
                        }
                    }
                }
            }
        }

        @SuppressLint("RtlHardcoded")
        private void productOptionChild(Products products, String c) {
            // Changing colour clears the size chips and requires a new size pick before add to
            // cart is accepted. The rebuilt row has no picked chip, so the next size click has
            // none to restyle.
            sizeChooseStatus = false;
            setClickedStateChild(false);
            // Removing the old chips first stops sizes of the previously picked colour from
            // staying in the row.
            llProductOptionsChild.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);

            List<Products> list = AppsSingleton.getAppsSingletonInstance().getAllProductsList();
            // Size chip ids restart at 1 on each rebuild and rise only for chips that are added.
            int j = 0;
            for (Products variant : list) {
                if (products.getNames().equalsIgnoreCase(variant.getNames())) {
                    String[] colors = variant.getName().split("-");
                    // Like the colour loop, this loop and the inner one each run exactly once.
                    for (int k = 2; k == 2; k++) {
                        String cc = colors[2];

                        if (c.equalsIgnoreCase(cc)) {
                            String[] size = variant.getName().split("-");
                            for (int i = 3; i == 3; i++) {
                                j++;
                                String s = size[3];
                                tvChild = new TextView(context);
                                tvChild.setPadding(10, 10, 10, 10);
                                tvChild.setMinWidth(100);
                                tvChild.setMinHeight(60);
                                tvChild.setTextColor(Color.BLACK);
                                tvChild.setLayoutParams(params);
                                tvChild.setTypeface(Typeface.SERIF);
                                tvChild.setGravity(Gravity.CENTER);
                                tvChild.setBackgroundResource(R.drawable.tv_round);
                                tvChild.setText(s);
                                tvChild.setId(j);

                                tvChild.setOnClickListener(v -> {
                                    sizeChooseStatus = true;
                                    int presentIdChild = v.getId();
                                    // Works like the colour chips: the first pick after a rebuild
                                    // only highlights, and later picks restore the previous chip's
                                    // style first.
                                    if (isClickedStateChild()) {
                                        TextView tvPrevious = llProductOptionsChild.findViewById(getPreviousTVIdChild());
                                        tvPrevious.setBackgroundResource(R.drawable.tv_round);
                                        tvPrevious.setTextColor(Color.BLACK);

                                        tvSelectedSize = llProductOptionsChild.findViewById(presentIdChild);
                                        tvSelectedSize.setBackgroundResource(R.drawable.bg_round_orange);
                                        tvSelectedSize.setTextColor(Color.WHITE);

                                        setPreviousTVIdChild(presentIdChild);
                                    } else {
                                        setPreviousTVIdChild(presentIdChild);
                                        setClickedStateChild(true);

                                        tvSelectedSize = llProductOptionsChild.findViewById(presentIdChild);
                                        tvSelectedSize.setBackgroundResource(R.drawable.bg_round_orange);
                                        tvSelectedSize.setTextColor(Color.WHITE);
                                    }
                                });

                                llProductOptionsChild.addView(tvChild);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Null after a reset, which never equals a colour part, so the first matching colour is
         * always shown.
         */
        String getLastDisplayedColor() {
            return lastDisplayedColor;
        }

        void setLastDisplayedColor(String lastDisplayedColor) {
            this.lastDisplayedColor = lastDisplayedColor;
        }

        boolean isClickedState() {
            return clickedState;
        }

        void setClickedState(boolean clickedState) {
            this.clickedState = clickedState;
        }

        int getPreviousTVId() {
            return previousTVId;
        }

        void setPreviousTVId(int previousTVId) {
            this.previousTVId = previousTVId;
        }


        boolean isClickedStateChild() {
            return clickedStateChild;
        }

        void setClickedStateChild(boolean clickedStateChild) {
            this.clickedStateChild = clickedStateChild;
        }

        /**
         * Only valid while clickedStateChild is true, since the size row is rebuilt on each colour
         * change.
         */
        int getPreviousTVIdChild() {
            return previousTVIdChild;
        }

        void setPreviousTVIdChild(int previousTVIdChild) {
            this.previousTVIdChild = previousTVIdChild;
        }

    }
}
