package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.IBaseAds;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Toutiao (Ocean Engine) channel, key "bytedance_int". No vendor SDK is linked:
 * its events go to the SDK's own log (MeritTool.reportContext) under the "bytedance_int_" prefix.
 */
public class MeritToutiaoApi implements IBaseAds {
    private static final String CHANNEL = "bytedance_int";

    public static void onResume(Activity activity) {
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---onPause " + activity.getClass().getSimpleName());
    }

    @Override
    public void init(Context context) {
        MeritTool.reportContext(CHANNEL + "_init", null);
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---init");
    }

    @Override
    public void register(String method, boolean success) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("method", TextUtils.isEmpty(method) ? "" : method);
        params.put("success", String.valueOf(success));
        MeritTool.reportContext(CHANNEL + "_register", params);
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---register " + method);
    }

    @Override
    public void customEvent(Context context, String eventName, JSONObject args) {
        // networkWithUploadToServer casts every value to String, so values are sent as text.
        ArrayMap<String, String> params = new ArrayMap<>();
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, args.optString(key));
            }
        }
        MeritTool.reportContext(CHANNEL + "_custom_" + eventName, params);
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---customEvent " + eventName);
    }

    @Override
    public void setUserUniqueID(String id) {
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---setUserUniqueID " + id);
    }

    @Override
    public void applicationInit(Application application) {

    }

    @Override
    public void onLaunchApp() {
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---onLaunchApp");
    }

    @Override
    public void purchase(String userId, String productName, String productId, int count, String paymentMethod, String charName, boolean success, double currencyAmount, String orderId, String report) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);
        params.put("currencyAmount", String.valueOf(currencyAmount));
        params.put("report", TextUtils.isEmpty(report) ? "" : report);
        MeritTool.reportContext(CHANNEL + "_purchase", params);
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---purchase " + orderId);
    }

    @Override
    public void onExitApp() {

    }
}
