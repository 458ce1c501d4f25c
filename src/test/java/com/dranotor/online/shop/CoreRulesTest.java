package com.dranotor.online.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dranotor.online.shop.cart.Cart;
import com.dranotor.online.shop.cart.CartHelper;
import com.dranotor.online.shop.cart.ProductNotFoundException;
import com.dranotor.online.shop.listeners.PrintListener;
import com.dranotor.online.shop.model.ProductRemark;
import com.dranotor.online.shop.model.Products;
import com.dranotor.online.shop.model.Users;
import com.dranotor.online.shop.networks.volley.ErrorCode;
import com.dranotor.online.shop.networks.volley.HttpError;
import com.dranotor.online.shop.networks.volley.HttpRequest;
import com.dranotor.online.shop.networks.volley.HttpResponse;
import com.dranotor.online.shop.networks.volley.HttpUtil;
import com.dranotor.online.shop.utils.BluetoothPrinter;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Common;
import com.dranotor.online.shop.utils.Formatter;
import com.dranotor.online.shop.view.activity.MainActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The rules of the core classes, through the app's own callers where there are any. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private static Products product(int id, String names, double price, double discount, double taxRate) {
        Products p = new Products();
        p.setId(id);
        p.setNames(names);
        p.setOldPrice(price);
        p.setOnlineDiscount(discount);
        p.setTaxRate(taxRate);
        return p;
    }

    @Test
    public void cartTotalsQuantitiesMinusAndRemoval() {
        CartHelper.getCart().clear();
        MainActivity main = (MainActivity) ShopHarness.launch("2");
        Products rice = product(1, "Rice", 200, 10, 5);
        Products tea = product(2, "Tea", 50, 0, 0);
        main.addToCart(3, rice, null);
        main.addToCart(1, tea, null);
        main.addToCart(-1, product(1, "Rice", 200, 10, 5), null);
        Cart cart = CartHelper.getCart();
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_cart_product_count)).getText().toString());
        assertEquals(List.of(rice, tea), new ArrayList<>(cart.getItemWithQuantity().keySet()));
        assertEquals(3, cart.getTotalQuantity());
        assertEquals(410.0, cart.getTotalPrice().doubleValue(), 1e-9);
        assertEquals(18.0, cart.getTotalTax().doubleValue(), 1e-9);
        assertEquals(360.0, cart.getCost(rice).doubleValue(), 1e-9);
        assertEquals(18.0, cart.getTaxPrice(rice).doubleValue(), 1e-9);

        cart.remove(tea);
        main.addToCart(-1, null, null);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_cart_product_count)).getText().toString());
        assertEquals(2, cart.getTotalQuantity());
        assertEquals(360.0, cart.getTotalPrice().doubleValue(), 1e-9);
        assertEquals(18.0, cart.getTotalTax().doubleValue(), 1e-9);
        assertThrows(ProductNotFoundException.class, () -> cart.getCost(tea));
        main.addToCart(-2, rice, null);
        assertTrue(cart.getItemWithQuantity().isEmpty());
    }

    private static VolleyError serverError(String body) {
        return new ServerError(new NetworkResponse(500, body.getBytes(StandardCharsets.UTF_8),
                false, 0, new ArrayList<>()));
    }

    @Test
    public void volleyErrorsBecomeMessages() {
        assertEquals("Out of stock", HttpUtil.parseVolleyError(serverError("{\"message\":\"Out of stock\"}")));
        assertEquals("Bad token", HttpUtil.parseVolleyError(serverError("{\"error_description\":\"Bad token\"}")));
        assertEquals("Name taken", HttpUtil.parseVolleyError(serverError("{\"errors\":[{\"message\":\"Name taken\"}]}")));
        for (String body : new String[]{"{\"status\":\"0\"}", "{\"errors\":[]}", "<html>502</html>"}) {
            assertEquals(body, ErrorCode.SERVER_ERROR, HttpUtil.parseVolleyError(serverError(body)));
        }
        assertEquals(ErrorCode.SERVER_ERROR, HttpUtil.parseVolleyError(new ServerError()));

        assertEquals(ErrorCode.IS_NOT_NETWORK, HttpUtil.parseVolleyError(new NoConnectionError()));
        assertEquals(ErrorCode.AUTH_FAILED, HttpUtil.parseVolleyError(new AuthFailureError()));
        assertEquals(ErrorCode.CONNECTION_TIMEOUT, HttpUtil.parseVolleyError(new TimeoutError()));
        assertEquals(ErrorCode.PARSE_DATA_ERROR, HttpUtil.parseVolleyError(new ParseError()));
        assertEquals("Card declined", HttpUtil.parseVolleyError(new HttpError("Card declined")));
        assertEquals(ErrorCode.REQUEST_ERROR, HttpUtil.parseVolleyError(new HttpError("")));
        assertEquals(ErrorCode.REQUEST_ERROR, HttpUtil.parseVolleyError(new VolleyError("other")));
    }

    @Test
    public void httpRequestGetPostErrorAndOffline() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] out = (fail ? "{\"message\":\"Out of stock\"}" : "ok").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        HttpResponse record = new HttpResponse() {
            @Override
            public void onError(String error) {
                answers.add("error " + error);
            }

            @Override
            public void onSuccess(String result) {
                answers.add("ok " + result);
            }
        };
        try {
            Map<String, String> query = new LinkedHashMap<>();
            query.put("q", "green%20tea");
            query.put("page", "2");
            HttpRequest.GET(context, base + "/products", query, record);
            assertTrue(ShopHarness.waitFor(() -> answers.size() == 1));
            assertEquals("GET q=green%20tea&page=2 ", seen.get(0));
            assertEquals("ok ok", answers.get(0));

            Map<String, String> form = new HashMap<>();
            form.put("name", "Ann Lee");
            form.put("note", null);
            HttpRequest.POST(context, base + "/login", form, record);
            assertTrue(ShopHarness.waitFor(() -> answers.size() == 2));
            String post = seen.get(1);
            assertTrue(post, post.startsWith("POST null ") && post.contains("name=Ann+Lee") && post.contains("note="));

            HttpRequest.GET(context, base + "/fail", null, record);
            assertTrue(ShopHarness.waitFor(() -> answers.size() == 3));
            assertEquals("error Out of stock", answers.get(2));

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            HttpRequest.POST(context, base + "/login", form, record);
            ShopHarness.settle();
            assertEquals(3, seen.size());
            assertEquals(3, answers.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reviewTimeAndSupportRemarkText() {
        assertEquals("April 22, 2024 12:15:00 PM", Formatter.stringToDateTime("2024-04-22 12:15:00"));
        assertEquals("", new ProductRemark("General Query", "", "General Query", "", "", "", "", "").toString());
    }

    @Test
    public void checkerUtilsChecks() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        String[][] cases = {{"", "Mobile is empty"}, {"   ", "Mobile is empty"},
                {" 12 ", "Mobile must be minimum 3 characters"}, {"123456", "Mobile must be maximum 5 characters"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            assertFalse(c[0], CheckerUtils.isValid(field, "Mobile", 3, 5));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        field.setText("12345");
        assertTrue(CheckerUtils.isValid(field, "Mobile", 3, 5));
        assertTrue(CheckerUtils.isEmpty((String) null));
        assertTrue(CheckerUtils.isEmpty(""));
        assertFalse(CheckerUtils.isEmpty("0"));
    }

    @Test
    public void sessionRoundTripAndLogout() {
        Users user = new Gson().fromJson("{\"name\":\"C-1001\",\"full_name\":\"Ann Lee\",\"user_type\":\"waiter\","
                + "\"mobile\":\"01710000000\",\"user_location\":\"Dhaka\",\"cash_name\":\"Till 2\","
                + "\"print_com\":\"Shop\",\"print_add_1\":\"Road 1\",\"print_add_2\":\"Block B\","
                + "\"print_add_3\":\"Dhaka\",\"print_add3\":\"0170\"}", Users.class);
        Activity activity = ShopHarness.launch("2");
        assertFalse(Apps.checkSession());
        Apps.saveToSession(user, "secret");
        assertTrue(Apps.checkSession());
        SharedPreferences session = activity.getSharedPreferences("session", Context.MODE_PRIVATE);
        String[][] keys = {{"userName", "C-1001"}, {"fullName", "Ann Lee"}, {"userType", "waiter"},
                {"mobile", "01710000000"}, {"user_location", "Dhaka"}, {"cash_name", "Till 2"},
                {"print_com", "Shop"}, {"print_add_1", "Road 1"}, {"print_add_2", "Block B"},
                {"print_add_3", "Dhaka"}, {"print_add3", "0170"}};
        for (String[] k : keys) assertEquals(k[0], k[1], session.getString(k[0], null));

        CartHelper.getCart().add(product(1, "Rice", 200, 0, 0), 1);
        Common.logout((AppCompatActivity) activity, "Log out?");
        ShopHarness.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShopHarness.idle();
        assertFalse(Apps.checkSession());
        assertNull(session.getString("print_com", null));
        assertTrue(CartHelper.getCart().getItemWithQuantity().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerFormatting() {
        BluetoothPrinter printer = new BluetoothPrinter(RuntimeEnvironment.getApplication(), null);
        assertEquals("Qty/Amt   ", printer.getDataLeft("Qty/Amt", 10));
        assertEquals("Product/Se", printer.getDataLeft("Product/Service", 10));
        assertEquals("   Phone", printer.getDataCenter("Phone", 11));
        assertEquals("A long shop name", printer.getDataCenter("A long shop name", 10));
        assertEquals("Total          120.00", printer.formatTwoColumns("Total", "120.00", 21));
        assertEquals("Shipping 12.5", printer.formatTwoColumns("Shipping charge", "12.5", 13));
        assertEquals("1.Green tea leaves pa 2\n"
                        + "2024-01-02            1234567890\n",
                printer.buildSideBySideRows(new String[]{"1.Green tea leaves pack", "2024-01-02"}, 21,
                        new String[]{"2", "12345678901"}, 10));
        assertEquals("\u001Ba\u0001\u001B!0Shop\n\u001B!\u0000\u001Ba\u0000", printer.getDataCenterFontLarge("Shop"));
    }

    private static final class Outcome implements PrintListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onPrintSuccess() {
            results.add("success");
        }

        @Override
        public void onPrintFailed(String failedReason) {
            results.add(failedReason);
        }
    }

    private static String print(BluetoothPrinter printer, String text) {
        Outcome outcome = new Outcome();
        printer.printInvoiceTransfer(text, outcome);
        assertTrue(ShopHarness.waitFor(() -> !outcome.results.isEmpty()));
        return outcome.results.get(0);
    }

    @Test
    public void printToPairedPrinterAndItsFailures() throws Exception {
        Activity activity = ShopHarness.launch("2");
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothPrinter printer = new BluetoothPrinter(activity, activity.findViewById(R.id.frame_container));

        shadowOf(adapter).setEnabled(false);
        assertEquals("Bluetooth is off, turn it on and try again", print(printer, "x"));
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("No paired printer found, pair the printer in the Bluetooth settings", print(printer, "x"));

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Set.of(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        assertEquals("success", print(printer, "Order No : 7\n"));
        InputStream written = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[written.available()];
        assertEquals(bytes.length, written.read(bytes));
        assertEquals("\u001B@Order No : 7\n", new String(bytes, StandardCharsets.ISO_8859_1));
        ShopHarness.idle();
        TextView snack = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Printed successfully", snack.getText().toString());

        shadowOf(socket).setConnectException(new IOException("Printer is out of reach"));
        assertEquals("Could not print: Printer is out of reach", print(printer, "x"));
    }
}
