/*
 * Passes the SMS code reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class SmsCodeCallback extends BaseApiCallback {
    public SmsCodeCallback(MeritApiCallback callback) {
        super(callback);
    }
}
