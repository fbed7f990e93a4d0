// Stand-in for the TapTap SDK (an ad/analytics service, not served by Maven Central). Init checks
// its options and tells the registered callbacks; nothing leaves the device.
package com.taptap.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taptap.sdk.initializer.api.TapInitCallback;

import java.util.ArrayList;
import java.util.List;

public class TapTapSdk {
    static final String TAG = "TapTapSdk";
    private static final List<TapInitCallback> callbacks = new ArrayList<>();

    public static void addInitCallback(TapInitCallback callback) {
        callbacks.add(callback);
    }

    public static void init(Context context, TapTapSdkOptions options, TapTapEventOptions eventOptions) {
        // The context and eventOptions are ignored, so event settings such as
        // disableAutoLogDeviceLogin change nothing in this stub.
        Log.i(TAG, "init " + options.clientId);
        for (TapInitCallback callback : new ArrayList<>(callbacks)) {
            if (TextUtils.isEmpty(options.clientId) || TextUtils.isEmpty(options.clientToken)) {
                callback.onInitFail(-1, "clientId and clientToken are required");
            } else {
                callback.onInitSuccess();
            }
        }
    }
}
