package com.belnevex.mtsdk.sdk.util;

import android.util.Log;

import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.user.SdkCore;

/**
 * SDK log, printed only while SdkCore's debug flag is on.
 */
public class MeritCLog {
    public static boolean isDebug() {
        return SdkCore.getInstance().debug;
    }

    public static void showLogI(String msg) {
        if (isDebug()) Log.i(NetWorkConst.EYUTAG, msg);
    }
}
