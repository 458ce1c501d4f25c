// Part of the stand-in for the shop's backend, which can't be had here: the JSON names the server reads
// and writes. Each one is the name the app's Gson model class or raw-JSON parser uses for it (or the
// name of the server's own stored field); rows served straight from stubs/seed.json (areas, tables, banks,
// recipes, footer) carry the seed file's keys, which are those same names.
package stubserver;

import java.util.List;

interface Keys {
    // ProductRes, ProductReviewRes, AuthRes, ShippingAddRes, BankListRes, CashCardVerifyRes, OrderRes
    String PRODUCT_LIST = "product_list", TOTAL_PAGE = "total_page", PRODUCT_IMAGES = "all_product_img";
    String REVIEWS = "reviews", CUSTOMER_INFO = "customer_info", ADDRESS_LIST = "address_list", BANK_LIST = "bank_list";
    String BALANCE = "balance", ORDER_LIST = "order_list", LIST_ORDER = "list_order";
    // ImageInfo
    String IMAGE = "image";
    // DrawerMenu
    String MENU_NAME = "menu_name", MENU_IMAGE = "image", HAS_CHILDREN = "has_children",
            GROUP = "group", SUB_MENU = "sub_menu";
    // Products (Gson) and AllProductFragment.makeSliderList (raw) both read these
    List<String> PRODUCT = List.of("id", "user_uuid", "company", "pclass", "pcategory", "uuid", "brand", "photo", "pgroup",
            "status", "features", "weight", "dimensions", "includes", "guarantee", "pos_instructions", "qty_left", "markup",
            "qty_lock", "price", "online_discount", "rate_sales", "name", "names");
    // Products only: these, and the ProductTermsPolicies fields under terms_policies
    List<String> PRODUCT_EXTRA = List.of("location2", "new_code", "prod_type");
    String LOCATION_BALANCE = "location_balance", TERMS_POLICIES = "terms_policies";
    List<String> TERMS_FIELDS = List.of("terms", "returnPolicy", "exchangePolicy", "paymentPolicy", "regularDelivery",
            "expressDelivery");
    // makeSliderList only: the same texts as raw keys, in TERMS_FIELDS order
    List<String> SLIDER_TERMS = List.of("terms", "ret_poli", "ex_poli", "pay_poli", "reg_deli", "ex_deli");
    // Products read back from the cart JSON
    String CART_PRICE = "cart_price", CURRENT_PRICE = "current_price";
    // Users (login) and SignUpFragment (registration)
    List<String> USER = List.of("id", "name", "full_name", "user_type", "mobile", "email", "address", "entry_time",
            "cash_name", "user_location", "print_com", "print_add_1", "print_add_2", "print_add_3", "print_add3");
    List<String> SIGN_UP_USER = List.of("id", "name", "mobile", "email", "entry_time", "address", "full_name");
    // ProductReview
    List<String> REVIEW = List.of("customer", "review", "review_list", "review_time");
    // ChatFragment's support_list rows
    List<String> TICKET = List.of("support", "product_detail", "complaint_list", "message", "priority1", "priority2",
            "priority3", "sent");
    // OrderInfo header and line; status, the order's delivery and payment fields and created_by are stored only
    String ORDER_NUMBER = "order_number", ORDER_DATE = "order_date", CUSTOMER = "customer", CUSTOMER_NAME = "customer_name",
            QUANTITY = "quantity", AMOUNT = "amount", PRICE = "price", PRODUCT_CODE = "product", PRODUCT_NAME = "product_name",
            RECIPIENT = "recipient", ADDRESS1 = "address1", ADDRESS2 = "address2", RECIPIENT_PHONE = "recipient_phone",
            STATUS = "status", ORDER_TYPE = "order_type", HOME_DELIVERY_TYPE = "home_delivery_type",
            DINE_IN_TABLE = "dine_in_table_name", PAYMENT_METHOD = "payment_method", SHIPPING_CHARGE = "shipping_charge",
            TOTAL = "total", CREATED_BY = "created_by";
    List<String> ORDER_HEAD = List.of(ORDER_NUMBER, ORDER_DATE, CUSTOMER, CUSTOMER_NAME, QUANTITY, AMOUNT, RECIPIENT,
            RECIPIENT_PHONE, ADDRESS1, ADDRESS2, SHIPPING_CHARGE, TOTAL);
    List<String> ORDER_LINE = List.of(ORDER_NUMBER, ORDER_DATE, PRODUCT_NAME, QUANTITY, PRICE, AMOUNT);
    // TransactionHistoryInfo
    String TIME_DATE = "time_date", INVOICE_NUMBER = "invoice_number", DETAILS = "details", TYPE = "type",
            CHEQUE_DEPOSIT = "cheque_deposit", CHEQUE_ISSUED = "cheque_issued", CHEQUE_REALIZED = "cheque_realized",
            CHEQUE_CLEAR = "cheque_clear", DEB_CU_BALANCE = "deb_cu_balance";
}
