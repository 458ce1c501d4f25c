/*
 * Serializable record that holds two separate sets of string fields, each filled by its own
 * constructor. The nine-argument constructor fills product details such as id, code, name, batch,
 * warranty and dates, while the eight-argument one fills support details such as type, list,
 * comments and three dates. Whichever constructor runs, the other set stays null until its setters
 * are called. toString reads only the product set, so support data never shows in it.
 */
package com.dranotor.online.shop.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ProductRemark implements Serializable {
    /**
     * Product fields, filled only by the nine-argument constructor or their setters.
     */
    private String productId,
            productCode,
            productName,
            batch,
            warranty,
            description,
            purchaseDate,
            validity,
            nextServiceDate;

    /**
     * Assigns all nine product fields in argument order; because every parameter is a String,
     * swapped arguments compile without error and land in the wrong fields.
     */
    public ProductRemark(String productId, String productCode, String productName,
                         String batch, String warranty, String description,
                         String purchaseDate, String validity, String nextServiceDate) {
        this.productId = productId;
        this.productCode = productCode;
        this.productName = productName;
        this.batch = batch;
        this.warranty = warranty;
        this.description = description;
        this.purchaseDate = purchaseDate;
        this.validity = validity;
        this.nextServiceDate = nextServiceDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getNextServiceDate() {
        return nextServiceDate;
    }

    public void setNextServiceDate(String nextServiceDate) {
        this.nextServiceDate = nextServiceDate;
    }

    /**
     * Builds a multi-line summary and leaves out empty or null fields; if every product field is
     * empty, as after the support constructor, it gives "".
     */
    @NonNull
    @Override
    public String toString() {
        // With name "Lamp", code "L1", batch "B7", warranty "1y" and the rest empty, the result is
        // "Lamp\n(L1)\nB7/1y\n". Batch ends in "/" rather than a newline, so it shares a line with
        // warranty; with no warranty, validity follows the slash on the same line. productId never
        // appears.
        return (TextUtils.isEmpty(productName) ? "" : productName + "\n") +
                (TextUtils.isEmpty(productCode) ? "" : "(" + productCode + ")" + "\n") +
                (TextUtils.isEmpty(purchaseDate) ? "" : purchaseDate + "\n") +
                (TextUtils.isEmpty(description) ? "" : description + "\n") +
                (TextUtils.isEmpty(batch) ? "" : batch + "/") +
                (TextUtils.isEmpty(warranty) ? "" : warranty + "\n") +
                (TextUtils.isEmpty(validity) ? "" : validity + "\n") +
                (TextUtils.isEmpty(nextServiceDate) ? "" : nextServiceDate + "\n");
    }

    /**
     * Support fields, declared after toString but ordinary instance fields all the same; only the
     * eight-argument constructor or their setters fill them.
     */
    private String supportType, productDetails, supportList, comments, pDate, pDate2, pDate3, sentDate;

    @SuppressWarnings("unused")
    public ProductRemark(String supportType, String productDetails, String supportList,
                         String comments, String pDate, String pDate2, String pDate3, String sentDate) {
        this.supportType = supportType;
        this.productDetails = productDetails;
        this.supportList = supportList;
        this.comments = comments;
        this.pDate = pDate;
        this.pDate2 = pDate2;
        this.pDate3 = pDate3;
        this.sentDate = sentDate;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(String productDetails) {
        this.productDetails = productDetails;
    }

    public String getSupportList() {
        return supportList;
    }

    public void setSupportList(String supportList) {
        this.supportList = supportList;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The accessor names keep the lowercase p of pDate, so callers must use getpDate and setpDate
     * rather than getPDate.
     */
    public String getpDate() {
        return pDate;
    }

    public void setpDate(String pDate) {
        this.pDate = pDate;
    }

    public String getpDate2() {
        return pDate2;
    }

    public void setpDate2(String pDate2) {
        this.pDate2 = pDate2;
    }

    public String getpDate3() {
        return pDate3;
    }

    public void setpDate3(String pDate3) {
        this.pDate3 = pDate3;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

}
