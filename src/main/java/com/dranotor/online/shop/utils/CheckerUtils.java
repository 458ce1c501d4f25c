/*
 * Static front for ValidationHelper plus null and empty tests for collections and objects; the
 * string, field and JSON checks pass straight through.
 */
package com.dranotor.online.shop.utils;

import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class CheckerUtils {

    public static boolean isEmpty(String value) {
        return ValidationHelper.isEmpty(value);
    }

    /**
     * Treats null like an empty collection, so one call covers both cases.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Same checks as ValidationHelper.isValid, with the field's own context.
     */
    public static boolean isValid(EditText field, String label, int min, int max) {
        // The field must not be null, since its context is read before validation.
        return ValidationHelper.isValid(field.getContext(), field, label, min, max);
    }

    public static boolean keyChecker(JSONObject json, String key) {
        return ValidationHelper.keyChecker(json, key);
    }

    /**
     * Any JSONException from ValidationHelper reaches the caller unchanged.
     */
    public static String getKeyValue(JSONObject json, String key) throws JSONException {
        return ValidationHelper.getKeyValue(json, key);
    }
}
