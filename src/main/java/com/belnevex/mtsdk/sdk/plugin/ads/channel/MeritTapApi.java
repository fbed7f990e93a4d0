/*
 * Connects the TapTap SDK as one ad-attribution channel behind IBaseAds, which AdsManager selects
 * for the "tap_int" key. init reads the client ID and token from string resources and starts the
 * SDK; the success callback then sets the OAID and logs the device login. register,
 * setUserUniqueID and purchase forward to TapTapEvent, and register and purchase also report to
 * MeritTool. customEvent, applicationInit and onExitApp do nothing.
 */
package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapEventOptions;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;

import org.json.JSONObject;

/**
 * TapTap 接入
 */
public class MeritTapApi implements IBaseAds {
    /**
     * Exceptions and NoClassDefFoundError are logged and swallowed, so a missing resource or an
     * absent TapTap library leaves the SDK uninitialised without crashing the caller.
     */
    @Override
    public void init(Context context) {
        try {
            //初始化
            String clientID = context.getString(ResourceUtil.getStringId(context, "MERIT_TAP_ClientID"));
            String clientToken = context.getString(ResourceUtil.getStringId(context, "MERIT_TAP_ClientToken"));
            TapTapSdkOptions sdkOptions = new TapTapSdkOptions(clientID, clientToken, 0);
            sdkOptions.setScreenOrientation(0);
            sdkOptions.setEnableLog(MeritCLog.isDebug());
            // Automatic purchase events are off because purchase logs them itself. Automatic
            // device login is off because onInitSuccess logs it after the OAID is set.
            TapTapEventOptions eventOptions = TapTapEventOptions.builder()
                    .autoIAPEventEnabled(false)
                    .overrideBuiltInParameters(false)
                    .disableAutoLogDeviceLogin(true)
                    .properties(new JSONObject())
                    .build();
            // The callback is added before TapTapSdk.init, so it is already registered when
            // initialisation reports its result. A failure is only logged and reported, with the
            // code sent as a string.
            TapTapSdk.addInitCallback(new TapInitCallback() {
                @Override
                public void onInitFail(int code, String msg) {
                    Log.i(NetWorkConst.EYUTAG, "\u2705====Tap---onInitFail " + code + " " + msg);
                    try {
                        ArrayMap<String, Object> extParams = new ArrayMap<>();
                        extParams.put("code", String.valueOf(code));
                        extParams.put("msg", msg);
                        MeritTool.reportContext("tap_int_init_fail", extParams);
                    } catch (Throwable t) {

                    }
                }

                @Override
                public void onInitSuccess() {
                    Log.i(NetWorkConst.EYUTAG, "\u2705====Tap---onInitSuccess ");
                    MeritTool.reportContext("tap_int_init_success", null);
                    // OAID 为空时传空串
                    String oaid = TextUtils.isEmpty(MeritHeader.oaid) ? "" : MeritHeader.oaid;
                    TapTapEvent.setOAID(oaid);
                    Log.i(NetWorkConst.EYUTAG, "\u2705====Tap---set OAID " + oaid);
                    /*初始化成功后，启动SDK时设备登录行为*/
                    TapTapEvent.logDeviceLoginEvent();
                }
            });
            TapTapSdk.init(context, sdkOptions, eventOptions);
            Log.i(NetWorkConst.EYUTAG, String.format("\u2705====Tap---\u521d\u59cb\u5316clientID/%s clientToken/%s ", clientID, clientToken));
            // The "tap_int" report marks that init was called, not that it succeeded; success and
            // failure arrive later as separate reports from the callback.
            MeritTool.reportContext("tap_int", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====Tap_\u521d\u59cb\u5316\u5931\u8d25" + e.getMessage());
        } catch (NoClassDefFoundError er) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====Tap_\u521d\u59cb\u5316\u5931\u8d25" + er.getMessage());
        }
    }

    @Override
    public void register(String userId, boolean isSuccess) {
        try {
            JSONObject params = new JSONObject();
            try {
                params.put("method", "customer");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TapTapEvent.logEvent("register", params);
            Log.i(NetWorkConst.EYUTAG, "\u2705====Tap---register\u6210\u529f");
            MeritTool.reportContext("tap_int_register", null);
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====Tap_register\u5931\u8d25" + e.getMessage());
        } catch (NoClassDefFoundError er) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====Tap_register\u5931\u8d25" + er.getMessage());
        }
    }

    /**
     * Does nothing, so custom events forwarded by AdsManager are dropped for this channel.
     */
    @Override
    public void customEvent(Context context, String eventName, JSONObject args) {
    }

    @Override
    public void setUserUniqueID(String id) {
        // Unlike the other calls, this one is not wrapped in a try, so an SDK error or a missing
        // library reaches the caller.
        TapTapEvent.setUserId(id, new JSONObject());
        Log.i(NetWorkConst.EYUTAG, "\u2705====Tap--\u8bbe\u7f6eUID" + id);
    }

    @Override
    public void applicationInit(Application application) {

    }

    @Override
    public void onLaunchApp() {
        try {
            Log.e(NetWorkConst.EYUTAG, "\u2705====Tap_onLaunchApp");
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====Tap_onLaunchApp\u5931\u8d25" + e.getMessage());
        } catch (NoClassDefFoundError er) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====Tap_onLaunchApp\u5931\u8d25" + er.getMessage());
        }
    }

    @Override
    public void purchase(String userId, String productName, String productId, int count, String paymentMethod, String charName, boolean success, double currencyAmount, String orderId, String report) {
        // AdsManager skips its fen-to-yuan conversion for "tap_int", so currencyAmount arrives
        // here as the caller gave it and is sent with currency CNY; for example, 648 stays 648.
        // Any Throwable, including one from a missing library, is logged and swallowed.
        try {
            JSONObject properties = new JSONObject();
            TapTapEvent.logPurchasedEvent(new TapTapPurchasedEvent(orderId, productName, currencyAmount, "CNY", paymentMethod, properties));
            ArrayMap<String, Object> extParams = new ArrayMap();
            extParams.put("orderId", orderId);
            extParams.put("currencyAmount", String.valueOf(currencyAmount));
            extParams.put("report", TextUtils.isEmpty(report) ? "" : report);
            MeritTool.reportContext("tap_int_purchase", extParams);
            Log.i(NetWorkConst.EYUTAG, "\u2705====tap---purchase\u6210\u529f");
        } catch (Throwable e) {
            Log.e(NetWorkConst.EYUTAG, "\u274c====tap_purchase\u5931\u8d25" + e.getMessage());
        }
    }

    @Override
    public void onExitApp() {

    }
}
