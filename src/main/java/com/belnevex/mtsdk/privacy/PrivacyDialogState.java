/*
 * One static flag for the whole process; it is false until something sets it.
 */
package com.belnevex.mtsdk.privacy;

/**
 * Whether the privacy agreement dialog is on screen; pt init waits while it is.
 */
public class PrivacyDialogState {
    public static boolean isShow;
}
