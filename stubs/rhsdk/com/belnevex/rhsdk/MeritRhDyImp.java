// Plain stand-in for the fusion plug-in's channel implementation (another product's channel SDK, not
// served by any registry). MeritDyImp loads it by reflection; it answers from its own state only:
// init succeeds, login derives the channel ids from the device UUID, Pay reports the order it was given.
// It is compiled apart from the SDK (target/rh-classes) and is on the class path only of the *DyTest runs.
package com.belnevex.rhsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.sdk.out.IMerit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MeritRhDyImp implements IMerit {
    private static final String TAG = "MeritRhDyImp";
    private static final String CHANNEL = "dymini";

    private String openid;
    private String unionid;
    private String extInfo;
    private long loginTime;
    private JSONObject lastPayResult;

    public MeritRhDyImp() {
    }

    /**
     * Called by MeritDyImp through reflection before pay/order: a channel order token derived from the
     * last login, empty before any login.
     */
    public HashMap payBefore() {
        HashMap<String, String> map = new HashMap<>();
        if (openid != null) {
            map.put("channel_token", md5(openid + ":" + unionid + ":" + loginTime));
        }
        return map;
    }

    @Override
    public void init(Activity activity, MeritApiCallback callback, String gameId, String gameCode, String platform) {
        callback.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));
    }

    /**
     * Answers with the channel ids; MeritDyImp sends this JSON as the rh init request.
     */
    @Override
    public void login(Activity activity, MeritApiCallback callback, boolean isNeedUI, boolean isLandscape) {
        String uuid = MeritTool.getUUID(activity);
        loginTime = System.currentTimeMillis();
        openid = md5(uuid);
        unionid = md5(activity.getPackageName() + ":" + uuid);
        JSONObject json = new JSONObject();
        try {
            JSONObject ext = new JSONObject();
            ext.put("channel", CHANNEL);
            ext.put("login_time", loginTime);
            extInfo = ext.toString();
            json.put("openid", openid);
            json.put("unionid", unionid);
            json.put("extInfo", extInfo);
        } catch (JSONException e) {
        }
        callback.EyuApiSuccessCallBack(json);
    }

    @Override
    public void payResult(JSONObject jsonObject) {
        lastPayResult = jsonObject;
    }

    /**
     * Reports success with the order of the pay/order reply that payResult kept.
     */
    @Override
    public void Pay(Activity activity, MeritApiCallback callback) {
        JSONObject json = MeritResultUtil.eyuRhJson(1, "SUCCESS");
        JSONObject order = lastPayResult == null ? null : lastPayResult.optJSONObject("data");
        try {
            json.put("data", order == null ? new JSONObject() : order);
        } catch (JSONException e) {
        }
        callback.EyuApiSuccessCallBack(json);
    }

    @Override
    public void exit(Activity activity, MeritBoolCallback callback) {
        callback.EyuBoolCallBack(true);
    }

    @Override
    public String getChannelId() {
        return CHANNEL;
    }

    @Override
    public boolean hadChannelQuitUI() {
        // exit answers by itself, without the SDK's exit dialog
        return true;
    }

    @Override
    public void applicationInit(Activity activity) {
    }

    @Override
    public void loginResult(JSONObject jsonObject) {
        Log.i(TAG, "loginResult " + jsonObject);
    }

    @Override
    public void logout(Activity activity, String auth_code) {
        Log.i(TAG, "logout");
        openid = null;
        unionid = null;
        extInfo = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void reportToServer(Activity activity, String event, Map params) {
        Log.i(TAG, "reportToServer " + event);
    }

    @Override
    public void startWelcomeAnim(Activity activity) {
    }

    @Override
    public void swithUser(MeritApiCallback callback) {
        Log.i(TAG, "swithUser");
    }

    private static String md5(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase();
    }
}
