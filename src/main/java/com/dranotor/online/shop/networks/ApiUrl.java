/*
 * Collects the endpoint addresses the app calls, each made by appending a script name to a base
 * path read once from the app singleton's API messages, plus two fixed image folders.
 */
package com.dranotor.online.shop.networks;

import com.dranotor.online.shop.utils.AppsSingleton;

public interface ApiUrl {
    /**
     * A plain literal, so it is a compile-time constant: reading it alone does not initialize this
     * interface and does not touch the singleton.
     */
    String BASE_PATH_URL = "https://www.shop.example/api-cus-basepath-ucl/api-base-path.php";
    /**
     * Evaluated once, on the first read of any non-constant field here, so the singleton's API
     * messages must be non-null by then; later changes to the base path are not seen by any URL
     * below.
     */
    String BASE_URL = AppsSingleton.getAppsSingletonInstance().getApiMessages().getApiBasePath();
    String PRODUCTS_URL = BASE_URL + "product_download.php";
    String PRODUCT_IMAGE_URL = BASE_URL + "product_image_download.php";
    String PRODUCT_BY_P_CLASS_URL = BASE_URL + "product_class_wise_download.php";
    String ORDER_SUBMIT_URL = BASE_URL + "order_upload.php";
    String CUSTOMER_LOGIN_URL = BASE_URL + "customer_login.php";
    String CUSTOMER_REGISTRATION_URL = BASE_URL + "customer_registration.php";
    String REVIEW_URL = BASE_URL + "product_review.php";
    String  REVIEW_CONTENT_URL = BASE_URL + "review_content.php";
    String  ADD_REVIEW_URL = BASE_URL + "review_upload.php";
    /**
     * This and the other URLs ending in an equals sign expect an id appended by the caller, so id
     * 42 gives the product_by_customer.php address ending in customer_id=42.
     */
    String  PRODUCT_BY_CUSTOMER_URL = BASE_URL + "product_by_customer.php?customer_id=";
    String  SUPPORT_LIST_URL = BASE_URL + "support_by_product.php?product_id=";
    String  SUPPORT_SUBMIT_URL = BASE_URL + "support_upload.php";
    String  CHAT_TYPE_LIST_URL = BASE_URL + "chat_type_list.php?customer_id=";
    String  SUPPORT_URL = BASE_URL + "support_download.php";
    String  SUPPORT_BY_CUSTOMER_URL = BASE_URL + "chat_download_by_customer.php";
    String TRANSACTION_HISTORY_URL = BASE_URL + "transactions_history.php";
    String ADDRESS_URL = BASE_URL + "shipping_address_download.php";
    String ORDER_DOWNLOAD_URL = BASE_URL + "order_download.php";
    String PRODUCT_LIST_URL = BASE_URL + "sale_product_list.php";
    String PRODUCT_SLIDER_URL = BASE_URL + "product_slider.php";
    String SEARCH_PRODUCT_URL = BASE_URL + "search_product.php";
    String PRODUCT_DETAILS_URL = BASE_URL + "product_details.php";
    String API_DINE_IN_TABLE = BASE_URL + "dine_in_table_download.php";
    String API_MEMBER_LIST = BASE_URL + "member_list.php";
    String API_VERIFY_OTP = BASE_URL + "verify_otp.php";
    String API_TRANSFER_BILLS = BASE_URL + "transfer_bills.php";
    String API_BANK_LIST = BASE_URL + "bank_list.php";
    String API_CUSTOMER_PAYMENT = BASE_URL + "customer_payment.php";
    String API_RECIPE_CARD = BASE_URL + "recipe_card_download.php";
    String API_CASH_CARD_MATCHING = BASE_URL + "cash_card_matching.php";

    String IMAGE_PATH ="https://shop.example/upload/gallery/";
    String SLIDER_IMAGE_PATH = "https://banner.example/upload/banner/";
}
