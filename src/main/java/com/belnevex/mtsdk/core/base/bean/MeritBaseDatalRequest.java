/*
 * data holds Objects so login_params can nest as a map inside it, and create fills nothing beyond
 * the inherited fields.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Login request: data holds login_type and the nested login_params.
 */
public class MeritBaseDatalRequest extends MeritBaseUserRequest {
    public Map<String, Object> data = new HashMap<>();

    @Override
    public MeritBaseDatalRequest create(Context context) {
        super.create(context);
        return this;
    }
}
