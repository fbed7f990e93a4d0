/*
 * This is the flat, string-only counterpart of the login request, and create returns this type so
 * calls can chain.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Request with a flat data section.
 */
public class MeritBaseDatarRequest extends MeritBaseUserRequest {
    public Map<String, String> data = new HashMap<>();

    @Override
    public MeritBaseDatarRequest create(Context context) {
        super.create(context);
        return this;
    }
}
