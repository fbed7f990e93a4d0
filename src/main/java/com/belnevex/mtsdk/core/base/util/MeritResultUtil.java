/*
 * JSONObject.put with a null value removes the key, so eyuRhJson(0, null) gives {"result":0}.
 */
package com.belnevex.mtsdk.core.base.util;

import org.json.JSONException;
import org.json.JSONObject;

public class MeritResultUtil {
    public static JSONObject eyuRhJson(int result, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
        }
        return json;
    }
}
