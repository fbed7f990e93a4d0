package com.belnevex.mtsdk.sdk.util;

import android.app.Activity;

public class PropUtil {
    /** The main company this SDK build belongs to. */
    public static final int MAIN_COMPANY = 1;

    public static int getMainCompany(Activity activity) {
        return MAIN_COMPANY;
    }
}
