/*
 * Handles a pay-init reply in the same way as RhPayInitHandler. It picks the first pay channel,
 * builds an RhPayOrderBean and sends it through rhPayOrder. It merges payBefore's extra fields
 * first, but only for the "yyb" and "huawei" channel metadata. A non-success reply, or a network
 * failure turned into an error object, goes to payResult. RhApi.rhPayInit attaches
 * RhPayInitHandler, which also accepts "dymini" and reports exceptions as failures.
 */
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
 * Pay init handler for RhApi. On success it builds and sends the order, and the final result
 * comes from PayOrderHandler.
 */
public class PayInitHandler extends JsonResponseHandler {
    public final Activity activity;
    public final RhPayInitBean initBean;
    public final RhApi api;

    public PayInitHandler(RhApi api, Activity activity, RhPayInitBean bean) {
        this.api = api;
        this.activity = activity;
        this.initBean = bean;
    }
    @Override
    public void onFailure(int statusCode, String msg) {
        // The error object uses result 11028 plus a message and detail, matching the other
        // handlers' failure shape.
        JSONObject remoteErrorCode = new JSONObject();;

        try {


            remoteErrorCode.put("result", 11028);
            remoteErrorCode.put("msg", "payInit网络连接错误");
            remoteErrorCode.put("error", MeritErrorUtil.getErrorMsg(msg, "payInit网络连接错误"));

        } catch (JSONException e) {

            e.printStackTrace();
        }
        Logger.i("rhPayInit error " + statusCode + " error_msg " + msg);
        //callback
        if (RhApi.getCallBack(api) !=null) {
            // payResult gets the activity along with the error, as it does on every pay path.
            RhApi.getCallBack(api).payResult(remoteErrorCode,activity);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i( "rhPayInit"+response.toString());

        try {
            // handleResponse wraps the reply, and isSuccess decides between building an order and
            // returning the reply to payResult.
            ResponseEntity responseEntity = ApiResponseFactory.handleResponse(response);
            if (responseEntity.isSuccess()) {
                String innerPayWay = "";
                // innerPayWay stays "" unless pay_channel exists and is non-empty. In that case it
                // takes the first entry, so ["a","b"] gives "a" and [] keeps "". The cast throws
                // if that entry is not a string.
                if (ParserJsonUtils.hasAndNotNull(responseEntity.data, "pay_channel")) {
                    JSONArray pay_channel = responseEntity.data.getJSONArray("pay_channel");
                    Logger.i("rhPayInit " +pay_channel.length());
                    if (pay_channel.length() > 0) {
                        innerPayWay = (String) pay_channel.get(0);
                        Logger.i("EyuPayModel.payWay "+innerPayWay);

                           }
                }

                if (ParserJsonUtils.hasAndNotNull(responseEntity.data, "pay_item")) {
                    ParserJsonUtils.hasAndNotNull(responseEntity.data.getJSONObject("pay_item"), "local_money");
                }
                // The order is built from the activity, the chosen pay way and the original init
                // bean.
                RhPayOrderBean orderBean = new RhPayOrderBean().build(activity,innerPayWay, initBean);

                // The channel is read from the EyuApplicatinChannel metadata. Only "yyb" and
                // "huawei" ask the callback's payBefore for extra fields, which are merged into
                // orderBean.data before sending.
                if ("yyb".equals(ResourceUtil.getMetaData(activity, "EyuApplicatinChannel"))||"huawei".equals(ResourceUtil.getMetaData(activity, "EyuApplicatinChannel"))) {


                    Map map = RhApi.getCallBack(api).payBefore(null);
                    orderBean.data.putAll(map);

                }

                api.rhPayOrder(activity, orderBean);
            } else {
                if (RhApi.getCallBack(api) !=null) {
                    // A reply that is not a success is passed to payResult unchanged.
                    RhApi.getCallBack(api).payResult(response,activity);
                }
            }
        } catch (Exception e) {
            // Any exception in parsing, building or sending is only printed here; no pay result is
            // reported for it.
            e.printStackTrace();
        }

    }}
