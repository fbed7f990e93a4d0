package com.belnevex.mtsdk.sdk.plugin.onekey;

import android.app.Activity;

/**
 * One-click (Shanyan) login. That service is not part of the SDK, so there is nothing to start.
 */
public class ShanyanManager {
    private static final ShanyanManager instance = new ShanyanManager();

    public static ShanyanManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }
}
