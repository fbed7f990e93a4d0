/*
 * Handles the open-platform SDK's authorization reply for a SeleteLoginFragment. On success it
 * shows a loading indicator, sends the returned auth code to NetworkApi.networkWithregLoginByCode
 * with the type "DYAPP" and a DouyinLoginCallback, and shows a success toast. On failure it toasts
 * the error code and message, but only while the fragment still has an activity. Incoming requests
 * and error intents are ignored.
 */
package com.belnevex.mtsdk.login;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

public class DouyinAuthHandler implements IApiEventHandler {
    public final SeleteLoginFragment fragment;


    public DouyinAuthHandler(SeleteLoginFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The cast assumes every reply delivered here is an Authorization.Response, since authCode
        // and errorMsg are read from it.
        Authorization.Response resp = (Authorization.Response) baseResp;

        if (baseResp.isSuccess()) {

            CoreUtil.showLoading(fragment.getActivity());
            // The callback is given this handler, which carries the fragment that started the
            // authorization.
            DouyinLoginCallback callback = new DouyinLoginCallback(this);

           // Only the auth code is passed, with the phone and the other string arguments empty.
           // This is the same endpoint that VCodeInputListener uses with "mobile". The request and
           // the toast are skipped when the fragment has lost its activity.
           if(fragment.getActivity() !=null){ NetworkApi.networkWithregLoginByCode(fragment.getActivity(), "", resp.authCode, "", "DYAPP", "", "", callback);


            MeritTool.toast(fragment.getActivity(), "授权成功", false);
        }
        } else  if(fragment.getActivity() !=null){ MeritTool.toast(fragment.getActivity(), String.format("授权失败 %s %s ", String.valueOf(baseResp.errorCode), resp.errorMsg), false);

        }
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }




}
