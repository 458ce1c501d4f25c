/*
 * Android Application subclass that stores itself in a static field when the process starts, so
 * static helpers can reach a Context from anywhere. Session data lives in a private
 * SharedPreferences file, and a user counts as logged in when its user-name entry is non-empty.
 * The list, message, logo, remark and footer setters hand their values straight to the
 * AppsSingleton instance. The order-details status is a plain static int kept here.
 */
package com.dranotor.online.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dranotor.online.shop.cart.CartItem;
import com.dranotor.online.shop.model.AddressInfo;
import com.dranotor.online.shop.model.ApiMessage;
import com.dranotor.online.shop.model.FooterInfo;
import com.dranotor.online.shop.model.OrderInfo;
import com.dranotor.online.shop.model.Users;
import com.dranotor.online.shop.utils.AppsSingleton;
import com.dranotor.online.shop.utils.Constraints;

import java.util.List;

public class Apps extends Application {

    /**
     * Null until onCreate runs, so getSession and every helper built on it need the application to
     * exist first.
     */
    private static Apps instance;
    /**
     * Held only in memory: it starts at 0 and is lost when the process restarts.
     */
    private static int orderDetailsStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Apps getAppsContext() {
        return instance;
    }

    public static SharedPreferences getSession() {
        return instance.getSharedPreferences(Constraints.SESSION, Context.MODE_PRIVATE);
    }

    public static boolean checkSession() {
        // A missing user name falls back to "", so a fresh install reads as logged out.
        return !getSession().getString(Constraints.USER_NAME, "").isEmpty();
    }

    public static void saveToSession(Users user, String password) {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a checkSession call right after this already sees the new user name.
        getSession().edit()
                .putString(Constraints.USER_NAME, user.getUserName())
                .putString(Constraints.FULL_NAME, user.getFullName())
                .putString(Constraints.USER_TYPE, user.getUserType())
                .putString(Constraints.MOBILE, user.getMobile())
                .putString(Constraints.USER_LOCATION, user.getUserLocation())
                .putString(Constraints.CASH_NAME, user.getCashName())
                .putString(Constraints.PRINT_COM, user.getPrintCom())
                .putString(Constraints.PRINT_ADD_1, user.getPrintAdd1())
                .putString(Constraints.PRINT_ADD_2, user.getPrintAdd2())
                .putString(Constraints.PRINT_ADD_3, user.getPrintAdd3())
                .putString(Constraints.PRINT_PHN, user.getPrintPhn())
                .putString(Constraints.PASSWORD, password)
                .apply();
    }

    /**
     * With finish true, from is removed after the launch is queued, so Back from the new screen
     * does not return to it.
     */
    public static void redirect(Activity from, Class<? extends Activity> to, boolean finish) {
        from.startActivity(new Intent(from, to));
        if (finish) {
            from.finish();
        }
    }

    public static void setApiMessage(ApiMessage apiMessage) {
        AppsSingleton.getAppsSingletonInstance().setApiMessages(apiMessage);
    }

    public static void setCartItemList(List<CartItem> cartItemList) {
        AppsSingleton.getAppsSingletonInstance().setCartItemList(cartItemList);
    }

    public static void setCompanyLogoUrl(String companyLogoUrl) {
        AppsSingleton.getAppsSingletonInstance().setCompanyLogoUrl(companyLogoUrl);
    }

    public static void setFooterInfo(FooterInfo footerInfo) {
        AppsSingleton.getAppsSingletonInstance().setFooterInfo(footerInfo);
    }

    public static void setRemark(String remark) {
        // A null remark is stored as "", so readers of the singleton get an empty string rather
        // than null.
        AppsSingleton.getAppsSingletonInstance().setRemark(remark == null ? "" : remark);
    }

    public static void setAllAddress(List<AddressInfo> addressList) {
        AppsSingleton.getAppsSingletonInstance().setAddressList(addressList);
    }

    public static void setAllOrderList(List<OrderInfo> allOrderList) {
        AppsSingleton.getAppsSingletonInstance().setAllOrderList(allOrderList);
    }

    public static void setOrderDetailsStatus(int status) {
        orderDetailsStatus = status;
    }

    public static int getOrderDetailsStatus() {
        return orderDetailsStatus;
    }
}
