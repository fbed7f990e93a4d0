/*
 * The last link of the pay chain. On success it saves the order id with the user id, starts the
 * polling timer for that id and then tells the game's callback.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.sdk.util.CheckOrderTimer;
import com.belnevex.mtsdk.user.OrderStorage;

import org.json.JSONObject;

/**
 * Order reply: the order is stored and polled until pay/check says it is finished.
 */
public class PayOrderCallback extends BaseApiCallback {
    public final Activity activity;
    public final String pay_channel;
    public final RhPayOrderBean orderBean;

    public PayOrderCallback(Activity activity, MeritApiCallback callback, String pay_channel, RhPayOrderBean orderBean) {
        super(callback);
        this.activity = activity;
        this.pay_channel = pay_channel;
        this.orderBean = orderBean;
    }

    @Override
    public void onResult(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // A reply without data gives "", and that empty id is still saved and polled.
        String orderId = data == null ? "" : data.optString("order_id");
        // orderBean and its user must be non-null here.
        OrderStorage.saveOrder(orderId, orderBean.user.user_id);
        CheckOrderTimer.getInstance().startTimer(orderId);
        // Called last, so the order is already saved and polled when the game hears of it.
        super.onResult(response);
    }
}
