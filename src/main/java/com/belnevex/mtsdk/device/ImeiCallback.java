/*
 * onImei stores the device UUID before starting init, so the init request is built after the id is
 * set. An empty IMEI, which the handler gives without permission, still goes through both steps.
 */
package com.belnevex.mtsdk.device;

import android.app.Activity;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.network.NetworkApi;

/**
 * Receives the IMEI: stores the device UUID made from it, then sends the init request.
 */
public class ImeiCallback {
    public final Activity activity;
    public final MeritApiCallback callback;

    public ImeiCallback(Activity activity, MeritApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onImei(String imei) {
        MeritTool.setDeviceALLPlatfrom(activity, imei);
        NetworkApi.networkWithInit(activity, callback, true);
    }
}
