/*
 * Drives init, login, payment, logout and event reporting through the SDK's own screens and
 * network API. init shows a splash, waits for the privacy step and then reports success to the
 * stored init callback. login is driven by a main-thread Handler whose two messages form a loop:
 * the init-retry message requests init, waiting while the privacy dialog is open, and on success
 * schedules the login-retry message, which opens the account or re-login screen. State is shared
 * through statics in GameSDKApi and MeritHeader and through SdkCore's role fields and stored
 * preferences, which logout clears. One instance is created lazily through getInstance.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.activity.MeritReLoginActivity;
import com.belnevex.mtsdk.activity.PrivacyChooseActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.device.PhoneStatePermissionHandler;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.core.base.util.MeritOaidManager;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.core.base.util.WelcomeUtil;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.user.DialogManager;
import com.belnevex.mtsdk.user.MonitorManager;
import com.belnevex.mtsdk.user.SdkCore;
import com.belnevex.mtsdk.privacy.PrivacyDialogState;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.common.TempData;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.onekey.ShanyanManager;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * @des pt sdk交互类
 */
public class MeritPtImp implements IMerit {
    /**
     * Handler message codes; most senders below remove pending messages of the same code before
     * sending, so only one retry of that kind stays queued.
     */
    public static final int EYU_LOGIN_RETRY = 17007;//登录重试
    public static final int EYU_INIT_RETRY = 17008;//初始化重试
    /**
     * Delay in milliseconds (3 seconds) before init is retried while the privacy dialog is
     * showing.
     */
    public static final int LOGIN_TIMETOINTI = 3000;//3秒重试
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built instance.
     */
    public static volatile IMerit ptImp;
    /**
     * Set by swithUser and invoked with an empty JSON object from logout.
     */
    public MeritApiCallback swithApiCallBack;
    /**
     * Kept from init so the permission listener can report success once the privacy step finishes.
     */
    public MeritApiCallback initApiCallBack;


    /**
     * Bound to the main looper so retries run on the UI thread; both cases act on
     * GameSDKApi.gameActivity, not on any activity passed to login.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EYU_LOGIN_RETRY://网络请求登录
                    loginByPtSdk(GameSDKApi.gameActivity);
                    break;
                case EYU_INIT_RETRY://重新初始化
                    //请求初始化
                    if(!PrivacyDialogState.isShow){
                        MeritApiCallback initCallback = new MeritApiCallback() {
                            @Override
                            public void EyuApiSuccessCallBack(JSONObject result) {
                                //初始化成功后进入登录
                                sendEmptyMessageDelayed(EYU_LOGIN_RETRY, 900);
                            }

                            @Override
                            public void EyuApiFailCallBack(Error error) {
                                Log.i(NetWorkConst.EYUTAG, "init EyuApiFailCallBack");
                                // The dialog appears only when the MERIT_ISLOGIN_SHOW string
                                // resource is non-empty and the activity is not finishing; the
                                // failure is still reported below when no dialog is shown.
                                if ((GameSDKApi.gameActivity != null) && (!TextUtils.isEmpty(GameSDKApi.gameActivity.getString(ResourceUtil.getStringId(GameSDKApi.gameActivity, "MERIT_ISLOGIN_SHOW")))) && (GameSDKApi.gameActivity != null) && !GameSDKApi.gameActivity.isFinishing()) {
                                    MeritMessageDialog meritDialog = new MeritMessageDialog(GameSDKApi.gameActivity) {
                                        @Override
                                        public void onClick(View v) {
                                            super.onClick(v);
                                            // Pressing OK drops any queued init retry and retries
                                            // init after 300 ms, closing the loop through this
                                            // handler.
                                            if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
                                                removeMessages(EYU_INIT_RETRY);
                                                sendEmptyMessageDelayed(EYU_INIT_RETRY, 300);
                                            }
                                        }
                                    };

                                    meritDialog.title = "重新登录";
                                    meritDialog.strBtnOk = "确定";
                                    try {
                                        // The error message is read as JSON with msg first and
                                        // result in brackets, so {"msg":"timeout","result":"502"}
                                        // gives timeout[502]; a non-JSON message leaves msg empty
                                        // and the default text is used.
                                        JSONObject object = new JSONObject(error.getMessage());
                                        StringBuilder msgBuilder = new StringBuilder();
                                        if (ParserJsonUtils.hasAndNotNull(object,"msg")){
                                            msgBuilder.append(object.getString("msg"));
                                        }
                                        if (ParserJsonUtils.hasAndNotNull(object,"result")){
                                            msgBuilder.append("["+object.getString("result")+"]");
                                        }
                                        meritDialog.msg = msgBuilder.toString();
                                    } catch (Exception e) {
                                    }
                                    if (TextUtils.isEmpty(meritDialog.msg)) meritDialog.msg = "登录错误，请重新登录";
                                    meritDialog.isHideCannel = true;
                                    meritDialog.show();
                                }
                                // The error report needs the message to be JSON. The login
                                // callback is told of the failure either way.
                                try {
                                    JSONObject object = new JSONObject(error.getMessage());
                                    MeritTool.reportErrorEvent(GameSDKApi.gameActivity, "initFail", object);//初始化失败上报
                                } catch (Exception e) {

                                }
                                if (GameSDKApi.loginApiCallback != null) {
                                    GameSDKApi.loginApiCallback.EyuApiFailCallBack(error);
                                }
                            }
                        };

                        // With no stored UUID, initCallback is handed to the UUID step; otherwise
                        // init is requested directly with it.
                        if (TextUtils.isEmpty(SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID))) {
                            MeritTool.setUUID(GameSDKApi.gameActivity, initCallback);
                        } else {
                            NetworkApi.networkWithInit(GameSDKApi.gameActivity, initCallback, true);
                        }
                    }else{
                        Log.i(NetWorkConst.EYUTAG, "隐私政策弹框显示汇中，等待3秒后重试");
                        removeMessages(EYU_INIT_RETRY);
                        sendEmptyMessageDelayed(EYU_INIT_RETRY, LOGIN_TIMETOINTI);
                    }

                    break;
            }
        }
    };

    public static IMerit getInstance() {
        if (ptImp == null) {
            synchronized (MeritPtImp.class) {
                if (ptImp == null) {
                    ptImp = new MeritPtImp();
                }
            }
        }
        return ptImp;
    }


    /**
     * pt sdk login
     */
    private void ptLoginAction(Activity activity) {
        // NEW_TASK lets the login screen start from any activity context; this path is taken when
        // no token is stored.
        Intent loginIntent = new Intent(activity, MeritAccountLoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(loginIntent);
    }



    @Override
    public void Pay(final Activity activity, final MeritApiCallback callback) {
        // Two loading indicators are shown, and the wrapper below hides both only after the
        // caller's callback has run, on success or failure.
        MeritTool.showLoading(activity, true);
        CoreUtil.showLoading(activity);
        MeritApiCallback meritApiCallback = new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                callback.EyuApiSuccessCallBack(result);
                MeritTool.hideLoading(activity);
                CoreUtil.hideLoading(activity);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                callback.EyuApiFailCallBack(error);
                MeritTool.hideLoading(activity);
                CoreUtil.hideLoading(activity);
            }
        };
        //pt支付initpay
        RhPayInitBean rhPayInitBean = new RhPayInitBean().create(activity);
        // The pay-init request body is built from the activity and its response reaches the caller
        // through the wrapper.
        NetworkApi.payInit(activity, rhPayInitBean, meritApiCallback);
    }

    @Override
    public void applicationInit(Activity application) {

    }

    @Override
    public void exit(Activity activity, MeritBoolCallback callback) {
        SdkCore.getInstance().exit(activity, callback);//退出游戏
    }

    @Override
    public String getChannelId() {
        return TempData.CHANNEL_ID;
    }

    @Override
    public void init(Activity activity, MeritApiCallback apiCallback, final String gameId, final String gameCode, String platform) {
        Log.i(NetWorkConst.EYUTAG, "pt初始化开始 " + SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY) + " isShow:" + PrivacyDialogState.isShow);
        this.initApiCallBack = apiCallback;
        // A splash is added for 2000 ms (see startWelcomeAnim) while the privacy step is prepared.
        startWelcomeAnim(activity);//显示闪屏
        // Runs once the privacy screen finishes: the OAID lookup is queued on SdkCore, init
        // success with code 1 is reported, then ShanyanManager is initialised.
        PermissionActivity.RequestListener requestListener = new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback() {
                //获取oaid
                SdkCore.getInstance().sendSingle(new Runnable() {
                    @Override
                    public void run() {
                        MeritOaidManager.getOaid(activity);
                    }
                });
                if (null != initApiCallBack){
                    initApiCallBack.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));
                }
                //初始化闪验
                ShanyanManager.getInstance().init(activity);
            }
        };
        // Optional delay in ms from the merit_delay_time string resource; a missing resource or
        // non-numeric text leaves 0, while "1500" would wait 1.5 s before the privacy screen.
        long delayTime=0;
        try {
            String delay = activity.getResources().getString(ResourceUtil.getStringId(activity, "merit_delay_time"));
            delayTime = Long.parseLong(delay);
        } catch (Exception e) {
        }
        SdkCore.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAbove27Game selects between the privacy dialog and the privacy choice screen;
                // both get the same listener.
                if (MeritTool.isAbove27Game()) {
                    PrivacyChooseActivity.requestPrivacyDialog(activity, requestListener);
                } else {
                    PrivacyChooseActivity.requestPrivacyChoose(activity, requestListener);
                }
            }
        }, delayTime);
    }

    @Override
    public void login(Activity activity, MeritApiCallback apiCallback, boolean isNeedUI, boolean isLandscape) {
        // The parameters are not used here, because the handler logs in with
        // GameSDKApi.gameActivity. Pending messages of the chosen kind are removed first, so
        // repeated login calls queue a single attempt.
        if (MeritHeader.isInitStatus) { //已经初始化过了，直接进入登录
            handler.removeMessages(EYU_LOGIN_RETRY);
            handler.sendEmptyMessage(EYU_LOGIN_RETRY);
        } else { //先初始化再登录
            handler.removeMessages(EYU_INIT_RETRY);
            handler.sendEmptyMessage(EYU_INIT_RETRY);
        }

    }

    public void loginByPtSdk(Activity activity) {
        //上报登录开始
        reportToServer(activity, "loginStart", null);
        //未登录跳转登录界面
        if (SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN).equals("")) {
            Log.e(NetWorkConst.EYUTAG,"当前没有用户登录信息");
            this.ptLoginAction(activity);
        } else {
            Log.e(NetWorkConst.EYUTAG,"当前有用户登录信息");
            Intent mIntent = new Intent(activity, MeritReLoginActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mIntent);
        }
    }

    @Override
    public void loginResult(JSONObject jsonObject) {

    }

    @Override
    public void logout(Activity activity, String auth_code) {
        // Clears the role fields filled by reportToServer and the stored token and account, so the
        // next loginByPtSdk opens the full login screen.
        SdkCore.getInstance().uid = "";
        SdkCore.getInstance().roleId = "";
        SdkCore.getInstance().roleName = "";
        SdkCore.getInstance().serverId = "";
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "");
        SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, "");
        // Only a callback registered through swithUser is told; with none, logout makes no
        // callback.
        if (null != swithApiCallBack) {
            swithApiCallBack.EyuApiSuccessCallBack(new JSONObject());
        }
    }//注销

    @Override
    public void payResult(JSONObject jsonObject) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Stops the monitor first, then drops everything queued on SdkCore's handler (including a
        // privacy request init may still have pending), the dialog queue and this class's retry
        // messages, so no retry runs after destroy.
        MonitorManager.getInstance().stopMonitor();//先停止监听
        if (SdkCore.getInstance().handler != null) {
            SdkCore.getInstance().handler.removeCallbacksAndMessages(null);//移除所有消息
        }
        DialogManager.getInstance().onDetroy();//销毁弹窗队列
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(NetWorkConst.EYUTAG,"pt onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the read-phone-state code is handled; the storage code is accepted without action
        // and any other code is logged.
        if (requestCode == NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES) {
            PhoneStatePermissionHandler psph = new PhoneStatePermissionHandler();
            psph.readPhoneStatesOnResponse(activity, requestCode, permissions, grantResults);
        } else if (requestCode == NetWorkConst.PERMISSION_CODE_OF_STORAGE) {
        } else {
            Log.e(NetWorkConst.EYUTAG,"权限code未定义");
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        Log.i(NetWorkConst.EYUTAG,"pt onResume");
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void reportToServer(Activity activity, String type, Map paramas) {
        // Game event names are mapped to server names, so EYU_LOGIN becomes role_login; other
        // names pass through unchanged. type must be non-null here.
        if (type.equals(MeritReportEventName.EYU_CUSTOM_CREATE_ROLE)) {
            type = "role_create";
        } else if (type.equals(MeritReportEventName.EYU_LOGIN)) {
            type = "role_login";
        } else if (type.equals(MeritReportEventName.EYU_LEVEL_ACHIEVED) || type.equals(MeritReportEventName.EYU_AF_LEVEL_ACHIEVED)) {
            type = "role_level_up";
        }
        //保存角色信息
        try {
            // Params pass through Gson into a JSONObject; any exception in conversion or parsing
            // skips the role update and the custom event but not the upload below.
            String jsonApp = GsonUtil.getGson().toJson(paramas);
            JSONObject app = new JSONObject(jsonApp);
            //保存
            if ("role_level_up".equals(type) || "role_create".equals(type) || "role_login".equals(type)) {
                // Role id, name and server id are kept on SdkCore only for the three role events
                // and only for keys that are present and non-null; logout clears them.
                if (ParserJsonUtils.hasAndNotNull(app, "roleID")) {
                    SdkCore.getInstance().roleId = app.getString("roleID");//角色id
                }
                if (ParserJsonUtils.hasAndNotNull(app, "nickName")) {
                    SdkCore.getInstance().roleName = app.getString("nickName");//角色名
                }
                if (ParserJsonUtils.hasAndNotNull(app, "serverID")) {
                    SdkCore.getInstance().serverId = app.getString("serverID");//服务器id
                }
            }
            //上报自定义事件
            AdsManager.customEvent(activity, type, app);
        } catch (Exception e) {

        }
        // The upload runs even when the JSON step failed. For role events the app info is put into
        // the caller's map under "app" after the custom event was sent, so only the upload carries
        // it.
        if (!TextUtils.isEmpty(type)) {
            if ("role_level_up".equals(type) || "role_create".equals(type) || "role_login".equals(type)) {
                if (null != paramas) {
                    paramas.put("app", SdkCore.getInstance().getAppInfo());
                }
            }
            NetworkApi.networkWithUploadToServer(activity, type, paramas);
        }
    }//游戏信息上报

    @Override
    public void startWelcomeAnim(Activity activity) {
        // Splash duration is 2 * 1000 = 2000 ms.
        WelcomeUtil.addViewToDocorView(activity, 2 * 1000);
    }

    @Override
    public void swithUser(MeritApiCallback apiCallback) {
        // Only stored here; logout is what invokes it.
        this.swithApiCallBack = apiCallback;
    }


    @Override
    public boolean hadChannelQuitUI() {
        // No channel exit screen here; exit goes through SdkCore instead.
        return false;
    }
}
