/*
 * Reports the outcome of the user/login request that RhApi.rhLogin sends. A network failure
 * becomes a JSON error object with result 11028, a message and the error detail, plus a toast and
 * a log line. A reply is passed on as received. Both paths end in the callback's loginResult,
 * which is skipped when no callback is set.
 */
package com.belnevex.mtsdk.rh;

import android.app.Activity;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login response handler for RhApi. Login is not retried.
 */
public class LoginHandler extends JsonResponseHandler {
    public final Activity activity;
    public final RhApi api;

    public LoginHandler(RhApi api, Activity activity) {
        this.api = api;
        this.activity = activity;
    }
    @Override
    public void onFailure(int statusCode, String msg) {
        // Building an object shaped like a server reply lets loginResult handle failures and
        // replies through one JSON type.
        JSONObject remoteErrorCode = new JSONObject();
        try {
            remoteErrorCode.put("result", 11028);
            remoteErrorCode.put("msg", "SDK登录网络连接错误");
            remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "SDK登录网络连接错误"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MeritTool.toast(activity, "登录网络连接错误", false);
        // Logs the HTTP status and the raw message, while the callback gets the processed message
        // from getErrorMsg.
        Logger.i("rhLogin error " + statusCode + " error_msg " + msg);

        if (RhApi.getCallBack(api) != null) {
            RhApi.getCallBack(api).loginResult(remoteErrorCode);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // The reply is not checked for a success result here; loginResult receives it whole.
        Logger.i("rhLogin" + response.toString());
        if (RhApi.getCallBack(api) != null) {
            RhApi.getCallBack(api).loginResult(response);

        }
    }
}
