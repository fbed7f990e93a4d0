/*
 * Passes the account-cancel reply to the caller through BaseApiCallback's result split.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

public class AccountCancelCallback extends BaseApiCallback {
    public AccountCancelCallback(MeritApiCallback callback) {
        super(callback);
    }
}
