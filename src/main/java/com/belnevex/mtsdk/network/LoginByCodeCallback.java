/*
 * Handles the code, third-party and token login replies. A refused token login first clears the
 * saved token. A successful one saves uid and token, plus the phone number when one was used,
 * before the caller is told.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.text.TextUtils;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;

/**
 * Reply of the code, third-party and token logins.
 */
public class LoginByCodeCallback extends BaseApiCallback {
    /**
     * "2" marks the token login, as the onSuccess check shows.
     */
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
    public void onSuccess(int statusCode, JSONObject response) {
        // A refused token login drops the token, so the next login shows the login screen; a
        // network failure (onFailure) keeps it.
        if ("2".equals(from_type) && response.optInt("result") != 1) {
            // For example, from_type "2" with a reply result of 0 writes "" as the token and then
            // goes to fail.
            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "");
        }
        // The base class then sends the reply to onResult or fail on the same result value.
        super.onSuccess(statusCode, response);
    }

    @Override
    public void onResult(JSONObject response) {
        // Saves uid and token before the account name, and both before the caller runs.
        storeLogin(response);
        // The phone number is the account name that MeritTool.getBBSUrl falls back to.
        if (!TextUtils.isEmpty(mobile)) {
            SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, mobile);
        }
        super.onResult(response);
    }
}
