package com.belnevex.mtsdk.rh;

import android.app.Activity;
import android.util.Log;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RhInitHandler extends JsonResponseHandler {
    public final Activity activity;
    public final String requestJson;
    public final RhApi api;

    public RhInitHandler(RhApi rhApi, Activity activity, String requestJson) {
        this.api = rhApi;
        this.activity = activity;
        this.requestJson = requestJson;
    }
    @Override
    public void onFailure(int statusCode, String msg) {
        // retryCount is static and shared by every init request. With 3: the first failure leaves
        // 2 and retries, the second leaves 1 and retries, and the third leaves 0 and reports the
        // error. It is set back to 3 once a reply arrives or the error is reported.
        RhApi.decrementRetry();
        if (RhApi.retryCount >= 1){

            Log.i(NetWorkConst.EYUTAG, "RHSDK_INIT断网重连还剩"+RhApi.retryCount+"次");

            this.api.rhInit(activity,requestJson);

        }else{
            RhApi.retryCount = 3;
            // If a put throws, the partly filled object is still passed to the callback.
            JSONObject remoteErrorCode = new JSONObject();

            try {
                remoteErrorCode.put("result", 11028);
                remoteErrorCode.put("msg", "初始化网络连接错误");
                remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "初始化重试网络连接错误"));
            } catch (JSONException e) {

                e.printStackTrace();
            }

        MeritTool.toast(activity,"初始化网络连接错误", false);
        if (this.api.callBack!=null) {
            this.api.callBack.initResult(remoteErrorCode);
        }
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // The raw response is forwarded without checking its business result code.
        Logger.i( "rhinit"+response.toString());
        RhApi.retryCount = 3;

        if (this.api.callBack!=null) {
            this.api.callBack.initResult(response);
        }
        }}
