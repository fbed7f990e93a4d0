/*
 * Passes the VIP config reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class VipConfigCallback extends BaseApiCallback {
    public VipConfigCallback(MeritApiCallback callback) {
        super(callback);
    }
}
