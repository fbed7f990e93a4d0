/*
 * Handles the reply to an init request built from a MeritBaseRequestBean. On failure it lowers
 * RhApi's shared retry count, and while at least 1 remains it serializes the bean back to JSON and
 * calls rhInit again. Because rhInit attaches RhInitHandler, failures after that first retry are
 * handled there. When the count is spent it builds an error object, toasts and passes the object
 * to initResult. On success the reply is passed on unchanged.
 */
package com.belnevex.mtsdk.rh;

import android.app.Activity;
import android.util.Log;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.core.base.bean.MeritBaseRequestBean;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init response handler for RhApi. It retries on failure with the same request bean until the
 * shared static counter runs down.
 */
public class InitHandler extends JsonResponseHandler {
    public final Activity activity;
    public final MeritBaseRequestBean bean;
    public final RhApi api;

    public InitHandler(RhApi api, Activity activity, MeritBaseRequestBean bean) {
        this.api = api;
        this.activity = activity;
        this.bean = bean;
    }


    @Override
    public void onFailure(int statusCode, String msg) {
// The count is lowered before it is checked. Starting from 3, a failure leaves 2, which is at
// least 1, so the request is resent; a count of 1 drops to 0 and reports the error.
RhApi.decrementRetry();

        if (RhApi.retryCount >= 1){

            Log.i(NetWorkConst.EYUTAG, "RHSDK_INIT断网重连还剩"+RhApi.retryCount+"次");


            // The bean is turned back into JSON for each retry, and rhInit encrypts it with a new
            // timestamp.
            this.api.rhInit(activity, GsonUtil.toJson(bean));

        }else{
            // The error object mimics a server reply: result 11028, a fixed message, and the
            // detail from MeritErrorUtil.getErrorMsg with a fallback text.
            JSONObject remoteErrorCode = new JSONObject();

            try {
                remoteErrorCode.put("result", 11028);
                remoteErrorCode.put("msg", "初始化网络连接错误");
                remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "初始化重试网络连接错误"));
            } catch (JSONException e) {

                e.printStackTrace();
            }

            MeritTool.toast(activity,"初始化网络连接错误", false);


            //callback
            if (RhApi.getCallBack(api)!=null) {
                // The callback receives the error object in the same place a server reply would
                // go; nothing is reported when no callback is set.
                RhApi.getCallBack(api).initResult(remoteErrorCode);
            }
        }




    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // Any reply that arrives counts as success here; its result field is not inspected before
        // initResult.
        Logger.i( "rhinit"+response.toString());

        if (RhApi.getCallBack(api)!=null) {
            RhApi.getCallBack(api).initResult(response);
        }
        }}
