/*
 * A base channel for keys with no vendor SDK. Init, register, custom and purchase events go to
 * MeritTool.reportContext with string parameters. The other calls only log or do nothing. Every
 * event name starts with the current channel key.
 */
package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A channel with no vendor SDK linked: its events go to the SDK's own log (MeritTool.reportContext)
 * under the prefix of its channel key.
 */
public abstract class LogChannelApi implements IBaseAds {
    /**
     * Used only when MeritHeader.ReportPlatform is empty.
     */
    public final String defaultChannel;

    public LogChannelApi(String defaultChannel) {
        this.defaultChannel = defaultChannel;
    }

    /**
     * AdsManager may pick one class for more than one key, so events carry the key that picked it.
     */
    public String channel() {
        // For example, ReportPlatform "" with default "d" gives "d", and ReportPlatform "k" gives
        // "k". It is read again on each call.
        return TextUtils.isEmpty(MeritHeader.ReportPlatform) ? defaultChannel : MeritHeader.ReportPlatform;
    }

    @Override
    public void init(Context context) {
        // With key "k" this reports "k_init" with no parameters.
        MeritTool.reportContext(channel() + "_init", null);
        Log.i(NetWorkConst.EYUTAG, "\u2705====" + channel() + "---init");
    }

    @Override
    public void register(String method, boolean success) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // A null method is sent as "".
        params.put("method", TextUtils.isEmpty(method) ? "" : method);
        // Sent as the text "true" or "false".
        params.put("success", String.valueOf(success));
        MeritTool.reportContext(channel() + "_register", params);
    }

    @Override
    public void customEvent(Context context, String eventName, JSONObject args) {
        // networkWithUploadToServer casts every value to String, so values are sent as text.
        ArrayMap<String, String> params = new ArrayMap<>();
        // A null args still reports the event, with an empty map.
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text, so {"lv":3} sends "3".
                params.put(key, args.optString(key));
            }
        }
        // The event name is joined as it is, so a null name gives "k_custom_null" for key "k".
        MeritTool.reportContext(channel() + "_custom_" + eventName, params);
    }

    @Override
    public void setUserUniqueID(String id) {
        Log.i(NetWorkConst.EYUTAG, "\u2705====" + channel() + "---setUserUniqueID " + id);
    }

    /**
     * Nothing to set up, since no vendor SDK is linked.
     */
    @Override
    public void applicationInit(Application application) {
    }

    @Override
    public void onLaunchApp() {
        Log.i(NetWorkConst.EYUTAG, "\u2705====" + channel() + "---onLaunchApp");
    }

    @Override
    public void purchase(String userId, String productName, String productId, int count, String paymentMethod, String charName, boolean success, double currencyAmount, String orderId, String report) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only order id, amount and report are sent; the other purchase arguments are not
        // reported.
        params.put("orderId", orderId);
        // 6.0 is sent as "6.0".
        params.put("currencyAmount", String.valueOf(currencyAmount));
        params.put("report", TextUtils.isEmpty(report) ? "" : report);
        MeritTool.reportContext(channel() + "_purchase", params);
    }

    @Override
    public void onExitApp() {
    }
}
