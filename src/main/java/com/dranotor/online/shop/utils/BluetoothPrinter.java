/*
 * Builds receipt text with fixed-width string helpers and sends it to a bonded Bluetooth printer.
 * printInvoiceTransfer checks the adapter and bonded devices, then prints directly when exactly
 * one is bonded or opens a chooser when several are. print opens an RFCOMM socket on a worker
 * thread, writes an init command followed by the text, and posts the outcome back through
 * mainHandler. The formatting helpers only build strings, so a receipt is assembled from them
 * first and passed to one print call.
 */
package com.dranotor.online.shop.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dranotor.online.shop.R;
import com.dranotor.online.shop.listeners.PrintListener;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Formats a receipt for a 32-column ESC/POS printer and sends it to a paired Bluetooth printer
 * over SPP. With more than one paired device the user picks one. Listener calls run on the main
 * thread.
 */
public class BluetoothPrinter {

    /**
     * Service record UUID the RFCOMM socket connects to; the printer must offer a serial port
     * service under it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String ESC = "\u001B";
    /**
     * ESC @ resets the printer's modes; print prepends it so each job starts from defaults.
     */
    private static final String INIT = ESC + "@";
    /**
     * ESC a n sets justification, with 0 for left and 1 for centre.
     */
    private static final String ALIGN_LEFT = ESC + "a" + (char) 0;
    private static final String ALIGN_CENTER = ESC + "a" + (char) 1;
    /**
     * ESC ! n selects the print mode: 0 clears every mode bit, and 0x30 sets the double-height
     * (0x10) and double-width (0x20) bits.
     */
    private static final String FONT_NORMAL = ESC + "!" + (char) 0;
    private static final String FONT_LARGE = ESC + "!" + (char) 0x30;

    private final Context context;
    private final View anchor;
    /**
     * Bound to the main looper, so posts from the print thread reach the listener on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param anchor the view a successful print is reported on
     */
    public BluetoothPrinter(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * A whole line, centred in double size; the font and alignment are reset after it.
     */
    public String getDataCenterFontLarge(String text) {
        return ALIGN_CENTER + FONT_LARGE + text + "\n" + FONT_NORMAL + ALIGN_LEFT;
    }

    /**
     * Pads only on the left and adds no trailing spaces; any odd leftover space falls to the
     * right. For example, "ABC" in width 10 gets (10 − 3) / 2 = 3 spaces in front. Text as long as
     * the width or longer comes back whole and uncut.
     */
    public String getDataCenter(String text, int width) {
        text = text == null ? "" : text;
        if (text.length() >= width) {
            return text;
        }
        return spaces((width - text.length()) / 2) + text;
    }

    /**
     * Left-aligned, padded or cut to exactly width characters.
     */
    public String getDataLeft(String text, int width) {
        text = text == null ? "" : text;
        // For example, "Tea" in width 5 becomes "Tea  ", and "Biscuits" in width 5 becomes
        // "Biscu".
        if (text.length() > width) {
            return text.substring(0, width);
        }
        return text + spaces(width - text.length());
    }

    /**
     * One line per index: the left entry in leftWidth columns, a space, then the right entry cut
     * to rightWidth. Every line ends with "\n".
     */
    public String buildSideBySideRows(String[] left, int leftWidth, String[] right, int rightWidth) {
        StringBuilder rows = new StringBuilder();
        // Neither array may be null; a null left entry is blanked by getDataLeft and a null right
        // entry here. For example, left {"Rice","Oil"}, right {"2 kg"}, leftWidth 6 and rightWidth
        // 3 give "Rice   2 k\n" and "Oil    \n". Each line is at most leftWidth + 1 + rightWidth
        // characters, so leftWidth + rightWidth = 31 fills 32 columns.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            String l = i < left.length ? left[i] : "";
            String r = i < right.length && right[i] != null ? right[i] : "";
            rows.append(getDataLeft(l, leftWidth)).append(' ')
                    .append(r.length() > rightWidth ? r.substring(0, rightWidth) : r).append('\n');
        }
        return rows.toString();
    }

    /**
     * The label on the left and the value right-aligned, width characters in all.
     */
    public String formatTwoColumns(String left, String right, int width) {
        // Neither argument may be null. For example, "Total" and "120.00" in width 32 give a gap
        // of 32 − 5 − 6 = 21 spaces.
        int gap = width - left.length() - right.length();
        // For example, a 30-character label with "99.00" in width 32 gives a gap of −3, so the
        // label is cut to 26 characters and the line is 26 + 1 + 5 = 32. When right alone is at
        // least width long, the label becomes empty and the line is one space plus right.
        if (gap < 1) {
            left = left.substring(0, Math.max(0, width - right.length() - 1));
            gap = 1;
        }
        return left + spaces(gap) + right;
    }

    /**
     * Each check that stops here still reports through failed, so the listener hears back on the
     * main thread. A chooser dismissed without a pick reports nothing.
     */
    public void printInvoiceTransfer(String text, PrintListener listener) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            failed(listener, "Bluetooth is not available on this device");
            return;
        }
        if (!adapter.isEnabled()) {
            failed(listener, "Bluetooth is off, turn it on and try again");
            return;
        }
        try {
            // Copying the bonded set into a list gives the chooser a fixed index for each device.
            // On newer Android versions, reading bonded devices without the Bluetooth connect
            // permission throws SecurityException, which the catch below turns into a message.
            List<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());
            if (devices.isEmpty()) {
                failed(listener, "No paired printer found, pair the printer in the Bluetooth settings");
            } else if (devices.size() == 1) {
                print(devices.get(0), text, listener);
            } else {
                choosePrinter(devices, text, listener);
            }
        } catch (SecurityException e) {
            failed(listener, "Bluetooth permission is not granted");
        }
    }

    private void choosePrinter(List<BluetoothDevice> devices, String text, PrintListener listener) {
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = devices.get(i);
            // getName can return null, so the hardware address labels that row instead. This loop
            // runs inside printInvoiceTransfer's try, so a SecurityException here is reported
            // there too.
            names[i] = device.getName() == null ? device.getAddress() : device.getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_printer)
                .setItems(names, (dialog, which) -> print(devices.get(which), text, listener))
                .show();
    }

    private void print(BluetoothDevice device, String text, PrintListener listener) {
        // connect blocks, so it runs on a new thread; try-with-resources closes the socket after
        // the write or on any failure.
        new Thread(() -> {
            try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID)) {
                socket.connect();
                OutputStream out = socket.getOutputStream();
                // ISO-8859-1 turns each char from 0 to 255 into one byte, so the control
                // characters built from (char) values go out unchanged; characters outside that
                // range are sent as '?'.
                out.write((INIT + text).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                mainHandler.post(() -> {
                    // A caller may have left its screen before the print ends (a payment does).
                    if (anchor.isAttachedToWindow()) Common.snackBarMsg(anchor, "Printed successfully");
                    // The listener is called even when the anchor has left its window, so a
                    // listener cannot count on the caller's views still being on screen.
                    listener.onPrintSuccess();
                });
            } catch (IOException | SecurityException e) {
                Logger.error("BluetoothPrinter", e.toString());
                failed(listener, "Could not print: " + e.getMessage());
            }
        }).start();
    }

    /**
     * Posting keeps listener calls on the main thread whether the failure arises on the caller's
     * thread or on the print thread.
     */
    private void failed(PrintListener listener, String reason) {
        mainHandler.post(() -> listener.onPrintFailed(reason));
    }

    /**
     * Returns "" for zero or negative counts, as when getDataLeft gets text that exactly fills the
     * width.
     */
    private static String spaces(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
