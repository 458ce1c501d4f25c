/*
 * Lists cart entries as rows showing name, warranty, rounded unit price, quantity, and the cost
 * and tax that the shared Cart from CartHelper.getCart() reports for each product. The plus and
 * minus buttons change a row in place: they report the change through the hosting Context as a
 * CartCounter, update the CartItem and its labels, then ask CartCalculation to recompute totals.
 * Pressing minus at a quantity of 1 or less opens a remove dialog. That dialog drops the item from
 * both the list and the Cart and, when nothing is left, returns to the product list. The Context
 * is cast to CartCounter, FragmentChanger and AppBarListeners, so it must implement all three.
 */
package com.dranotor.online.shop.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dranotor.online.shop.Apps;
import com.dranotor.online.shop.R;
import com.dranotor.online.shop.cart.Cart;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.cart.CartItem;
import com.dranotor.online.shop.listeners.AppBarListeners;
import com.dranotor.online.shop.listeners.CartCalculation;
import com.dranotor.online.shop.listeners.CartCounter;
import com.dranotor.online.shop.listeners.FragmentChanger;
import com.dranotor.online.shop.listeners.OnItemClickListener;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.utils.Constraints;
import com.dranotor.online.shop.view.fragment.AllProductFragment;

import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartHolder> implements Constraints {

    private static final String TAG = "CartAdapter";

    /**
     * Starts as an immutable empty list, so no rows show until updateCartItems supplies one. That
     * list must allow remove, since the remove dialog deletes from it directly.
     */
    private List<CartItem> cartItemList = Collections.emptyList();
    private final Context context;
    private OnItemClickListener listener;
    private CartCalculation calculation;
    private CartCounter counter;
    private FragmentChanger changer;


    public CartAdapter(Context context, OnItemClickListener listener, CartCalculation calculation) {
        this.context = context;
        this.listener = listener;
        this.calculation = calculation;
        // A Context that does not implement CartCounter or FragmentChanger fails here with a
        // ClassCastException.
        counter = (CartCounter) context;
        changer = (FragmentChanger) context;

    }

    /**
     * Also called after a removal with the same list, so Apps receives the reduced list and every
     * row rebinds.
     */
    public void updateCartItems(List<CartItem> cartItemList) {
        Apps.setCartItemList(cartItemList);
        this.cartItemList = cartItemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_row_item, parent, false);
        return new CartHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartHolder holder, int position) {

        // The shared Cart is fetched on each bind and supplies the per-product cost and tax shown
        // below.
        Cart cart = CartHelper.getCart();

        CartItem cartItem = cartItemList.get(position);
        holder.tvProductName.setText(cartItem.getProducts().getName());
        // An empty guarantee string shows "No Warranty"; any other value is prefixed, so "1 Year"
        // becomes "Warranty : 1 Year".
        holder.tvWarranty.setText(cartItem.getProducts().getGuarantee().equals("") ? "No Warranty" : "Warranty : "+ cartItem.getProducts().getGuarantee());
        // Prices are rounded to two places half up, so 12.345 shows as 12.35.
        holder.tvProductUnit.setText(String.valueOf(cartItem.getProducts().getCartPrice().setScale(2, RoundingMode.HALF_UP)));
        holder.tvProductQuantity.setText(String.valueOf(cartItem.getCartQuantity()));
        // The total label joins Cart cost and tax, for example "250.00 Tax 12.50".
        holder.tvProductTotalPrice.setText(String.valueOf(cart.getCost(cartItem.getProducts()).setScale(2, RoundingMode.HALF_UP)+" Tax "+cart.getTaxPrice(cartItem.getProducts()).setScale(2, RoundingMode.HALF_UP)));

        // Only BDT swaps in the taka icon; other currencies show no icon, also on a reused row.
        if (cartItem.getProducts().getCurrency().equalsIgnoreCase("BDT")){
            holder.ivCurrency.setImageResource(R.drawable.ic_taka);
            holder.ivCurrency2.setImageResource(R.drawable.ic_taka);
        } else {
            holder.ivCurrency.setImageDrawable(null);
            holder.ivCurrency2.setImageDrawable(null);
        }

        // The listener hides the row spinner on both success and failure. Returning false lets
        // Glide go on with its normal handling of the result.
        Glide.with(context)
                .load(cartItem.getProducts().getPhoto())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        holder.pbImageLoader.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        holder.pbImageLoader.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivProductImage);

        // The same photo is loaded, with no placeholder or listener, into the copy view that the
        // plus button passes to counter.addToCart.
        Glide.with(context)
                .load(cartItem.getProducts().getPhoto())
                .into(holder.ivProductImageCopy);

    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    class CartHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvProductName, tvWarranty, tvProductTotalPrice, tvProductQuantity, tvProductUnit;
        private ImageView ivProductImage, ivProductImageCopy, ivCurrency, ivCurrency2;
        private ProgressBar pbImageLoader;
        private ImageButton ibMinus, ibPlus;

        private Dialog dialog;

        private CartHolder(View itemView) {
            super(itemView);

            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvWarranty = itemView.findViewById(R.id.tv_warranty);
            tvProductTotalPrice = itemView.findViewById(R.id.tv_product_cart_total_price);
            tvProductQuantity = itemView.findViewById(R.id.tv_product_quantity);
            tvProductUnit = itemView.findViewById(R.id.tv_product_unit);
            ivProductImage = itemView.findViewById(R.id.iv_product_image);
            ivProductImageCopy = itemView.findViewById(R.id.iv_product_image_copy);
            ivCurrency = itemView.findViewById(R.id.iv_currency);
            ivCurrency2 = itemView.findViewById(R.id.iv_currency2);
            ibMinus = itemView.findViewById(R.id.ib_minus);
            ibPlus = itemView.findViewById(R.id.ib_plus);
            pbImageLoader = itemView.findViewById(R.id.progress_bar_images_loader);

            ibMinus.setOnClickListener(this);
            ibPlus.setOnClickListener(this);

            // A tap on the row outside the two buttons hands that row's Products to the
            // OnItemClickListener.
            itemView.setOnClickListener(view -> {
                listener.onClick(cartItemList.get(getAdapterPosition()).getProducts());
            });
        }

        @Override
        public void onClick(View v) {
            Cart cart = CartHelper.getCart();

            CartItem cartItem = cartItemList.get(getAdapterPosition());
            Products p = cartItemList.get(getAdapterPosition()).getProducts();
            // The quantity comes from the row label rather than the CartItem, and an empty label
            // counts as 0.
            int q = Integer.valueOf(tvProductQuantity.getText().toString().equals("") ? "0":tvProductQuantity.getText().toString());

            if (v.getId() == ibMinus.getId()) {
                // Above 1 the quantity drops by one in place, so 3 becomes 2. At 1, or 0 from an
                // empty label, the user is asked to remove the item instead.
                if (q > 1) {
                    counter.addToCart(-1, p, null);
                    tvProductQuantity.setText(String.valueOf(q - 1));
                    cartItem.setCartQuantity(q - 1);
                   // The total is re-read from Cart after the CartItem quantity changes, and then
                   // CartCalculation recomputes the overall sums.
                   tvProductTotalPrice.setText(String.valueOf(cart.getCost(cartItem.getProducts()).setScale(2, RoundingMode.HALF_UP)+" Tax "+cart.getTaxPrice(cartItem.getProducts()).setScale(2, RoundingMode.HALF_UP)));
                    calculation.cartCalculation();

                } else {
                    showPRemoveDialog(cartItem);
                }

            } else if (v.getId() == ibPlus.getId()) {

                // Unlike minus, plus has no lower or upper check and passes the copy image along
                // with the product.
                counter.addToCart(1, p, ivProductImageCopy);
                tvProductQuantity.setText(String.valueOf(q + 1));
                cartItem.setCartQuantity(q + 1);
                tvProductTotalPrice.setText(String.valueOf(cart.getCost(cartItem.getProducts()).setScale(2, RoundingMode.HALF_UP)+" Tax "+cart.getTaxPrice(cartItem.getProducts()).setScale(2, RoundingMode.HALF_UP)));
                calculation.cartCalculation();
            }
        }

        private void showPRemoveDialog(CartItem ci) {

            Cart cart = CartHelper.getCart();
            // Each opening builds a new Dialog and stores it in the holder field, replacing any
            // earlier one.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.product_remove_modal);

            Window window = dialog.getWindow();
            // The setLayout call below needs the window, so a missing one stops with an
            // AssertionError.
            if (window == null) {
                throw new AssertionError();
            }

            // Full screen width and content height.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView tvCancel = dialog.findViewById(R.id.tv_product_remove_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            TextView tvRemove = dialog.findViewById(R.id.tv_product_remove);
            tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item leaves the list and the Cart before updateCartItems redraws and
                    // CartCalculation recomputes, so both see the reduced cart.
                    cartItemList.remove(ci);
                    cart.remove(ci.getProducts());
                    updateCartItems(cartItemList);
                    calculation.cartCalculation();
                    // After the redraw and recount, counter receives -1 with no product or view,
                    // and the dialog closes before any fragment switch.
                    counter.addToCart(-1, null, null);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Emptying the cart moves the user back to the product list, with the app
                    // bar that the cart screen hid shown again.
                    if (cartItemList.isEmpty()) {
                       ((AppBarListeners) context).onAppBarDisplay(true);
                       changer.onChangeFragment(AllProductFragment.getAllProductFragmentInstance());
                    }
                }
            });

            dialog.show();
        }
    }
}
