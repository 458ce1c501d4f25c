// Part of the stand-in for the shop's backend, which can't be had here: its PHP endpoints, one method
// each, answering from ShopState with a JSON object that carries "code" (200 = success) and "message".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.Keys.*;
import static stubserver.ShopState.num;
import static stubserver.ShopState.parse;
import static stubserver.ShopState.pick;
import static stubserver.ShopState.str;

final class Endpoints {
    private final ShopState s;
    private Map<String, String> params;

    Endpoints(ShopState s) {
        this.s = s;
    }

    JsonObject answer(String file, Map<String, String> params) {
        this.params = params;
        return switch (file) {
            case "api-base-path.php" -> basePath();
            case "product_download.php" -> productPage();
            case "product_slider.php" -> slider();
            case "product_class_wise_download.php" -> byClass();
            case "search_product.php" -> search();
            case "product_details.php" -> details();
            case "product_image_download.php" -> images();
            case "product_review.php" -> reviews();
            case "review_content.php" -> reviewContent();
            case "review_upload.php" -> addReview();
            case "customer_login.php" -> login();
            case "customer_registration.php" -> register();
            case "shipping_address_download.php" -> list(ok("Areas loaded"), ADDRESS_LIST, s.seed.getAsJsonArray("areas"));
            case "dine_in_table_download.php" -> list(ok("Tables loaded"), "dine_in_tbl_list", s.seed.getAsJsonArray("tables"));
            case "member_list.php" -> members();
            case "verify_otp.php" -> verifyPin();
            case "order_upload.php" -> placeOrder();
            case "order_download.php" -> orders();
            case "transfer_bills.php" -> transfer();
            case "bank_list.php" -> list(ok("Banks loaded"), BANK_LIST, s.seed.getAsJsonArray("banks"));
            case "cash_card_matching.php" -> cashCard();
            case "customer_payment.php" -> pay();
            case "transactions_history.php" -> history();
            case "recipe_card_download.php" -> recipes();
            case "sale_product_list.php" -> saleProducts();
            case "product_by_customer.php" -> bought();
            case "support_by_product.php" -> complaintOptions();
            case "support_upload.php" -> addTicket();
            case "chat_type_list.php" -> chatTypes();
            case "support_download.php", "chat_download_by_customer.php" -> thread();
            default -> fail(404, "Unknown endpoint: " + file);
        };
    }

    static JsonObject ok(String message) {
        return fail(200, message);
    }

    static JsonObject fail(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    private String p(String key) {
        return params.getOrDefault(key, "");
    }

    private static JsonObject list(JsonObject r, String key, Iterable<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(e -> a.add(e.deepCopy()));
        r.add(key, a);
        return r;
    }

    // ---- catalogue

    private JsonObject basePath() {
        JsonObject r = s.seed.getAsJsonObject("messages").deepCopy();
        r.addProperty("base_path", "https://shop.example/api/");
        r.addProperty("page_status", s.pageStatus);
        return r;
    }

    private List<JsonObject> visible() {
        String location = p("userLocation");
        return s.products.stream().filter(x -> location.isEmpty() || location.equalsIgnoreCase(str(x, "location2"))).toList();
    }

    private JsonObject products(String message, List<JsonObject> rows) {
        return list(ok(message), PRODUCT_LIST, rows.stream().map(x -> ShopState.productRow(x, false)).toList());
    }

    private JsonObject productPage() {
        List<JsonObject> all = visible();
        int size = (int) parse(p("item_count"));
        if (size < 1) size = s.seed.get("page_size").getAsInt();
        int page = Math.max(1, (int) parse(p("page_number")));
        int from = Math.min((page - 1) * size, all.size());
        JsonObject r = products("Page " + page, all.subList(from, Math.min(from + size, all.size())));
        r.addProperty(TOTAL_PAGE, Math.max(1, (all.size() + size - 1) / size));
        return r;
    }

    private static JsonObject menu(String name, String image, JsonArray children) {
        JsonObject m = new JsonObject();
        m.addProperty(MENU_NAME, name);
        m.addProperty(MENU_IMAGE, image);
        m.addProperty(HAS_CHILDREN, children.size() > 0);
        m.addProperty(GROUP, children.size() > 0);
        m.add(SUB_MENU, children);
        return m;
    }

    private JsonObject slider() {
        JsonObject r = ok("Home loaded");
        r.addProperty("imagePath", ShopState.GALLERY);
        JsonArray menus = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray subs = new JsonArray();
            subs.add(menu("Show All", "", new JsonArray()));
            for (JsonElement sub : c.getAsJsonArray("subs")) subs.add(menu(sub.getAsString(), "", new JsonArray()));
            menus.add(menu(str(c, "name"), ShopState.GALLERY + str(c, "image"), subs));
        }
        r.add("menu_list", menus);
        r.add("footerData", s.seed.getAsJsonObject("footer").deepCopy());
        JsonArray banners = new JsonArray();
        for (JsonElement b : s.seed.getAsJsonArray("banners")) {
            JsonObject o = new JsonObject();
            o.add("image", b);
            banners.add(o);
        }
        r.add("banner_list", banners);
        JsonArray titles = new JsonArray();
        titles.add(s.seed.getAsJsonObject("slider_titles").deepCopy());
        r.add("slider_title", titles);
        JsonArray sliders = s.seed.getAsJsonArray("home_sliders");
        for (int i = 0; i < sliders.size(); i++) {
            JsonArray rows = new JsonArray();
            for (JsonElement id : sliders.get(i).getAsJsonArray()) rows.add(ShopState.productRow(s.product("id", id.getAsString()), true));
            r.add("slider_home_" + (i + 1), rows);
        }
        return r;
    }

    private JsonObject byClass() {
        String type = p("search_type"), name = p("p_class").replace('+', ' ').trim();
        Predicate<JsonObject> match = switch (type.toLowerCase()) {
            case "category" -> x -> name.equalsIgnoreCase(str(x, "pclass"));
            case "sub_category" -> x -> name.equalsIgnoreCase(str(x, "pcategory"));
            default -> x -> name.isEmpty() || name.equalsIgnoreCase("All")
                    || name.equalsIgnoreCase(str(x, "pclass")) || name.equalsIgnoreCase(str(x, "pcategory"));
        };
        return products(name, visible().stream().filter(match).toList());
    }

    private JsonObject search() {
        List<JsonObject> found;
        if (p("search_type").equalsIgnoreCase("home")) {
            Set<String> featured = new LinkedHashSet<>();
            s.seed.getAsJsonArray("home_sliders").forEach(a -> a.getAsJsonArray().forEach(id -> featured.add(id.getAsString())));
            found = visible().stream().filter(x -> featured.contains(str(x, "id"))).toList();
        } else {
            String q = p("search_value").trim().toLowerCase();
            found = visible().stream().filter(x -> List.of("names", "name", "brand", "pclass", "pcategory").stream()
                    .anyMatch(k -> str(x, k).toLowerCase().contains(q))).toList();
        }
        return found.isEmpty() ? fail(404, "No products found for \"" + p("search_value") + "\"")
                : products(found.size() + " products found", found);
    }

    private JsonObject details() {
        JsonObject x = s.product("uuid", p("uuid"));
        return x == null ? fail(404, "Product not found") : products(str(x, "names"), List.of(x));
    }

    private JsonObject images() {
        JsonObject x = s.product("uuid", p("pid"));
        if (x == null) return fail(404, "Product not found");
        JsonArray images = new JsonArray();
        List<String> files = new ArrayList<>(List.of(str(x, "photo")));
        x.getAsJsonArray("gallery").forEach(g -> files.add(g.getAsString()));
        for (String f : files) {
            JsonObject i = new JsonObject();
            i.addProperty(IMAGE, ShopState.GALLERY + f);
            images.add(i);
        }
        JsonObject r = ok("Images loaded");
        r.add(PRODUCT_IMAGES, images);
        return r;
    }

    // ---- reviews

    private JsonObject reviews() {
        JsonArray rows = new JsonArray();
        for (JsonObject v : s.reviews) {
            if (str(v, "product_code").equalsIgnoreCase(p("p_code"))) rows.add(pick(v, REVIEW));
        }
        JsonObject r = ok(rows.size() + " reviews");
        r.add(REVIEWS, rows);
        return r;
    }

    private JsonObject reviewContent() {
        JsonArray rows = new JsonArray();
        for (JsonElement phrase : s.seed.getAsJsonArray("review_phrases")) {
            JsonObject o = new JsonObject();
            o.add("name", phrase);
            rows.add(o);
        }
        JsonObject r = ok("Review phrases");
        r.add("reviewContents", rows);
        return r;
    }

    private JsonObject addReview() {
        if (s.product("name", p("product_code")) == null) return fail(404, "Product not found");
        JsonObject v = new JsonObject();
        for (String k : List.of("product_code", "product_name", "customer", "email", "phone", "email_send", "review", "review_list")) {
            v.addProperty(k, p(k));
        }
        v.addProperty("review_time", ShopState.now());
        s.reviews.add(v);
        return ok("Thank you! Your review has been submitted.");
    }

    // ---- customers

    private JsonObject login() {
        JsonObject c = s.customer("mobile", p("mobile"));
        if (c == null || !str(c, "password").equals(p("password"))) return fail(401, "Invalid mobile or password");
        JsonObject r = ok("Welcome, " + str(c, "full_name") + "!");
        r.add(CUSTOMER_INFO, pick(c, USER));
        return r;
    }

    private JsonObject customerError() {
        String name = p("name").trim(), mobile = p("mobile").trim();
        if (name.isEmpty() || mobile.isEmpty() || p("password").isEmpty()) return fail(400, "Name, mobile and password are required");
        if (s.customer("mobile", mobile) != null) return fail(409, "This mobile number is already registered");
        return s.customer("name", name) != null ? fail(409, "This name is already taken") : null;
    }

    private JsonObject addCustomer() {
        String mobile = p("mobile").trim();
        JsonObject c = new JsonObject();
        c.addProperty("name", p("name").trim());
        c.addProperty("full_name", p("name").trim());
        c.addProperty("mobile", mobile);
        c.addProperty("email", p("email"));
        c.addProperty("password", p("password"));
        c.addProperty("pin", mobile.substring(Math.max(0, mobile.length() - 4)));
        c.add("user_type", s.seed.get("new_customer_type"));
        c.addProperty("entry_time", ShopState.now());
        return s.addCustomer(c);
    }

    private JsonObject register() {
        JsonObject bad = customerError();
        if (bad != null) return bad;
        JsonArray info = new JsonArray();
        info.add(pick(addCustomer(), SIGN_UP_USER));
        JsonObject r = ok("Registration successful");
        r.add(CUSTOMER_INFO, info);
        return r;
    }

    private JsonObject members() {
        JsonArray rows = new JsonArray();
        for (JsonObject c : s.customers) {
            if (str(c, "user_type").equals("Member")) rows.add(pick(c, List.of("name", "full_name")));
        }
        JsonObject r = ok("Members loaded");
        r.add("member_list", rows);
        return r;
    }

    private JsonObject checkPin(String member, String pin) {
        JsonObject c = s.customer("name", member);
        if (c == null) return fail(404, "Member not found");
        return str(c, "pin").isEmpty() || !str(c, "pin").equals(pin) ? fail(401, "Wrong PIN") : null;
    }

    private JsonObject verifyPin() {
        JsonObject bad = checkPin(p("memberName"), p("otp"));
        return bad != null ? bad : ok("PIN verified");
    }

    // ---- orders and payments

    private static double firstNum(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && num(o, k) != 0) return num(o, k);
        return 0;
    }

    private List<ShopState.Line> cart(String json) {
        List<ShopState.Line> lines = new ArrayList<>();
        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return lines;
        }
        if (!root.isJsonArray()) return lines;
        for (JsonElement e : root.getAsJsonArray()) {
            if (!e.isJsonObject() || !(e.getAsJsonObject().get("products") instanceof JsonObject prod)) continue;
            JsonObject known = s.product("id", str(prod, "id"));
            if (known == null) known = s.product("name", str(prod, "name"));
            if (known == null) continue;
            int qty = (int) num(e.getAsJsonObject(), QUANTITY);
            double price = firstNum(prod, CART_PRICE, CURRENT_PRICE);
            lines.add(new ShopState.Line(known, Math.max(qty, 1), price > 0 ? price : ShopState.currentPrice(known)));
        }
        return lines;
    }

    private JsonObject placeOrder() {
        JsonObject c = null;
        String name;
        switch (p("u_status")) {
            case "1" -> {
                if (!p("memberName").isEmpty()) {
                    c = s.customer("name", p("memberName"));
                    if (c == null) return fail(404, "Member not found");
                } else {
                    c = s.customer("mobile", p("mobile"));
                    if (c == null || !str(c, "password").equals(p("password"))) return fail(401, "Invalid mobile or password");
                }
                name = str(c, "full_name");
            }
            case "2" -> {
                JsonObject bad = customerError();
                if (bad != null) return bad;
                c = addCustomer();
                name = str(c, "full_name");
            }
            case "3" -> name = p("recipient").isEmpty() ? "Guest" : p("recipient");
            default -> {
                return fail(400, "Unknown user status");
            }
        }
        List<ShopState.Line> lines = cart(p("order_list"));
        if (lines.isEmpty()) return fail(400, "Your cart is empty");
        JsonObject extra = new JsonObject();
        for (String k : List.of("address", "city", "district", "country", "phone", ORDER_TYPE, HOME_DELIVERY_TYPE, DINE_IN_TABLE,
                PAYMENT_METHOD, SHIPPING_CHARGE, TOTAL)) extra.addProperty(k, p(k));
        String customer = str(c, "name");
        String createdBy = p("user_name").isEmpty() ? customer : p("user_name");
        JsonObject order = s.addOrder(customer, name, createdBy, lines, extra, ShopState.now());
        return ok("Order " + str(order, ORDER_NUMBER) + " placed successfully");
    }

    private JsonObject orders() {
        String who = p("customer_id"), type = p("order_type"), from = p("from_date"), to = p("to_date");
        boolean waiter = type.equals("33333") && p("user_type").equalsIgnoreCase("Waiter");
        JsonArray heads = new JsonArray(), lines = new JsonArray();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JsonObject o = s.orders.get(i);
            if (who.isEmpty() || !who.equalsIgnoreCase(str(o, waiter ? CREATED_BY : CUSTOMER))) continue;
            if (!type.equals("33333") && !type.equals(str(o, STATUS))) continue;
            String day = str(o, ORDER_DATE).substring(0, 10);
            if (p("search").equals("search") && (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0)) continue;
            heads.add(pick(o, ORDER_HEAD));
            o.getAsJsonArray("lines").forEach(l -> lines.add(pick(l.getAsJsonObject(), ORDER_LINE)));
        }
        JsonObject r = ok(heads.size() + " orders");
        r.add(ORDER_LIST, heads);
        r.add(LIST_ORDER, lines);
        return r;
    }

    private JsonObject transfer() {
        JsonObject bad = checkPin(p("transfer_member"), p("transfer_member_pin"));
        if (bad != null) return bad;
        JsonObject member = s.customer("name", p("transfer_member"));
        String recipient = p("transfer_member_name").isEmpty() ? str(member, "full_name") : p("transfer_member_name");
        Set<String> numbers = new LinkedHashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(p("order_list_string")).getAsJsonArray()) {
                numbers.add(str(e.getAsJsonObject(), ORDER_NUMBER));
            }
        } catch (RuntimeException e) {
            return fail(400, "Unreadable order list");
        }
        int moved = 0;
        for (JsonObject o : s.orders) {
            if (!numbers.contains(str(o, ORDER_NUMBER)) || !p("user_name").equalsIgnoreCase(str(o, CREATED_BY))) continue;
            o.addProperty(RECIPIENT, recipient);
            o.addProperty(CUSTOMER, str(member, "name"));
            o.addProperty(CUSTOMER_NAME, str(member, "full_name"));
            for (JsonObject t : s.ledger) if (str(t, INVOICE_NUMBER).equals(str(o, ORDER_NUMBER))) t.addProperty(CUSTOMER, str(member, "name"));
            moved++;
        }
        return moved == 0 ? fail(404, "No invoice of yours was selected") : ok(moved + " invoice(s) transferred to " + recipient);
    }

    private JsonObject card(String no) {
        for (JsonObject c : s.cashCards) if (str(c, "card_no").equalsIgnoreCase(no.trim())) return c;
        return null;
    }

    private JsonObject cashCard() {
        JsonObject c = card(p("cashCardNo"));
        if (c == null) return fail(404, "Card not found");
        JsonObject r = ok("Card verified");
        r.addProperty(BALANCE, num(c, "balance"));
        return r;
    }

    private JsonObject pay() {
        JsonObject c = s.customer("name", p("customer"));
        if (c == null) return fail(404, "Customer not found");
        double amount = ShopState.round(parse(p("payTotal")));
        if (amount <= 0) return fail(400, "Invalid payment amount");
        String details = switch (p("paymentType")) {
            case "CASH_CARD" -> "Cash card " + p("cashCardNo");
            case "CARD" -> ("Card " + p("cardType") + " " + p("bankName") + " " + p("chequeNo")).trim();
            default -> "Payment by CASH";
        };
        if (p("paymentType").equals("CASH_CARD")) {
            JsonObject card = card(p("cashCardNo"));
            if (card == null) return fail(404, "Card not found");
            if (num(card, "balance") < amount) return fail(400, "Insufficient cash card balance");
            card.addProperty("balance", ShopState.round(num(card, "balance") - amount));
        }
        s.addLedger(str(c, "name"), ShopState.now(), s.nextReceipt(), details, "Receive", amount);
        double left = amount;
        for (JsonObject o : s.orders.stream().sorted(Comparator.comparing(o -> str(o, ORDER_DATE))).toList()) {
            boolean open = str(o, STATUS).equals("0") || str(o, STATUS).equals("1");
            if (open && str(o, CUSTOMER).equals(str(c, "name")) && num(o, AMOUNT) <= left) {
                o.addProperty(STATUS, "3");
                left -= num(o, AMOUNT);
            }
        }
        return ok("Payment of " + amount + " BDT received");
    }

    private JsonObject history() {
        JsonArray rows = new JsonArray();
        double balance = 0;
        for (JsonObject t : s.ledger.stream().sorted(Comparator.comparing(t -> str(t, TIME_DATE))).toList()) {
            if (!str(t, CUSTOMER).equalsIgnoreCase(p("customer_id")) || p("customer_id").isEmpty()) continue;
            boolean credit = List.of("Receive", "SalesReturn", "ReceiveRent", "Discount Given").contains(str(t, TYPE));
            balance += credit ? -(num(t, AMOUNT) + num(t, CHEQUE_REALIZED)) : num(t, AMOUNT) + num(t, CHEQUE_CLEAR);
            JsonObject row = t.deepCopy();
            row.remove(CUSTOMER);
            row.addProperty(DEB_CU_BALANCE, ShopState.round(balance));
            rows.add(row);
        }
        JsonObject r = ok(rows.size() + " transactions");
        r.add("transaction_list", rows);
        return r;
    }

    private JsonObject recipes() {
        JsonArray cards = s.seed.getAsJsonObject("recipes").getAsJsonArray(p("productName"));
        return list(ok("Recipe card"), "recipes", cards == null ? new JsonArray() : cards);
    }

    private JsonObject saleProducts() {
        JsonArray rows = new JsonArray();
        for (JsonObject x : s.products) {
            JsonObject row = new JsonObject();
            for (String k : List.of("id", "name", "names")) row.addProperty(k, str(x, k));
            rows.add(row);
        }
        return list(ok("Products loaded"), PRODUCT_LIST, rows);
    }

    // ---- support

    private JsonObject bought() {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject o : s.orders.stream().sorted(Comparator.comparing(o -> str(o, ORDER_DATE))).toList()) {
            if (p("customer_id").isEmpty() || !str(o, CUSTOMER).equalsIgnoreCase(p("customer_id"))) continue;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject x = s.product("name", str(e.getAsJsonObject(), PRODUCT_CODE));
                if (rows.containsKey(str(x, "name"))) continue;
                String months = str(x, "item_service"), date = str(o, ORDER_DATE);
                JsonObject row = new JsonObject();
                row.addProperty("product", str(x, "name"));
                row.addProperty("names", str(x, "names"));
                row.addProperty("batch", str(o, ORDER_NUMBER));
                row.addProperty("warranty", str(x, "guarantee"));
                row.addProperty("description", str(x, "features"));
                row.addProperty("item_service", months);
                row.addProperty("service_date", months.isEmpty() ? ""
                        : LocalDate.parse(date.substring(0, 10)).plusMonths((long) parse(months)).toString());
                row.addProperty("entry_time", date);
                rows.put(str(x, "name"), row);
            }
        }
        return list(ok(rows.size() + " products"), "product_list", rows.values());
    }

    private JsonObject complaintOptions() {
        JsonObject options = s.seed.getAsJsonObject("complaint_options");
        String id = p("product_id").trim();
        JsonObject r = ok("Complaint options");
        r.addProperty("support_list", str(options, options.has(id) ? id : "default"));
        return r;
    }

    private JsonObject addTicket() {
        if (p("customer").isEmpty()) return fail(401, "Please login first");
        if (p("first_date").isEmpty()) return fail(400, "Please choose a first priority date");
        JsonObject t = new JsonObject();
        for (String k : List.of("customer", "mobile", "product", "complaint_list")) t.addProperty(k, p(k));
        t.addProperty("product_detail", p("product_details"));
        t.addProperty("message", p("comments"));
        t.addProperty("priority1", p("first_date"));
        t.addProperty("priority2", p("second_date").isEmpty() ? ShopState.NULL_DATE : p("second_date"));
        t.addProperty("priority3", p("third_date").isEmpty() ? ShopState.NULL_DATE : p("third_date"));
        t.addProperty("sent", ShopState.now());
        t.addProperty("support", "1");
        s.tickets.add(t);
        return ok("Your complaint has been submitted");
    }

    private List<JsonObject> tickets() {
        return s.tickets.stream().filter(t -> !p("customer_id").isEmpty() && str(t, "customer").equalsIgnoreCase(p("customer_id")))
                .sorted(Comparator.comparing(t -> str(t, "sent"))).toList();
    }

    private JsonObject chatTypes() {
        JsonArray rows = new JsonArray();
        tickets().stream().map(t -> str(t, "product_detail")).distinct().forEach(d -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(rows.size() + 1));
            row.addProperty("product_detail", d);
            rows.add(row);
        });
        JsonObject r = ok(rows.size() + " chats");
        r.add("chat_type_list", rows);
        return r;
    }

    private JsonObject thread() {
        String type = p("chat_type");
        return list(ok("Support messages"), "support_list", tickets().stream()
                .filter(t -> type.isEmpty() || type.equals(str(t, "product_detail"))).map(t -> pick(t, TICKET)).toList());
    }
}
