/*
 * Static checks for JSON fields and form input; isValid tests an EditText's trimmed text against
 * length bounds and, on failure, focuses the field and shows a long toast naming it.
 */
package com.dranotor.online.shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidationHelper {
 public static boolean keyChecker(JSONObject json, String strKey){

     if(json != null) {
         // A key holding JSON null counts as absent, and a null object gives false.
         return (json.has(strKey) && !json.isNull(strKey));
     }
     return false;
 }

 public static String getKeyValue(JSONObject obj, String key) throws JSONException {
        // getString throws JSONException when the key is missing, so keyChecker can guard this
        // call.
        return obj.getString(key);

 }

    public static Boolean isValid(Context cn,EditText text, String name,int minlength,int maxlenght){
        String value=text.getText().toString();
        Boolean flg=false;
       // Checks run in order (empty, too short, too long) on trimmed text, so "  ab  " with
       // minlength 3 fails as too short.
       if (value.trim().length()==0){
           text.requestFocus();
           Toast.makeText(cn.getApplicationContext(),name + " is empty",Toast.LENGTH_LONG).show();
           return  flg;
      }else if(value.trim().length()<minlength){
           text.requestFocus();
           Toast.makeText(cn.getApplicationContext(),name + " must be minimum "+minlength+" characters",Toast.LENGTH_LONG).show();
           return  flg;
       }else if(value.trim().length()>maxlenght){
           text.requestFocus();
           Toast.makeText(cn.getApplicationContext(),name + " must be maximum "+maxlenght+" characters",Toast.LENGTH_LONG).show();
           return  flg;
       }


        return  true;
    }
    public static boolean isEmpty(String value) {


        // A whitespace-only string counts as non-empty here, unlike isValid's trimmed check.
        return (TextUtils.isEmpty(value));
    }

}
