// Stand-in for the TapTap SDK (an ad/analytics service, not served by Maven Central): init result.
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {
    void onInitSuccess();

    void onInitFail(int code, String msg);
}
