/*
 * Holds one lazily created Volley request queue in a static singleton; the context of the first
 * getInstance call builds it, and later calls ignore their argument.
 */
package com.dranotor.online.shop.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app.
 */
public class VolleyController {

    private static VolleyController instance;
    private final RequestQueue requestQueue;

    private VolleyController(Context context) {
        // The application context is used so the long-lived queue never keeps an activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot both see null and build two queues.
     */
    public static synchronized VolleyController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyController(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
