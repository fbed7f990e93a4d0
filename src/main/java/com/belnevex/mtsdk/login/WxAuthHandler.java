/*
 * Handles the SendAuth reply for a SeleteLoginFragment. With ERR_OK it shows a loading indicator,
 * sends the returned code to NetworkApi.networkWithregLoginByCode with the type "WXAPP" and a
 * WxLoginCallback, and toasts success. Any other errCode is toasted with errStr. Both toasts and
 * the request need the fragment to still have an activity.
 */
package com.belnevex.mtsdk.login;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxAuthHandler implements IWXAPIEventHandler {
    public final SeleteLoginFragment fragment;

    public WxAuthHandler(SeleteLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    // 微信发送的请求将回调到 onReq() 方法中
    public void onReq(BaseReq req) {
    }

    @Override
    // 第三般应用发送到微信的请求处理后的响应结果，将回调到 onResp() 方法中
    public void onResp(BaseResp resp) {
                // The cast assumes every reply routed here is a SendAuth.Resp.
                SendAuth.Resp asr = (SendAuth.Resp) resp;
                // Only ERR_OK counts as success; every other errCode goes to the failure branch.
                if (asr.errCode == BaseResp.ErrCode.ERR_OK) {
                    String code = asr.code;
                    CoreUtil.showLoading(fragment.getActivity());
                    WxLoginCallback callback = new WxLoginCallback(this);


                   // The code goes to the same login endpoint the other login handlers use,
                   // differing only in the type string. The loading indicator is shown before this
                   // activity check, so it appears even when the request is skipped.
                   if(fragment.getActivity() != null){NetworkApi.networkWithregLoginByCode(fragment.getActivity(), "", code, "", "WXAPP", "", "", callback);


                    MeritTool.toast(fragment.getActivity(), "授权成功", false);
                }
                } else {
                   // The toast shows the numeric errCode followed by errStr, and is skipped when
                   // the fragment has no activity.
                   if(fragment.getActivity() !=null){ MeritTool.toast(fragment.getActivity(), String.format("授权失败 %s %s ", String.valueOf(asr.errCode), asr.errStr), false);
                }}
    }
}
