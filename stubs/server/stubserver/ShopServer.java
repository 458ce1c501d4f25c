// Stand-in for the shop's backend (its PHP API and its upload folders), which can't be had here: an
// in-process HTTP server that routes on the last path segment. The app's https URLs, whatever their host,
// are redirected to it with the same path and query, so its answers name the app's own hosts
// (API base https://shop.example/api/, images under ApiUrl.IMAGE_PATH).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final ShopState state = new ShopState();
    private final Endpoints endpoints = new Endpoints(state);

    /** Starts on a free loopback port and returns it, for the redirect of the app's https requests. */
    public int start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    /** The page_status the base-path call answers: "1" welcome, "4" login wall, anything else the shop. */
    public void setPageStatus(String pageStatus) {
        state.pageStatus = pageStatus;
    }

    /** A product's stored row, live: a test changes it to arrange a case and puts it back. */
    public JsonObject product(String id) {
        synchronized (state) {
            return state.product("id", id);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            byte[] body;
            if (file.matches("(?i).+\\.(png|jpe?g|gif|webp)")) {
                body = png(file);
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Map<String, String> params = params(ex);
                JsonObject answer;
                synchronized (state) {
                    try {
                        answer = endpoints.answer(file, params);
                    } catch (RuntimeException e) {
                        answer = Endpoints.fail(500, "Server error: " + e);
                    }
                }
                body = GSON.toJson(answer).getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            }
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** Query string and body (form or JSON object) merged; the body wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            decode(body, params);
        }
        return params;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) into.put(unescape(key), unescape(value));
        }
    }

    private static String unescape(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s.replace('+', ' ');
        }
    }

    /** A solid square whose colour follows the file name, so different pictures tell apart. */
    private static byte[] png(String file) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.45f, 0.9f).getRGB();
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
