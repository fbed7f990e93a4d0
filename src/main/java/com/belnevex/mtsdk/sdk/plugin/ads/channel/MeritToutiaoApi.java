package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.app.Activity;
import android.util.Log;

import com.belnevex.mtsdk.requests.NetWorkConst;

/**
 * Toutiao (Ocean Engine) channel, key "bytedance_int".
 */
public class MeritToutiaoApi extends LogChannelApi {
    public MeritToutiaoApi() {
        super("bytedance_int");
    }

    public static void onResume(Activity activity) {
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(NetWorkConst.EYUTAG, "\u2705====Toutiao---onPause " + activity.getClass().getSimpleName());
    }
}
