/*
 * Ties the shared login-screen result handling to the verification-code listener, whose fragment
 * gives the activity.
 */
package com.belnevex.mtsdk.login;

import android.app.Activity;

/**
 * Result of the verification-code login.
 */
public class VCodeLoginCallback extends LoginScreenCallback {
    public final VCodeInputListener handler;

    public VCodeLoginCallback(VCodeInputListener handler) {
        this.handler = handler;
    }

    @Override
    public Activity activity() {
        return handler.fragment.getActivity();
    }
}
