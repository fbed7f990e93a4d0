/*
 * The first page of the login screen. It wires three buttons by resource name: SMS code, WeChat
 * and Douyin. The phone button checks the number, asks the server for an SMS code and on success
 * swaps this page for VCodeFragment on the back stack. The third-party buttons only send an
 * authorisation request; the answer comes back through the two handlers held here.
 */
package com.belnevex.mtsdk.sdk.module.fragment.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.login.DouyinAuthHandler;
import com.belnevex.mtsdk.login.WxAuthHandler;
import com.belnevex.mtsdk.network.NetworkApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Picks the way to log in: a phone number that gets an SMS code (then VCodeFragment), or WeChat or
 * Douyin authorisation, whose answers go to wxAuthHandler and douyinAuthHandler.
 */
public class SeleteLoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Field initialisers tie both handlers to this fragment, so their login callbacks can reach
     * its activity later.
     */
    public WxAuthHandler wxAuthHandler = new WxAuthHandler(this);
    public DouyinAuthHandler douyinAuthHandler = new DouyinAuthHandler(this);
    /**
     * Set in onCreateView, so getCode must not run before the view exists.
     */
    private EditText etPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Resources are found by name through ResourceUtil, so the host app's layout must define
        // these names.
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "merit_fragment_select_login"), container, false);
        etPhone = view.findViewById(ResourceUtil.getId(activity, "etPhone"));
        view.findViewById(ResourceUtil.getId(activity, "btnGetCode")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId(activity, "btnWxLogin")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId(activity, "btnDyLogin")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // Ids are looked up by name on every click rather than compared with R constants.
        if (v.getId() == ResourceUtil.getId(activity, "btnGetCode")) {
            getCode(activity);
        } else if (v.getId() == ResourceUtil.getId(activity, "btnWxLogin")) {
            // The WeChat app id comes from the string resource MERIT_WX_APPID in the host app.
            String appId = activity.getString(ResourceUtil.getStringId(activity, "MERIT_WX_APPID"));
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            // The app is registered before the request is sent.
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns the state value with the answer, so the answer can be matched to this
            // request.
            req.state = "merit_login";
            // Only sends the request; the result arrives later, outside this method.
            api.sendReq(req);
        } else if (v.getId() == ResourceUtil.getId(activity, "btnDyLogin")) {
            Authorization.Request request = new Authorization.Request();
            request.scope = "user_info";
            // The same state value is used for the Douyin request.
            request.state = "merit_login";
            DouYinOpenApiFactory.create(activity).authorize(request);
        }
    }

    private void getCode(Activity activity) {
        final String phone = etPhone.getText().toString().trim();
        // The empty check comes before the format check, so each case gets its own toast.
        if (TextUtils.isEmpty(phone)) {
            MeritTool.toast(activity, activity.getString(ResourceUtil.getStringId(activity, "merit_login_phone_hint")), false);
            return;
        }
        // MeritTool.isMobile decides the accepted format.
        if (!MeritTool.isMobile(phone)) {
            MeritTool.toast(activity, activity.getString(ResourceUtil.getStringId(activity, "merit_login_phone_invalid")), false);
            return;
        }
        NetworkApi.networkWithGetSMSCode(activity, phone, "", new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                // The screen may have closed while the request ran.
                if (getActivity() == null) return;
                VCodeFragment vCodeFragment = new VCodeFragment();
                Bundle args = new Bundle();
                // The phone goes in as an argument, since VCodeFragment reads KEY_PHONE in
                // onCreateView.
                args.putString(VCodeFragment.KEY_PHONE, phone);
                vCodeFragment.setArguments(args);
                // Added to the back stack, so back returns to this picker with the number still
                // entered.
                getFragmentManager().beginTransaction()
                        .replace(ResourceUtil.getId(getActivity(), "flLoginContent"), vCodeFragment)
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                try {
                    // The server's msg is shown; a message that does not parse shows nothing.
                    MeritTool.toast(getActivity(), new JSONObject(error.getMessage()).optString("msg"), false);
                } catch (Exception e) {
                }
            }
        });
    }
}
