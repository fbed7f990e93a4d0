/*
 * Passes the H5 jump config reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class H5JumpConfigCallback extends BaseApiCallback {
    public H5JumpConfigCallback(MeritApiCallback callback) {
        super(callback);
    }
}
