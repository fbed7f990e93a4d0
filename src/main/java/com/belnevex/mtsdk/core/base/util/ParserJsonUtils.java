/*
 * A null JSONObject gives false rather than a NullPointerException.
 */
package com.belnevex.mtsdk.core.base.util;

import org.json.JSONObject;

public class ParserJsonUtils {
    /**
     * True when the key is present and not JSON null.
     */
    public static boolean hasAndNotNull(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }
}
