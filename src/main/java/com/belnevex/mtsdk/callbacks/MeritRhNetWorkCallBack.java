/*
 * payBefore is the only method that returns something, a Map, and payResult also receives the
 * activity that is paying.
 */
package com.belnevex.mtsdk.callbacks;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Result channel of the rh server steps: init, then login, then pay init and pay order.
 */
public interface MeritRhNetWorkCallBack {
    void initResult(JSONObject jsonObject);

    void loginResult(JSONObject jsonObject);

    Map payBefore(JSONObject jsonObject);

    void payResult(JSONObject jsonObject, Activity activity);
}
