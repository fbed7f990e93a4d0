/*
 * Passes the cancel-check reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class CancelCheckCallback extends BaseApiCallback {
    public CancelCheckCallback(MeritApiCallback callback) {
        super(callback);
    }
}
