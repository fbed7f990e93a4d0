/*
 * Ends the payment flow for the pay/order request that RhApi.rhPayOrder sends. A network failure
 * becomes a JSON object with result 11028, a message and the error detail, and is logged. A reply
 * is passed on whole, without checking its result. Both paths call the callback's payResult with
 * the activity, and skip it when no callback is set.
 */
package com.belnevex.mtsdk.rh;

import android.app.Activity;

import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderHandler extends JsonResponseHandler {
    public final Activity activity;
    public final RhApi api;

    public PayOrderHandler(RhApi api, Activity activity) {
        this.api = api;
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        JSONObject remoteErrorCode = new JSONObject();;
        try {
            remoteErrorCode.put("result", 11028);
            remoteErrorCode.put("msg", "payOrder网络连接错误");
            remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "payOrder网络连接错误"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("payorder error "+statusCode+" error_msg "+msg);
        //callback
        if (RhApi.getCallBack(api) !=null) {
            // The error object goes to the same payResult a server reply would reach, so the
            // callback handles one JSON shape.
            RhApi.getCallBack(api).payResult(remoteErrorCode,activity);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("payorder" + response.toString());
        if (RhApi.getCallBack(api) !=null) {
            RhApi.getCallBack(api).payResult(response,activity);
        }
    }
}
