/*
 * Every id lookup goes through Resources.getIdentifier with the context's own package name, so
 * names resolve at run time. An unknown name gives 0 and does not throw.
 */
package com.belnevex.mtsdk.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Looks resources up by name, so a host app can ship its own values, and reads manifest meta-data.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Looks only in the context's package, so the resource must be part of the app's merged
     * resources.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The application's meta-data value as text, or "" when it is not present.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get accepts any type, and String.valueOf turns an integer value such as 5
            // into "5".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package and a missing key both end here, and MeritBaseRequestBean reads this
        // empty result as "no channel".
        return "";
    }
}
