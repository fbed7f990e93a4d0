/*
 * TextUtils.isEmpty treats null and "" alike, so both fall back.
 */
package com.belnevex.mtsdk.core.base.util;

import android.text.TextUtils;

public class MeritErrorUtil {
    /**
     * The transport's error text, or the fallback text when it gave none.
     */
    public static String getErrorMsg(String msg, String fallbackText) {
        return TextUtils.isEmpty(msg) ? fallbackText : msg;
    }
}
