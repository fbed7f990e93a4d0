/*
 * Holds the default channel id as a mutable static field.
 */
package com.belnevex.mtsdk.sdk.common;

public class TempData {
    /** The channel id of the default (pt) channel. */
    public static String CHANNEL_ID = "merit";
}
