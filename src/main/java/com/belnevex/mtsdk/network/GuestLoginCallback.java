/*
 * Saves the uid and token from a successful guest-login reply, then passes the reply to the
 * caller.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

import org.json.JSONObject;

public class GuestLoginCallback extends BaseApiCallback {
    public final Activity activity;

    public GuestLoginCallback(Activity activity, MeritApiCallback callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject response) {
        storeLogin(response);
        // Called after storeLogin, so the caller sees the saved login.
        super.onResult(response);
    }
}
