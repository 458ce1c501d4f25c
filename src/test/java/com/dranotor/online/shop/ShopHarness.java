package com.dranotor.online.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranotor.online.shop.view.activity.SplashActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import stubserver.ShopServer;

/**
 * Does the host's part for the start and the tests: the stub backend on this machine, the app's fixed
 * https hosts pointed at it, the launcher's start of SplashActivity and the activities it starts, and the
 * main looper run until a screen has settled.
 */
public final class ShopHarness {
    /**
     * System property the https handler reads on every connection, so the target port can be
     * switched (see answering) without installing the factory again.
     */
    private static final String PORT = "shop.stub.port";
    private static ShopServer server;
    private static int port;

    private ShopHarness() {
    }

    /**
     * The stub of this Robolectric sandbox. The URL factory is one per JVM: it sends every https host to
     * the port of the sandbox that asked last, with the characters a device's network stack
     * percent-encodes (the JDK's sends them raw) encoded the same way.
     */
    public static synchronized ShopServer server() {
        // Statics live per Robolectric sandbox, so each sandbox starts its own stub once, on its
        // own port.
        if (server == null) {
            server = new ShopServer();
            try {
                port = server.start();
                // URL.setURLStreamHandlerFactory can be set only once per JVM; a second call
                // throws an Error, caught below, and the first sandbox's factory keeps serving.
                // Returning null leaves the JDK's default handler for every protocol but https.
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        StringBuilder file = new StringBuilder();
                        for (char c : u.getFile().toCharArray()) {
                            // Space and these characters become %XX, for example a space becomes
                            // %20 and '"' becomes %22. '%' is not in the set, so text that is
                            // already encoded passes unchanged.
                            if (" \"'<>{}|^`".indexOf(c) >= 0) file.append(String.format("%%%02X", (int) c));
                            else file.append(c);
                        }
                        // Scheme and host are dropped; path and query go by plain http to loopback
                        // on whatever port the property holds when the connection opens.
                        return new URL("http", "127.0.0.1", Integer.getInteger(PORT), file.toString()).openConnection();
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Error factoryAlreadySet) {
                // set by another sandbox's harness
            }
        }
        // Set on every call, because the shared factory must reach this sandbox's port and not the
        // one set by the sandbox before it.
        System.setProperty(PORT, String.valueOf(port));
        return server;
    }

    /**
     * Runs the action with the app's requests going to a server that answers each with this status and body
     * after the delay (a failing or slow backend), then to the stub again. Returns once those answers are
     * sent; the main looper delivers them at the next idle.
     */
    public static void answering(int status, String body, int delayMillis, Runnable action) {
        // Makes sure the factory is installed before the port is switched.
        server();
        HttpServer other;
        try {
            // Port 0 picks a free port.
            other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A pool, so that one delayed answer does not hold back the requests after it.
        other.setExecutor(Executors.newCachedThreadPool());
        other.createContext("/", exchange -> {
            try (exchange) {
                Thread.sleep(delayMillis);
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                // -1 means no body; 0 would start a chunked body of any length.
                exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                exchange.getResponseBody().write(out);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        other.start();
        System.setProperty(PORT, String.valueOf(other.getAddress().getPort()));
        try {
            action.run();
            // About 300 ms (3 × 100) for requests still in flight.
            for (int i = 0; i < 3; i++) sleep(); // lets the requests the action made reach that server
        } finally {
            // Runs even when an assertion in the action fails, so later calls reach the stub
            // again.
            System.setProperty(PORT, String.valueOf(port));
            // Waits at most the delay rounded down to whole seconds plus one for exchanges still
            // running: 2500 ms gives 3 s.
            other.stop(delayMillis / 1000 + 1);
        }
    }

    /** Starts the app as a launcher does, with the given page status, and follows it to its first screen. */
    public static Activity launch(String pageStatus) {
        server().setPageStatus(pageStatus);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return next(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
    }

    /**
     * Signs in on the login wall (page status "4") and returns the MainActivity it opens, once the login's
     * welcome Snackbar has timed out: a Snackbar held back behind a shown one is kept only weakly and can be lost.
     */
    public static Activity signIn(String mobile, String password) {
        Activity auth = launch("4");
        ((TextView) auth.findViewById(R.id.ac_et_mobile)).setText(mobile);
        ((TextView) auth.findViewById(R.id.ac_et_password)).setText(password);
        auth.findViewById(R.id.ac_tv_login).performClick();
        Activity main = next(auth);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return main;
    }

    /** Runs the looper until the activity starts another one, then starts that one as the system does. */
    public static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda. If nothing starts within 10 s, the same
        // activity comes back, and callers check its type.
        if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) return from;
        Activity started = start(next[0]);
        settle();
        return started;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; getComponent() is null otherwise and
            // this throws.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers come on it), for at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // Wall-clock time, because the answers come from real server threads and not from the
        // looper's paused clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles before checking, so answers that are already queued count on the first pass.
            idle();
            if (condition.getAsBoolean()) return true;
            sleep();
        }
        return false;
    }

    /** Runs the looper for a short while, long enough for pending network answers to land. */
    public static void settle() {
        // About 1 s (10 × 100 ms); the last idle delivers what arrived during the last sleep.
        for (int i = 0; i < 10; i++) {
            idle();
            sleep();
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text of the Snackbar now shown in the activity, or null. */
    public static String snackbar(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static Fragment shownFragment(Activity activity, int containerId) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The shown texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden or gone views are skipped along with everything under them.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so blank fields do not show up in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
