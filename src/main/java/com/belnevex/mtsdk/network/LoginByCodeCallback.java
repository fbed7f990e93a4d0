package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

import org.json.JSONObject;

/**
 * Reply of the code, third-party and token logins.
 */
public class LoginByCodeCallback extends BaseApiCallback {
    public final String from_type;
    public final String mobile;
    public final String captcha;
    public final Activity activity;

    public LoginByCodeCallback(MeritApiCallback callback, String from_type, String mobile, String captcha, Activity activity) {
        super(callback);
        this.from_type = from_type;
        this.mobile = mobile;
        this.captcha = captcha;
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject response) {
        storeLogin(response);
        super.onResult(response);
    }
}
