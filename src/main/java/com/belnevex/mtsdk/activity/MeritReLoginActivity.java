package com.belnevex.mtsdk.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 * Logs the stored user in again with the stored token (from_type "2"), behind a loading dialog,
 * and closes once the game's login callback has the answer.
 */
public class MeritReLoginActivity extends MeritBaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreUtil.showLoading(this);
        String token = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        String userId = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
        NetworkApi.networkWithregLoginByCode(this, "", "", token, "2", userId, "", new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                CoreUtil.hideLoading(MeritReLoginActivity.this);
                if (GameSDKApi.loginApiCallback != null) {
                    GameSDKApi.loginApiCallback.EyuApiSuccessCallBack(result);
                }
                finish();
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                CoreUtil.hideLoading(MeritReLoginActivity.this);
                try {
                    MeritTool.toast(MeritReLoginActivity.this, new JSONObject(error.getMessage()).optString("msg"), false);
                } catch (Exception e) {
                }
                if (GameSDKApi.loginApiCallback != null) {
                    GameSDKApi.loginApiCallback.EyuApiFailCallBack(error);
                }
                finish();
            }
        });
    }
}
