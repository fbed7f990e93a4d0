/*
 * Passes the rating config reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class RatingConfigCallback extends BaseApiCallback {
    public RatingConfigCallback(MeritApiCallback callback) {
        super(callback);
    }
}
