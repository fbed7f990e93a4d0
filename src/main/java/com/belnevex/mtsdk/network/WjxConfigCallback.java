/*
 * Passes the questionnaire config reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class WjxConfigCallback extends BaseApiCallback {
    public WjxConfigCallback(MeritApiCallback callback) {
        super(callback);
    }
}
