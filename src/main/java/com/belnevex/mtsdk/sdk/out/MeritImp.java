/*
 * Picks one IMerit implementation when constructed, by probing which channel classes can be
 * loaded, and forwards each SDK call to it. Calls that touch UI (init, login, Pay) are posted to
 * the activity's UI thread and are dropped when the activity is null, so their callback then gets
 * no result at all. init fills shared static configuration in MeritHeader, NetWorkConst and
 * GameSDKApi before handing off to the chosen implementation. Lifecycle methods wrap the forwarded
 * call with SDK-wide work such as ads, floating-window and timer cleanup. Several forwarding
 * methods return quietly when no implementation is set.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.core.base.ObjFactory;
import com.belnevex.mtsdk.network.DefaultConfigHelper;
import com.belnevex.mtsdk.user.DialogManager;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.common.TempData;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.point.FloatManager;
import com.belnevex.mtsdk.sdk.util.CheckOrderTimer;
import com.belnevex.mtsdk.sdk.util.PropUtil;
import com.belnevex.mtsdk.sdk.util.StableForegroundTimer;

import java.util.Map;

import org.json.JSONObject;

/**
 * 按已接入的渠道选择具体实现，并把调用转发给它
 */

public class MeritImp implements IMerit {

    /**
     * Implementation chosen once in the constructor; every forwarding method below sends its call
     * here. It is a public non-final field, so other code can replace it after construction.
     */
    public IMerit eyuImpNow;

    /**
     * 初始化渠道选择器
     */
    public MeritImp() {
        // Probe order matters because the first class found wins. When any of the three probed
        // classes is present the MeritDyImp singleton is used; only when none can be loaded does
        // it fall back to MeritPtImp.
        if (ObjFactory.isHaveClass("com.belnevex.rhsdk.MeritRhDyImp")) {
            eyuImpNow = MeritDyImp.getInstance();
        }else if (ObjFactory.isHaveClass("com.eyugamesdk.eyudomesticsdk.sdk.out.EyuRhImp")
                || ObjFactory.isHaveClass("com.belnevex.rhsdk.MeritRhImp")) {
            eyuImpNow = MeritDyImp.getInstance();
        } else {
            eyuImpNow = MeritPtImp.getInstance();
        }
    }

    @Override
    public void Pay(final Activity activity, final MeritApiCallback callback) {
        // With a null activity nothing is posted, so callback receives neither success nor
        // failure.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eyuImpNow.Pay(activity, callback);
                }
            });
        }
    }


    @Override
    public void applicationInit(Activity activity) {

    }

    @Override
    public void exit(final Activity activity, final MeritBoolCallback callback) {
        if (eyuImpNow == null) return;
        eyuImpNow.exit(activity, callback);
    }

    @Override
    public String getChannelId() {
        if (eyuImpNow != null) {
            return eyuImpNow.getChannelId();
        }
        // With no implementation the fixed TempData.CHANNEL_ID is returned, the same value
        // MeritPtImp reports.
        return TempData.CHANNEL_ID;
    }

    @Override
    public boolean hadChannelQuitUI() {
        if (eyuImpNow != null) {
            return eyuImpNow.hadChannelQuitUI();
        }
        return false;
    }

    @Override
    public void init(final Activity activity, final MeritApiCallback callback, final String gameId, final String gameCode, final String platform) {
        //初始化插件,在UI线程执行
        if (activity != null) {
            // The whole setup runs on the UI thread after init has already returned, so callers
            // cannot rely on MeritHeader or the URLs being set when the call returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Defaults for gameCode are applied only while no signing key is set, so a key
                    // configured earlier is kept.
                    if (TextUtils.isEmpty(NetWorkConst.KSignKey)) {
                        //设置默认配置
                        DefaultConfigHelper.setDefaulyConfig(gameCode);
                    }
                    //工具类初始化
                    Utils.init(activity.getApplication());
                    //显示 GameSDK 小标签
                    MeritTool.showGameSDKTAG(activity);
                    // These statics are shared with the rest of the SDK; GameSDKApi.gameActivity
                    // is the activity the MeritPtImp retry handler later uses for init and login.
                    MeritHeader.gameCode = gameCode;
                    MeritHeader.gameId = gameId;
                    MeritHeader.platform = platform;
                    GameSDKApi.gameActivity = activity;
                    // The four page URLs are built only when a game id is given, and each one only
                    // if it is still empty, so a value already set in NetWorkConst wins.
                    if (!TextUtils.isEmpty(MeritHeader.gameId)) {
                        String company = String.valueOf(PropUtil.getMainCompany(activity));
                        //公司id
                        String cid = activity.getString(ResourceUtil.getStringId(activity, "EYU_CID"));
                        //产品id
                        String pid = activity.getString(ResourceUtil.getStringId(activity, "EYU_PID"));

                        //网络配置内容赋值协议地址
                        if (TextUtils.isEmpty(NetWorkConst.KProtocolURL)) {
                            // Each URL is SDKAPI_URL followed by gameId/pid/cid/company and a page
                            // name; for example gameId 100, pid 7, cid 3 and company 2 give
                            // SDKAPI_URL + "100/7/3/2/protocol.html".
                            NetWorkConst.KProtocolURL = NetHostConst.SDKAPI_URL + MeritHeader.gameId + "/" + pid + "/" + cid + "/" + company + "/protocol.html";
                        }

                        //网络配置内容赋值隐私地址
                        if (TextUtils.isEmpty(NetWorkConst.KPrivacyURL)) {
                            NetWorkConst.KPrivacyURL = NetHostConst.SDKAPI_URL + MeritHeader.gameId + "/" + pid + "/" + cid + "/" + company + "/privacy.html";
                        }

                        //设置第三方信息分享清单地址
                        if (TextUtils.isEmpty(NetWorkConst.KShareCheckURL)) {
                            NetWorkConst.KShareCheckURL = NetHostConst.SDKAPI_URL + MeritHeader.gameId + "/" + pid + "/" + cid + "/" + company + "/sharing_checklist.html";
                        }

                        //设置个人信息收集清单地址
                        if (TextUtils.isEmpty(NetWorkConst.KPersonURL)) {
                            NetWorkConst.KPersonURL = NetHostConst.SDKAPI_URL + MeritHeader.gameId + "/" + pid + "/" + cid + "/" + company + "/device.html";
                        }
                    }
                    // Cleared before delegating: MeritPtImp.login reads this flag and, while it is
                    // false, runs the init request before opening the login screen.
                    MeritHeader.isInitStatus = false;
                    eyuImpNow.init(activity,callback,gameId,gameCode,platform);
                }
            });
        }
    }

    @Override
    public void login(final Activity activity, final MeritApiCallback callback, final boolean isNeedUI, final boolean isLandscape) {
        // Stored before the UI hop and even when activity is null; the MeritPtImp init-retry
        // failure path reports errors to this static callback.
        GameSDKApi.loginApiCallback = callback;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any open SDK dialog is closed before the implementation shows its own login
                    // flow.
                    DialogManager.getInstance().dismiss();
                    eyuImpNow.login(activity,callback,isNeedUI,isLandscape);

                }
            });
        }
    }

    @Override
    public void loginResult(JSONObject jsonObject) {
    }

    @Override
    public void logout(Activity activity, String auth_code) {
        if (eyuImpNow == null) return;
        eyuImpNow.logout(activity,auth_code);
    }

    @Override
    public void payResult(JSONObject jsonObject) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (eyuImpNow == null) return;
        eyuImpNow.onActivityResult(activity, requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Activity activity) {
        if (eyuImpNow == null) return;
        eyuImpNow.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        //悬浮窗监听需销毁
        FloatManager.getInstance().onDestory();
        AdsManager.onExitApp();

        // The floating-window and ads cleanup above and the timer cleanup below run even when no
        // implementation is set; only the forwarded call is skipped.
        if (eyuImpNow != null) {
            eyuImpNow.onDestroy(activity);
        }

        //校验
        CheckOrderTimer.getInstance().onDestroy();
        StableForegroundTimer.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (eyuImpNow == null) return;
        eyuImpNow.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        // AdsManager is paused after the implementation and whether or not one is set; onResume
        // keeps the same order.
        if (eyuImpNow != null) {
            eyuImpNow.onPause(activity);
        }
        AdsManager.onPause(activity);

    }

    @Override
    public void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (eyuImpNow == null) return;
        eyuImpNow.onPermissionResponsee(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        if (eyuImpNow == null) return;
        eyuImpNow.onRestart(activity);

    }

    @Override
    public void onResume(Activity activity) {
        if (eyuImpNow != null) {
            eyuImpNow.onResume(activity);
        }
        AdsManager.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (eyuImpNow == null) return;
        eyuImpNow.onStop(activity);

    }

    @Override
    public void reportToServer(Activity activity, String event, Map params) {
        if (eyuImpNow == null) return;
        // Null or empty events are dropped here; MeritPtImp.reportToServer calls equals on the
        // event name without checking it for null.
        if (TextUtils.isEmpty(event)) return;
        eyuImpNow.reportToServer(activity, event, params);
    }


    @Override
    public void startWelcomeAnim(Activity activity) {
        if (eyuImpNow == null) return;
        eyuImpNow.startWelcomeAnim(activity);
    }

    @Override
    public void swithUser(MeritApiCallback callback) {
        if (eyuImpNow == null) return;
        // MeritPtImp only stores this callback; its logout is what invokes it.
        eyuImpNow.swithUser(callback);
    }

}
