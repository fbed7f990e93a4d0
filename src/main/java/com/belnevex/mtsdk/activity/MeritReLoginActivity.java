/*
 * Sends the token and user id saved by an earlier login through
 * NetworkApi.networkWithregLoginByCode, with the phone and code left empty. The answer goes to a
 * LoginScreenCallback whose activity() is this screen, so any screen-bound handling in that
 * callback acts on this activity.
 */
package com.belnevex.mtsdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.login.LoginScreenCallback;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

/**
 * Logs the stored user in again with the stored token (from_type "2"), behind a loading dialog,
 * and closes once the game's login callback has the answer.
 */
public class MeritReLoginActivity extends MeritBaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreUtil.showLoading(this);
        // A missing key gives SPUtils' default empty string, so with no saved login the request
        // carries an empty token and id.
        String token = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        String userId = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
        // The login screen's result handling, except that a failure closes this screen too.
        NetworkApi.networkWithregLoginByCode(this, "", "", token, "2", userId, "", new LoginScreenCallback() {
            @Override
            public Activity activity() {
                return MeritReLoginActivity.this;
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                // The shared failure handling runs first, and only then does finish close this
                // screen.
                super.EyuApiFailCallBack(error);
                finish();
            }
        });
    }
}
