/*
 * The first link of the pay chain. A result-1 reply does not reach the game; it starts pay init
 * with the stored bean and hands on the same game callback. Any other reply fails that callback
 * through BaseApiCallback.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Anti-addiction pay check: a passed check goes on to pay init, a refused one fails the pay callback.
 */
public class CheckPayCallback extends BaseApiCallback {
    public final Activity activity;
    public final RhPayInitBean initBean;
    public final String money;
    public final String orderId;
    public final JSONArray goodsArr;

    public CheckPayCallback(MeritApiCallback callback, Activity activity, RhPayInitBean initBean, String money, String orderId, JSONArray goodsArr) {
        super(callback);
        this.activity = activity;
        this.initBean = initBean;
        this.money = money;
        this.orderId = orderId;
        this.goodsArr = goodsArr;
    }

    @Override
    public void onResult(JSONObject response) {
        // super is not called, so the game's callback is told only by the later steps it is passed
        // to.
        NetworkApi.payInit(activity, initBean, callback);
    }
}
