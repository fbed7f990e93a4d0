/*
 * Ties the shared login-screen result handling to the Douyin handler, whose fragment's activity is
 * hidden and closed.
 */
package com.belnevex.mtsdk.login;

import android.app.Activity;

/**
 * Result of the Douyin login.
 */
public class DouyinLoginCallback extends LoginScreenCallback {
    public final DouyinAuthHandler handler;

    public DouyinLoginCallback(DouyinAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public Activity activity() {
        // Null once the fragment is detached, which LoginScreenCallback allows for.
        return handler.fragment.getActivity();
    }
}
