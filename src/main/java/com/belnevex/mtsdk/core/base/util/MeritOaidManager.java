/*
 * getOaid does not use the activity and returns MeritHeader.oaid as it stands, which is null until
 * something sets it.
 */
package com.belnevex.mtsdk.core.base.util;

import android.app.Activity;

import com.belnevex.mtsdk.MeritHeader;

/**
 * The OAID. No OAID provider ships with the SDK, so MeritHeader.oaid keeps whatever it holds.
 */
public class MeritOaidManager {

    public static String getOaid(Activity activity) {
        return MeritHeader.oaid;
    }
}
