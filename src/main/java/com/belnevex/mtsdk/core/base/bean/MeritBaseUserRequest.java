/*
 * Adds the user section on top of the device fields, reading the login name from MeritTool and the
 * role fields from SdkCore at the moment create runs.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.user.SdkCore;

/**
 * Base request wrapper with the logged-in user and the current role.
 */
public class MeritBaseUserRequest extends MeritBaseRequestBean {
    /**
     * user_token, server_name and role_level are left unset here.
     */
    public UserBean user = new UserBean();

    @Override
    public MeritBaseUserRequest create(Context context) {
        super.create(context);
        user.user_id = MeritTool.getUserLoginName();
        user.role_id = SdkCore.getInstance().roleId;
        user.role_name = SdkCore.getInstance().roleName;
        user.server_id = SdkCore.getInstance().serverId;
        return this;
    }
}
