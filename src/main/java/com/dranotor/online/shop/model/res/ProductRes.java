package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.ImageInfo;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson response for the product lists, the page count of the home grid and a product's gallery.
 */
public class ProductRes extends BaseResponse {
    @SerializedName("product_list")
    private List<Products> productList;
    /**
     * Stays 0 when "total_page" is absent, which reads as no pages.
     */
    @SerializedName("total_page")
    private int totalPage;
    @SerializedName("all_product_img")
    private List<ImageInfo> productImageList;

    /**
     * Returns null when "product_list" is absent; only the image list is defaulted.
     */
    public List<Products> getProductList() {
        return productList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Never null: the gallery adapter reads its size.
     */
    public List<ImageInfo> getProductImageList() {
        return productImageList == null ? new ArrayList<>() : productImageList;
    }
}
