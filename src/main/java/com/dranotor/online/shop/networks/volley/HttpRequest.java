/*
 * Sends GET and POST calls through the app's shared Volley queue. GET folds the params into the
 * URL's query and POST copies them into a form body, and both then go through send, which checks
 * connectivity, builds an uncached StringRequest and routes the raw reply text to onSuccess or a
 * parsed error to onError.
 */
package com.dranotor.online.shop.networks.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dranotor.online.shop.utils.NetworkConfig;
import com.dranotor.online.shop.utils.VolleyController;

import java.util.HashMap;
import java.util.Map;

/**
 * Offline, no request is made and neither callback runs.
 */
public class HttpRequest {

    /**
     * Params are appended as k=v&k=v as the callers give them, with no encoding of its own
     * (ProductByPClassFragment hands in spaces already as "+").
     */
    public static void GET(Context context, String url, Map<String, String> params, HttpResponse response) {
        // Pairs follow the map's iteration order; a LinkedHashMap {a=1, b=null} turns the url into
        // url?a=1&b=.
        if (params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
            // Assumes the url carries no query string of its own.
            url = url + "?" + query;
        }
        // For GET the body is null, so getParams returns null and Volley writes no form body.
        send(context, Request.Method.GET, url, null, response);
    }

    /**
     * Params go in a form body; null values are sent as "".
     */
    public static void POST(Context context, String url, Map<String, String> params, HttpResponse response) {
        // A fresh map is filled, so null values can become "" without touching the caller's map.
        Map<String, String> body = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(context, Request.Method.POST, url, body, response);
    }

    private static void send(Context context, int method, String url, Map<String, String> body, HttpResponse response) {
        if (!NetworkConfig.isNetworkAvailable()) {
            return;
        }
        StringRequest request = new StringRequest(method, url, response::onSuccess,
                error -> response.onError(HttpUtil.parseVolleyError(error))) {
            // Volley form-encodes whatever getParams returns; for POST this override is the only
            // way the params reach the request.
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
        // With caching off, every call reaches the server instead of reusing a stored reply.
        request.setShouldCache(false);
        VolleyController.getInstance(context).addToRequestQueue(request);
    }
}
