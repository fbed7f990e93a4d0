/*
 * Inflates merit_view_splash against the decor view for its layout parameters, adds it on top and
 * posts its removal after millis. It must be called on the main thread. Nothing cancels the
 * removal, so a second call adds a second splash with its own timer.
 */
package com.belnevex.mtsdk.core.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * The splash: a full-screen image laid over the activity for a while.
 */
public class WelcomeUtil {

    public static void addViewToDocorView(Activity activity, int millis) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final View splash = LayoutInflater.from(activity)
                .inflate(ResourceUtil.getLayoutId(activity, "merit_view_splash"), decorView, false);
        decorView.addView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(splash);
            }
        }, millis);
    }
}
