// Stand-in for the TapTap SDK (an ad/analytics service, not served by Maven Central): events are
// written to the device log under the tag TapTapSdk instead of being sent.
package com.taptap.sdk.core;

import android.util.Log;

import org.json.JSONObject;

public class TapTapEvent {
    public static void setOAID(String oaid) {
        Log.i(TapTapSdk.TAG, "setOAID " + oaid);
    }

    public static void logDeviceLoginEvent() {
        Log.i(TapTapSdk.TAG, "deviceLogin");
    }

    public static void logEvent(String name, JSONObject properties) {
        Log.i(TapTapSdk.TAG, "event " + name + " " + properties);
    }

    public static void setUserId(String userId, JSONObject properties) {
        // The properties are dropped here; only the id is logged.
        Log.i(TapTapSdk.TAG, "userId " + userId);
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        Log.i(TapTapSdk.TAG, "purchase " + event);
    }
}
