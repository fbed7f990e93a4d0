package com.belnevex.mtsdk.sdk.plugin.point;

/**
 * The floating window. The SDK shows none, so there is no listener to destroy.
 */
public class FloatManager {
    private static final FloatManager instance = new FloatManager();

    public static FloatManager getInstance() {
        return instance;
    }

    public void onDestory() {
    }
}
