/*
 * Turns a Volley error into a message for the user: known error types map to fixed ErrorCode
 * texts, while server errors try to read a message from the JSON response body and fall back to a
 * generic text.
 */
package com.dranotor.online.shop.networks.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dranotor.online.shop.utils.CheckerUtils;
import com.dranotor.online.shop.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * The instanceof chain takes the first matching type, and any error type not listed gets the
     * generic request-failed text.
     */
    public static String parseVolleyError(VolleyError error) {

        String errorMsg;

        if (error instanceof NoConnectionError) {
            errorMsg = ErrorCode.IS_NOT_NETWORK;
        } else if (error instanceof AuthFailureError) {

            errorMsg = ErrorCode.AUTH_FAILED;

        } else if (error instanceof TimeoutError) {
            errorMsg = ErrorCode.CONNECTION_TIMEOUT;

        } else if (error instanceof ParseError) {

            errorMsg = ErrorCode.PARSE_DATA_ERROR;

        } else if (error instanceof ServerError) {
            // A body that is not JSON or lacks the expected keys throws; the failure is logged and
            // replaced by the server text, which is also used when the parse returns null.
            try {
                errorMsg = parseErrorMsg(error) == null ? ErrorCode.SERVER_ERROR : parseErrorMsg(error);
            } catch (Exception e) {
                errorMsg = ErrorCode.SERVER_ERROR;
                Logger.error("HttpUtil", e.toString());
            }
        } else if (error instanceof HttpError) {
            errorMsg = error.getMessage();

            if (CheckerUtils.isEmpty(errorMsg)) {
                errorMsg = ErrorCode.REQUEST_ERROR;
            }
        } else {
            errorMsg = ErrorCode.REQUEST_ERROR;

        }

        return errorMsg;

    }

    /**
     * Looks for a top-level message, then error_description, then the message of the first entry
     * in an errors array, so {"errors":[{"message":"x"}]} yields x; a null body gives null.
     */
    private static String parseErrorMsg(VolleyError error) throws JSONException, UnsupportedEncodingException {

        String msg = null;

        byte[] htmlBody = error.networkResponse.data;
        int statusCode = error.networkResponse.statusCode;

        if (error.networkResponse != null && htmlBody != null) {

            // Both copies are decoded with the charset from the response headers.
            String responseBody = new String(htmlBody, HttpHeaderParser.parseCharset(error.networkResponse.headers));

            String dataString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));

            JSONObject object = new JSONObject(dataString);

            if (object.has("message")) {

                return object.get("message").toString();

            } else if (object.has("error_description")) {

                return object.get("error_description").toString();

            } else {
                JSONObject body = new JSONObject(responseBody);

                // This throws JSONException when errors is missing or empty, and the caller
                // catches it.
                JSONArray arr = body.getJSONArray("errors");

                JSONObject jsonMessage = arr.getJSONObject(0);

                msg = jsonMessage.getString("message");

            }

        }

        return msg;
    }

}
