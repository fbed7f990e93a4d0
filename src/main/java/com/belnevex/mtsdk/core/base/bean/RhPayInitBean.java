/*
 * Reads the static MeritPayModel fields when create runs, so the game sets them before calling
 * Pay, and they keep their values for later payments.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.belnevex.mtsdk.entities.MeritPayModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay init body: the payment the game described in MeritPayModel before calling Pay.
 */
public class RhPayInitBean extends MeritBaseUserRequest {
    public Map<String, Object> data = new HashMap<>();

    @Override
    public RhPayInitBean create(Context context) {
        super.create(context);
        // A non-empty uid, roleId or serverId overrides what the base create took from MeritTool
        // and SdkCore, while an empty or null one keeps that value.
        if (!TextUtils.isEmpty(MeritPayModel.uid)) user.user_id = MeritPayModel.uid;
        if (!TextUtils.isEmpty(MeritPayModel.roleId)) user.role_id = MeritPayModel.roleId;
        if (!TextUtils.isEmpty(MeritPayModel.serverId)) user.server_id = MeritPayModel.serverId;
        data.put("product_id", MeritPayModel.productId);
        data.put("product_name", MeritPayModel.productName);
        data.put("money", MeritPayModel.money);
        data.put("cp_order_id", MeritPayModel.cpOrderId);
        return this;
    }
}
