// Part of the stand-in for the shop's backend, which can't be had here: its database, held in memory
// and seeded from stubs/seed.json (catalogue, customers, orders, ledger, reviews, support tickets).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static stubserver.Keys.*;

final class ShopState {
    static final String NULL_DATE = "0000-00-00 00:00:00";
    /** The app's ApiUrl.IMAGE_PATH; product photos, gallery and category images are served under it. */
    static final String GALLERY = "https://shop.example/upload/gallery/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject seed;
    final List<JsonObject> products = new ArrayList<>();
    final List<JsonObject> customers = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> ledger = new ArrayList<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> tickets = new ArrayList<>();
    final List<JsonObject> cashCards = new ArrayList<>();
    String pageStatus = "2";
    private int orderSeq = 1000, receiptSeq = 100;

    ShopState() {
        try (Reader in = Files.newBufferedReader(Path.of("stubs/seed.json"))) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/seed.json", e);
        }
        for (JsonElement p : seed.getAsJsonArray("products")) {
            JsonObject row = seed.getAsJsonObject("product_defaults").deepCopy();
            p.getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            products.add(row);
        }
        for (JsonElement c : seed.getAsJsonArray("customers")) addCustomer(c.getAsJsonObject());
        all("reviews", reviews);
        all("tickets", tickets);
        all("cash_cards", cashCards);
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            List<Line> lines = new ArrayList<>();
            for (JsonElement l : o.getAsJsonArray("lines")) {
                JsonObject p = product("id", l.getAsJsonArray().get(0).getAsString());
                lines.add(new Line(p, l.getAsJsonArray().get(1).getAsInt(), currentPrice(p)));
            }
            JsonObject c = customer("name", str(o, CUSTOMER));
            JsonObject order = addOrder(str(c, "name"), str(c, "full_name"), str(o, CREATED_BY), lines, o, str(o, ORDER_DATE));
            order.addProperty(STATUS, str(o, STATUS));
        }
        for (JsonElement e : seed.getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            addLedger(str(p, CUSTOMER), str(p, TIME_DATE), "RCV-" + receiptSeq++, str(p, DETAILS), "Receive", p.get(AMOUNT).getAsDouble());
        }
    }

    private void all(String key, List<JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.add(e.getAsJsonObject().deepCopy());
    }

    JsonObject addCustomer(JsonObject fields) {
        JsonObject c = seed.getAsJsonObject("customer_defaults").deepCopy();
        fields.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
        c.addProperty("id", String.valueOf(customers.size() + 1));
        customers.add(c);
        return c;
    }

    JsonObject customer(String key, String value) {
        for (JsonObject c : customers) if (!value.isEmpty() && value.equalsIgnoreCase(str(c, key))) return c;
        return null;
    }

    JsonObject product(String key, String value) {
        for (JsonObject p : products) if (value.equalsIgnoreCase(str(p, key))) return p;
        return null;
    }

    static double currentPrice(JsonObject p) {
        double price = num(p, "price");
        return round(price - price * num(p, "online_discount") / 100);
    }

    /**
     * A product with the raw keys the app reads: for a home slider row (slider) as AllProductFragment.makeSliderList
     * reads it, with the photo's bare file name; otherwise as model.Products reads it, with the photo's URL.
     */
    static JsonObject productRow(JsonObject p, boolean slider) {
        JsonObject r = pick(p, PRODUCT);
        if (slider) {
            for (String k : SLIDER_TERMS) r.add(k, p.get(k));
            return r;
        }
        r.addProperty("photo", GALLERY + str(p, "photo"));
        for (String k : PRODUCT_EXTRA) r.add(k, p.get(k));
        r.addProperty(LOCATION_BALANCE, String.valueOf(Math.round(num(p, "qty_left"))));
        JsonObject tp = new JsonObject();
        for (int i = 0; i < TERMS_FIELDS.size(); i++) tp.add(TERMS_FIELDS.get(i), p.get(SLIDER_TERMS.get(i)));
        r.add(TERMS_POLICIES, tp);
        return r;
    }

    record Line(JsonObject product, int qty, double price) {
    }

    /** Creates an order with status "0" (New) and its "Sales" ledger entry; extra carries the delivery fields. */
    JsonObject addOrder(String customer, String customerName, String createdBy, List<Line> lines, JsonObject extra, String date) {
        String number = "ORD-" + orderSeq++;
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray();
        double amount = 0;
        int qty = 0;
        for (Line l : lines) {
            JsonObject row = new JsonObject();
            row.addProperty(ORDER_NUMBER, number);
            row.addProperty(ORDER_DATE, date);
            row.addProperty(PRODUCT_CODE, str(l.product, "name"));
            row.addProperty(PRODUCT_NAME, str(l.product, "names"));
            row.addProperty(QUANTITY, l.qty);
            row.addProperty(PRICE, l.price);
            row.addProperty(AMOUNT, round(l.qty * l.price));
            rows.add(row);
            amount += l.qty * l.price;
            qty += l.qty;
        }
        o.addProperty(ORDER_NUMBER, number);
        o.addProperty(ORDER_DATE, date);
        o.addProperty(STATUS, "0");
        o.addProperty(CUSTOMER, customer);
        o.addProperty(CUSTOMER_NAME, customerName);
        o.addProperty(QUANTITY, qty);
        o.addProperty(AMOUNT, round(amount));
        o.addProperty(RECIPIENT, "");
        o.addProperty(ADDRESS1, str(extra, "address"));
        o.addProperty(ADDRESS2, String.join(", ", Stream.of(str(extra, "city"), str(extra, "district"), str(extra, "country"))
                .filter(s -> !s.isEmpty()).toList()));
        o.addProperty(RECIPIENT_PHONE, str(extra, "phone"));
        for (String k : List.of(ORDER_TYPE, HOME_DELIVERY_TYPE, DINE_IN_TABLE, PAYMENT_METHOD)) o.addProperty(k, str(extra, k));
        double total = extra.has(TOTAL) ? parse(str(extra, TOTAL)) : amount;
        o.addProperty(SHIPPING_CHARGE, extra.has(SHIPPING_CHARGE) ? str(extra, SHIPPING_CHARGE) : "0");
        o.addProperty(TOTAL, String.valueOf(round(total)));
        o.addProperty(CREATED_BY, createdBy);
        o.add("lines", rows);
        orders.add(o);
        if (!customer.isEmpty()) addLedger(customer, date, number, "Order " + number, "Sales", total);
        return o;
    }

    void addLedger(String customer, String date, String invoice, String details, String type, double amount) {
        JsonObject t = new JsonObject();
        t.addProperty(CUSTOMER, customer);
        t.addProperty(TIME_DATE, date);
        t.addProperty(INVOICE_NUMBER, invoice);
        t.addProperty(DETAILS, details);
        t.addProperty(TYPE, type);
        t.addProperty(AMOUNT, round(amount));
        for (String k : List.of(CHEQUE_DEPOSIT, CHEQUE_ISSUED, CHEQUE_REALIZED, CHEQUE_CLEAR)) t.addProperty(k, 0);
        ledger.add(t);
    }

    String nextReceipt() {
        return "RCV-" + receiptSeq++;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JsonObject pick(JsonObject o, List<String> keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, o.get(k));
        return r;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        return parse(str(o, key));
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
