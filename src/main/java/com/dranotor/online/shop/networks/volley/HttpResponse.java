/*
 * Callback that receives either an error message or a successful result string.
 */
package com.dranotor.online.shop.networks.volley;

public interface HttpResponse {
    void onError(String error);

    void onSuccess(String result);
}
