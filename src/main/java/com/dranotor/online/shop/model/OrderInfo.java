/*
 * Gson-filled order record read by the order screens. It is Serializable, so an instance can
 * travel in an Intent or Bundle extra; every field is a String or a primitive, so the whole object
 * serializes. Fields the server leaves out stay null or 0. There are no setters, so values come
 * only from parsing.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One order header (order_list) or one order line (list_order); the selected headers are sent
 * back to the server with the same keys when bills are transferred. The fields from userStatus
 * on are only read by PaymentMethodFragment.
 */
public class OrderInfo implements Serializable {
    /**
     * Each SerializedName key is used both to read the server's JSON and to write transferred
     * bills back, so renaming one key changes both directions.
     */
    @SerializedName("order_number")
    private String orderNumber;
    @SerializedName("order_date")
    private String orderDate;
    @SerializedName("customer")
    private String customer;
    @SerializedName("customer_name")
    private String customerName;
    /**
     * quantity, amount and price are numbers, while shippingCharge and total further down are kept
     * as text, so sums over those need a parse first.
     */
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("amount")
    private double amount;
    @SerializedName("price")
    private double price;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("recipient")
    private String recipient;
    @SerializedName("recipient_phone")
    private String recipientPhone;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    /**
     * Headers and lines share this class, so userStatus and the fields after it are null on
     * records whose JSON lacks those keys.
     */
    @SerializedName("user_status")
    private String userStatus;
    @SerializedName("phone")
    private String phone;
    @SerializedName("city")
    private String city;
    @SerializedName("district")
    private String district;
    @SerializedName("country")
    private String country;
    @SerializedName("shipping_charge")
    private String shippingCharge;
    @SerializedName("total")
    private String total;
    /**
     * cart_data arrives as one string; nothing in this class splits or parses it.
     */
    @SerializedName("cart_data")
    private String cartData;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public String getTotal() {
        return total;
    }

    public String getCartData() {
        return cartData;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
