/*
 * A JsonObjectRequest subclass that adds no behaviour: its one constructor passes the method, URL,
 * JSON body and both listeners unchanged to Volley's superclass.
 */
package com.dranotor.online.shop.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class CustomJSONObjectRequest extends JsonObjectRequest {

    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
