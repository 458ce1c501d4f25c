/*
 * Two-way result callback: onSuccess gets a parsed JSONObject and may throw JSONException, while
 * onError gets a message string.
 */
package com.dranotor.online.shop.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface VolleyCallback {
    void onSuccess(JSONObject jsonObject) throws JSONException;

    void onError(String message) throws Exception;
}
