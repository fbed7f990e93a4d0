/*
 * Handles the init reply. On result 1 it flags init as done in MeritHeader, copies the optional
 * float status and after-login notice into the SdkCore singleton, and then tells the caller.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.user.SdkCore;

import org.json.JSONObject;

/**
 * Init reply: marks init done and keeps what the reply configures.
 */
public class InitCallback extends BaseApiCallback {
    public final Activity activity;
    public final boolean needLogin;

    public InitCallback(Activity activity, boolean needLogin, MeritApiCallback callback) {
        super(callback);
        this.activity = activity;
        this.needLogin = needLogin;
    }

    @Override
    public void onResult(JSONObject response) {
        // Set before the data checks, so a reply without data still counts as an initialised SDK.
        MeritHeader.isInitStatus = true;
        JSONObject data = response.optJSONObject("data");
        // Only keys that are present overwrite SdkCore, so a reply without them keeps the earlier
        // values.
        if (ParserJsonUtils.hasAndNotNull(data, "game_float_status")) {
            SdkCore.getInstance().gameFloatStatus = data.optString("game_float_status");
        }
        if (ParserJsonUtils.hasAndNotNull(data, "after_login_notice")) {
            SdkCore.getInstance().afterLoginNotice = data.optString("after_login_notice");
        }
        // Called last, so the caller can read the updated SdkCore.
        super.onResult(response);
    }
}
