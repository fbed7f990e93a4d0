/*
 * Passes the GM config reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class GmConfigCallback extends BaseApiCallback {
    public GmConfigCallback(MeritApiCallback callback) {
        super(callback);
    }
}
