package com.belnevex.mtsdk.rh;

import android.app.Activity;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.bean.ResponseEntity;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.http.ApiResponseFactory;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Handles the pay/init reply. On success it builds an order and sends pay/order, so the caller
 * gets payResult from the order step.
 */
public class RhPayInitHandler extends JsonResponseHandler {
    public final Activity activity;
    public final RhPayInitBean initBean;
    public final RhApi api;

    public RhPayInitHandler(RhApi api, Activity activity, RhPayInitBean bean) {
        this.api = api;
        this.activity = activity;
        this.initBean = bean;
    }
    @Override
    public void onFailure(int statusCode, String msg) {
        // A failed pay init is not retried and reports result 11028 at once.
        JSONObject remoteErrorCode = new JSONObject();

        try {
            remoteErrorCode.put("result", 11028);
            remoteErrorCode.put("msg", "payInit网络连接错误");
            remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "payInit网络连接错误"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.i("rhPayInit error " + statusCode + " error_msg " + msg);
        //callback
        if (this.api.callBack!=null) {
            this.api.callBack.payResult(remoteErrorCode,activity);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i( "rhPayInit"+response.toString());
        try {
            ResponseEntity responseEntity = ApiResponseFactory.handleResponse(response);
            if (responseEntity.isSuccess()) {
                // Stays empty when pay_channel is missing or empty. The order is still built with
                // an empty pay way.
                String innerPayWay = "";
                if (ParserJsonUtils.hasAndNotNull(responseEntity.data, "pay_channel")) {
                    JSONArray pay_channel = responseEntity.data.getJSONArray("pay_channel");
                    Logger.i("rhPayInit " +pay_channel.length());
                    if (pay_channel.length() > 0) {
                        // Only the first listed channel is used.
                        innerPayWay = (String) pay_channel.get(0);
                        Logger.i("EyuPayModel.payWay "+innerPayWay);
                           }
                }

                if (ParserJsonUtils.hasAndNotNull(responseEntity.data, "pay_item")) {
                    ParserJsonUtils.hasAndNotNull(responseEntity.data.getJSONObject("pay_item"), "local_money");
                }
                RhPayOrderBean orderBean = new RhPayOrderBean().build(activity,innerPayWay, initBean);

                // For the "yyb", "huawei" and "dymini" channel metadata, fields from payBefore are
                // merged into the order before sending.
                if ("yyb".equals(ResourceUtil.getMetaData(activity, "EyuApplicatinChannel"))||"huawei".equals(ResourceUtil.getMetaData(activity, "EyuApplicatinChannel"))||"dymini".equals(ResourceUtil.getMetaData(activity, "EyuApplicatinChannel")) ) {

                    Map map = api.callBack.payBefore(null);
                    orderBean.data.putAll(map);

                }

                // Chains to the order request, whose handler delivers the final payResult.
                api.rhPayOrder(activity, orderBean);
            } else {
                // A non-success reply goes to the caller unchanged.
                if (api.callBack!=null) {
                    api.callBack.payResult(response,activity);
                }
            }
        } catch (Exception e) {
            // A reply that cannot be parsed or ordered fails the payment as a failed pay init does.
            e.printStackTrace();
            onFailure(statusCode, String.valueOf(e));
        }



    }}
