/*
 * Saves the uid and token from a successful phone-login reply before the caller's callback runs.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

import org.json.JSONObject;

public class PhoneLoginCallback extends BaseApiCallback {
    public PhoneLoginCallback(MeritApiCallback callback) {
        super(callback);
    }

    @Override
    public void onResult(JSONObject response) {
        storeLogin(response);
        super.onResult(response);
    }
}
