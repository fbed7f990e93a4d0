package com.belnevex.mtsdk.login;

import android.app.Activity;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 * Result of the verification-code login: hides the loading and tells the game's login callback. Success also
 * closes the login screen; a failure toasts the server's msg.
 */
public class VCodeLoginCallback implements MeritApiCallback {
    public final VCodeInputListener listener;

    public VCodeLoginCallback(VCodeInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject result) {
        Activity activity = listener.fragment.getActivity();
        CoreUtil.hideLoading(activity);
        if (GameSDKApi.loginApiCallback != null) {
            GameSDKApi.loginApiCallback.EyuApiSuccessCallBack(result);
        }
        if (activity != null) activity.finish();
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        Activity activity = listener.fragment.getActivity();
        CoreUtil.hideLoading(activity);
        try {
            MeritTool.toast(activity, new JSONObject(error.getMessage()).optString("msg"), false);
        } catch (Exception e) {
        }
        if (GameSDKApi.loginApiCallback != null) {
            GameSDKApi.loginApiCallback.EyuApiFailCallBack(error);
        }
    }
}
