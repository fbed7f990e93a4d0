/*
 * Passes the account-bind reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class AccountBindCallback extends BaseApiCallback {
    public AccountBindCallback(MeritApiCallback callback) {
        super(callback);
    }
}
