/*
 * The time is formatted in the device's default time zone, and a new formatter is made on each
 * call because SimpleDateFormat is not thread-safe.
 */
package com.belnevex.mtsdk.core.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VeDateUtil {
    /**
     * The current time as SQL text, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getSqlTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
