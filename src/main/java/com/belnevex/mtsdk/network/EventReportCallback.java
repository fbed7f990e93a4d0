/*
 * Logs event upload replies under the SDK tag and tells no one. The result field is not checked,
 * so a refused upload logs like an accepted one.
 */
package com.belnevex.mtsdk.network;

import android.util.Log;

import com.belnevex.mtsdk.requests.NetWorkConst;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

/**
 * Event upload reply: only logged.
 */
public class EventReportCallback extends JsonResponseHandler {
    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // Any HTTP success lands here, whatever the reply's result value.
        Log.i(NetWorkConst.EYUTAG, "event report " + response);
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        // A transport failure is logged only; the event is not retried.
        Log.e(NetWorkConst.EYUTAG, "event report failed " + statusCode + " " + errorMsg);
    }
}
