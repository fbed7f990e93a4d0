/*
 * Turns a login reply into screen work plus a call to the game's global login callback. Subclasses
 * only say which activity the screen is, so Douyin, WeChat and code logins share one success and
 * failure path.
 */
package com.belnevex.mtsdk.login;

import android.app.Activity;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 * Result of a login started on the login screen: hides the loading and tells the game's login
 * callback. Success also closes the login screen; a failure toasts the server's msg.
 */
public abstract class LoginScreenCallback implements MeritApiCallback {

    /** The login screen's activity, or null once it is gone. */
    public abstract Activity activity();

    @Override
    public void EyuApiSuccessCallBack(JSONObject result) {
        // Read once so that hiding the loading and finishing use the same activity even if the
        // fragment detaches in between.
        Activity activity = activity();
        CoreUtil.hideLoading(activity);
        if (GameSDKApi.loginApiCallback != null) {
            GameSDKApi.loginApiCallback.EyuApiSuccessCallBack(result);
        }
        // Only success closes the screen; on failure it stays open so the user can try again.
        if (activity != null) activity.finish();
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        Activity activity = activity();
        CoreUtil.hideLoading(activity);
        try {
            // The message is the reply JSON built by BaseApiCallback.fail; a message that does not
            // parse is skipped and the game is still told.
            MeritTool.toast(activity, new JSONObject(error.getMessage()).optString("msg"), false);
        } catch (Exception e) {
        }
        if (GameSDKApi.loginApiCallback != null) {
            GameSDKApi.loginApiCallback.EyuApiFailCallBack(error);
        }
    }
}
