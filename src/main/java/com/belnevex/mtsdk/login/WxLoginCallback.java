/*
 * Ties the shared login-screen result handling to the WeChat handler, whose fragment gives the
 * activity.
 */
package com.belnevex.mtsdk.login;

import android.app.Activity;

/**
 * Result of the WeChat login.
 */
public class WxLoginCallback extends LoginScreenCallback {
    public final WxAuthHandler handler;

    public WxLoginCallback(WxAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public Activity activity() {
        return handler.fragment.getActivity();
    }
}
