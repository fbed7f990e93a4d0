/*
 * Passes the order-status reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class CheckOrderStatusCallback extends BaseApiCallback {
    public CheckOrderStatusCallback(MeritApiCallback callback) {
        super(callback);
    }
}
