package com.belnevex.mtsdk.sdk.plugin.gm;

import android.util.Log;

import com.belnevex.mtsdk.requests.NetWorkConst;

/**
 * Entry point of the GM (game master) tools, which AdsManager.init starts before the channel SDK.
 * This build links no GM SDK, so init only records that it ran.
 */
public class GmManager {
    public static void init() {
        Log.i(NetWorkConst.EYUTAG, "GmManager init: no GM SDK linked");
    }
}
