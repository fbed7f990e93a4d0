/*
 * build calls create for fresh device fields, then takes over the init body's user section and
 * data, so an order repeats the pay init values plus pay_channel.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Order body: the pay init body with the chosen pay channel.
 */
public class RhPayOrderBean extends MeritBaseUserRequest {
    public Map<String, Object> data = new HashMap<>();

    public RhPayOrderBean build(Activity activity, String payWay, RhPayInitBean initBean) {
        create(activity);
        // The UserBean object itself is shared with initBean, not copied.
        user = initBean.user;
        data.putAll(initBean.data);
        data.put("pay_channel", payWay);
        return this;
    }
}
