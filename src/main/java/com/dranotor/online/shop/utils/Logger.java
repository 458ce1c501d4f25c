/*
 * Writes an error-level entry with the given tag through Android's Log.e.
 */
package com.dranotor.online.shop.utils;

import android.util.Log;

public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
