/*
 * Passes the check-login reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class CheckLoginCallback extends BaseApiCallback {
    public CheckLoginCallback(MeritApiCallback callback) {
        super(callback);
    }
}
