/*
 * The second link of the pay chain. It picks the pay channel from the init reply, builds the order
 * bean and sends it to pay/order, handing on the same game callback.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pay init reply: the order is built with the first pay_channel and sent to pay/order.
 */
public class PayInitCallback extends BaseApiCallback {
    public final Activity activity;
    public final RhPayInitBean initBean;

    public PayInitCallback(MeritApiCallback callback, Activity activity, RhPayInitBean initBean) {
        super(callback);
        this.activity = activity;
        this.initBean = initBean;
    }

    @Override
    public void onResult(JSONObject response) {
        // Stays "" when data or pay_channel is missing or empty, and the order is still sent with
        // it.
        String payWay = "";
        JSONObject data = response.optJSONObject("data");
        JSONArray payChannel = data == null ? null : data.optJSONArray("pay_channel");
        if (payChannel != null && payChannel.length() > 0) {
            // For example, pay_channel ["a","b"] gives "a"; later entries are ignored.
            payWay = payChannel.optString(0);
        }
        RhPayOrderBean orderBean = new RhPayOrderBean().build(activity, payWay, initBean);
        // super is not called, so the game's callback is not told at this step.
        NetworkApi.payOrder(activity, orderBean, callback, payWay);
    }
}
