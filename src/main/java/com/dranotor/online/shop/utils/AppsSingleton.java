/*
 * Keeps screen-to-screen state in one lazily created instance: API messages, the company logo and
 * footer, a remark, delivery addresses, the cart, all orders and a growing product cache. Setters
 * for the list fields swap null for a new empty list, and allProductsList is final and starts
 * empty, so the list getters do not return null. Getters hand out the stored lists themselves, so
 * a change made through one is seen by every screen.
 */
package com.dranotor.online.shop.utils;

import com.dranotor.online.shop.cart.CartItem;
import com.dranotor.online.shop.model.AddressInfo;
import com.dranotor.online.shop.model.ApiMessage;
import com.dranotor.online.shop.model.FooterInfo;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.model.Products;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state shared between screens. Lists are never null.
 */
public class AppsSingleton {

    private static AppsSingleton instance;

    private ApiMessage apiMessages;
    private final List<Products> allProductsList = new ArrayList<>();
    private String remark = "";
    private String companyLogoUrl;
    private FooterInfo footerInfo;
    private List<AddressInfo> addressList = new ArrayList<>();
    private List<CartItem> cartItemList = new ArrayList<>();
    private List<OrderInfo> allOrderList = new ArrayList<>();

    /**
     * Created on the first call and kept in a static field for the rest of the process, so all
     * callers share the same lists.
     */
    public static AppsSingleton getAppsSingletonInstance() {
        if (instance == null) {
            instance = new AppsSingleton();
        }
        return instance;
    }

    public ApiMessage getApiMessages() {
        return apiMessages;
    }

    public void setApiMessages(ApiMessage apiMessages) {
        this.apiMessages = apiMessages;
    }

    public List<Products> getAllProductsList() {
        return allProductsList;
    }

    /**
     * Keeps every product a list has shown, once; the colour and size pickers find a product's
     * variants here.
     */
    public void addToAllProducts(List<Products> products) {
        if (products == null) {
            return;
        }
        // contains uses Products.equals, so what counts as a duplicate depends on that class;
        // without an override only the very same object is skipped. Each check scans the whole
        // list, so adding n products to m cached ones costs about n×m comparisons.
        for (Products product : products) {
            if (!allProductsList.contains(product)) {
                allProductsList.add(product);
            }
        }
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }

    public FooterInfo getFooterInfo() {
        return footerInfo;
    }

    public void setFooterInfo(FooterInfo footerInfo) {
        this.footerInfo = footerInfo;
    }

    public List<AddressInfo> getAddressList() {
        return addressList;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show through
     * here.
     */
    public void setAddressList(List<AddressInfo> addressList) {
        this.addressList = addressList == null ? new ArrayList<>() : addressList;
    }

    public List<CartItem> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<CartItem> cartItemList) {
        this.cartItemList = cartItemList == null ? new ArrayList<>() : cartItemList;
    }

    public List<OrderInfo> getAllOrderList() {
        return allOrderList;
    }

    public void setAllOrderList(List<OrderInfo> allOrderList) {
        this.allOrderList = allOrderList == null ? new ArrayList<>() : allOrderList;
    }
}
