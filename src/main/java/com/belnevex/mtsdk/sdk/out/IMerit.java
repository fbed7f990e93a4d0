/*
 * The one surface a game talks to: init, login, pay, exit, event reports and forwarded Activity
 * lifecycle calls. Every channel implements it, and MeritFactory returns the instance to use.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * What a game calls, and what each channel implements.
 */
public interface IMerit {
    /**
     * Takes no product data; the payment comes from the static fields of MeritPayModel, set
     * beforehand.
     */
    void Pay(Activity activity, MeritApiCallback callback);

    void applicationInit(Activity activity);

    void exit(Activity activity, MeritBoolCallback callback);

    String getChannelId();

    boolean hadChannelQuitUI();

    /**
     * gameCode is the value DefaultConfigHelper uses as the signing key.
     */
    void init(Activity activity, MeritApiCallback callback, String gameId, String gameCode, String platform);

    void login(Activity activity, MeritApiCallback callback, boolean isNeedUI, boolean isLandscape);

    void loginResult(JSONObject jsonObject);

    void logout(Activity activity, String auth_code);

    void payResult(JSONObject jsonObject);

    /**
     * The game forwards each matching Activity callback to the methods from here down.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void reportToServer(Activity activity, String event, Map params);

    void startWelcomeAnim(Activity activity);

    void swithUser(MeritApiCallback callback);
}
