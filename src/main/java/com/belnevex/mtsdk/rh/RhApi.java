/*
 * Sends the SDK's init, login, pay-init and pay-order requests and holds the callback that their
 * handlers report to. Each method puts the current time in milliseconds as "ts" and the request
 * JSON, encrypted with that ts, as "d". It then posts the form through HttpClient.requestPost with
 * a tag and the handler for that step. Payment is started with rhPayInit only, because
 * RhPayInitHandler calls rhPayOrder itself.
 */
package com.belnevex.mtsdk.rh;

import android.app.Activity;
import android.util.ArrayMap;

import com.belnevex.mtsdk.callbacks.MeritRhNetWorkCallBack;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.http.HttpClient;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.crypto.Encryptor;

public class RhApi {
    public MeritRhNetWorkCallBack callBack;
    /**
     * Static, so it is shared by every RhApi instance and every init attempt; the init handlers
     * lower it on each failure.
     */
    public static int retryCount = 3;

    public static int decrementRetry() {
    // Post-decrement returns the old value: with 3 it returns 3 and leaves 2. Callers ignore the
    // return and read retryCount afterwards.
    return retryCount--;
    }

    /**
     * Static accessor the response handlers use to reach the instance's callback.
     */
    public static MeritRhNetWorkCallBack getCallBack(RhApi api) {
        return api.callBack;
    }

    public void setCallBack(MeritRhNetWorkCallBack callBack){
        this.callBack = callBack;
    }
    public void rhInit(Activity activity, String requestJson) {
        // One ts value feeds both the plain "ts" field and encryptTS, so both fields must come
        // from the same call.
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> par = new ArrayMap<>();
        par.put("ts", ts);
        par.put("d", Encryptor.encryptTS(requestJson, ts));

        // RhInitHandler keeps the plain JSON, so a retry calls rhInit again with it and gets a
        // fresh ts and encryption.
        HttpClient.requestPost(
                com.belnevex.mtsdk.requests.NetHostConst.SDKAPI_URL+"init",
                par,
                "rhinit",
                new RhInitHandler(this, activity, requestJson));


    }
    public void rhLogin(Activity activity,  String requestJson ) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> par = new ArrayMap<>();
        par.put("ts", ts);
        par.put("d", Encryptor.encryptTS(requestJson, ts));

        HttpClient.requestPost(
                com.belnevex.mtsdk.requests.NetHostConst.USER_URL+"user/login",
                par,"rhlogin",new LoginHandler(this, activity));
    }
    /**
     * The bean is serialized here, and RhPayInitHandler keeps the bean itself to build the order
     * later.
     */
    public void rhPayInit(Activity activity, RhPayInitBean initBean) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> par = new ArrayMap<>();
        par.put("ts", ts);
        par.put("d", Encryptor.encryptTS(GsonUtil.toJson(initBean), ts));

        HttpClient.requestPost(
                com.belnevex.mtsdk.requests.NetHostConst.PAY_URL+"pay/init",
                par,
                "rhlogin",
                new RhPayInitHandler(this, activity, initBean));
    }
    /**
     * The order bean is serialized and encrypted like the others, and its reply goes to
     * PayOrderHandler.
     */
    public void rhPayOrder(Activity activity, RhPayOrderBean payOrderBean) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> par = new ArrayMap<>();
        par.put("ts", ts);
        par.put("d", Encryptor.encryptTS(GsonUtil.toJson(payOrderBean), ts));

        HttpClient.requestPost(
                com.belnevex.mtsdk.requests.NetHostConst.PAY_URL+"pay/order",
                par,
                "payorder",
                new PayOrderHandler(this, activity));
    }
}
