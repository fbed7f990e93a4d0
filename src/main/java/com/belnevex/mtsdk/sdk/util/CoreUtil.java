package com.belnevex.mtsdk.sdk.util;

import android.app.Activity;

import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading dialog: at most one MeritAlertDialog per activity.
 */
public class CoreUtil {
    /**
     * Weak both ways: a showing dialog is held by its window, and a closed activity is not kept.
     */
    private static final Map<Activity, WeakReference<MeritAlertDialog>> loadings = new WeakHashMap<>();

    public static void showLoading(Activity activity) {
        if (activity == null) return;
        WeakReference<MeritAlertDialog> ref = loadings.get(activity);
        MeritAlertDialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new MeritAlertDialog(activity, "", false);
            loadings.put(activity, new WeakReference<>(dialog));
        }
        if (!dialog.isShowing()) dialog.show();
    }

    public static void hideLoading(Activity activity) {
        if (activity == null) return;
        WeakReference<MeritAlertDialog> ref = loadings.remove(activity);
        MeritAlertDialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
