/*
 * data is a typed LoginData, so Gson writes login_type and login_params as its keys, and create
 * only narrows the return type.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import java.util.Map;

/**
 * Body of the rh login step: the channel as login_type and the plug-in's ids as login_params.
 */
public class RhLoginBean extends MeritBaseUserRequest {
    public LoginData data = new LoginData();

    public static class LoginData {
        public String login_type;
        public Map<Object, Object> login_params;
    }

    @Override
    public RhLoginBean create(Context context) {
        super.create(context);
        return this;
    }
}
