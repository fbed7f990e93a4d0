/*
 * The override only narrows create's return type so calls can chain, and the fields come from
 * MeritBaseUserRequest.create.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Request body of the GM, H5 jump, rating, VIP and WJX config calls.
 */
public class H5JumpConfigBean extends MeritBaseUserRequest {
    public Map<String, String> config_params = new HashMap<>();

    @Override
    public H5JumpConfigBean create(Context context) {
        super.create(context);
        return this;
    }
}
