/*
 * All callers share one default Gson, and Gson instances are thread-safe, so concurrent requests
 * can serialize through it.
 */
package com.belnevex.mtsdk.core.base.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
