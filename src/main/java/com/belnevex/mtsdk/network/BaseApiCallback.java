/*
 * Splits every HTTP reply into one success or failure call on a MeritApiCallback. onSuccess routes
 * on the reply's result field, and onFailure turns a transport error into a reply-shaped JSON, so
 * callers parse one format. Subclasses override onResult to keep data or to chain the next
 * request. storeLogin is the shared step that saves a login.
 */
package com.belnevex.mtsdk.network;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent of the network callbacks. A reply with result 1 reaches the MeritApiCallback's success;
 * any other reply, and a network failure (result 11028), reaches its failure with the failure JSON
 * as the Error's message.
 */
public abstract class BaseApiCallback extends JsonResponseHandler {
    public final MeritApiCallback callback;

    public BaseApiCallback(MeritApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // optInt gives 0 when result is missing or not a number, so such a reply goes to fail.
        if (response.optInt("result") == 1) {
            onResult(response);
        } else {
            fail(response);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        // Built with the same result and msg keys as a server refusal, so failure handlers read
        // msg the same way in both cases.
        JSONObject remoteErrorCode = new JSONObject();
        try {
            remoteErrorCode.put("result", 11028);
            remoteErrorCode.put("msg", "网络连接错误");
            remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "网络连接错误"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fail(remoteErrorCode);
    }

    /**
     * A successful reply. Subclasses that keep something from it call this last.
     */
    public void onResult(JSONObject response) {
        if (callback != null) {
            // With a null callback the reply is dropped without notice.
            callback.EyuApiSuccessCallBack(response);
        }
    }

    public void fail(JSONObject reply) {
        if (callback != null) {
            // The whole reply becomes the Error message, which is why handlers rebuild a
            // JSONObject from getMessage().
            callback.EyuApiFailCallBack(new Error(reply.toString()));
        }
    }

    /**
     * Keeps the logged-in user: data.user.uid and data.loginToken, as MeritDyImp does.
     */
    public static void storeLogin(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // A reply without data changes nothing.
        if (data == null) return;
        JSONObject user = data.optJSONObject("user");
        // A missing user keeps the uid saved before.
        if (user != null) {
            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, user.optString("uid"));
        }
        // optString gives "" when loginToken is absent, so a data object without it clears the
        // saved token.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, data.optString("loginToken"));
    }
}
