/*
 * A VolleyError built from a message text alone, with no network response attached.
 */
package com.dranotor.online.shop.networks.volley;

import com.android.volley.VolleyError;

public class HttpError extends VolleyError {

    public HttpError(String message) {
        super(message);
    }
}
