/*
 * Routes an SDK's login, payment, lifecycle and event-reporting calls to one delegate IMerit. The
 * delegate is an instance of com.belnevex.rhsdk.MeritRhDyImp, created by reflection when that
 * class exists, and otherwise the MeritPtImp singleton. Login is a chain driven through a
 * main-thread Handler: login posts MSGINIT, a successful delegate init posts MSGLOGIN, and a
 * successful delegate login sends its JSON to the server init call. Its initResult stores openid,
 * unionid and extInfo and issues the server login, and loginResult saves the user id and token,
 * may show a notice, and then reports success. Payment runs Pay, then the server pay init, then
 * payResult, which hands over to the delegate's Pay. mActivity and the stored callbacks are shared
 * state that each init, login and Pay call overwrites.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.PrivacyChooseActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.callbacks.MeritRhNetWorkCallBack;
import com.belnevex.mtsdk.core.base.ObjFactory;
import com.belnevex.mtsdk.core.base.bean.ResponseEntity;
import com.belnevex.mtsdk.core.base.bean.RhLoginBean;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.UserBean;
import com.belnevex.mtsdk.core.base.http.ApiResponseFactory;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.core.base.util.MeritOaidManager;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.user.SdkCore;
import com.belnevex.mtsdk.rh.RhApi;
import com.belnevex.mtsdk.dialog.NoticeDialog;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.common.TempData;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  RhSDK 管理类
 *
 */
public class MeritDyImp implements IMerit{
    public static final String TAG = "MeritRhImp";
    /**
     * Singleton instance. It is volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    public static volatile MeritDyImp eyuRhManager;
    /**
     * Set by init and login and read by the Handler and the network callbacks. It is null until
     * one of those has run, and several null checks below depend on that.
     */
    public Activity mActivity;
    /**
     * Loading dialog for the payment leg. Pay shows it, and payResult and onDestroy dismiss it.
     */
    public MeritAlertDialog mEyuAlertDialog;
    /**
     * Loading dialog for the login chain. It is shown before each server call (rhInit, rhLogin)
     * and dismissed at the top of initResult and loginResult.
     */
    public MeritAlertDialog mLoadDialog;
    /**
     * Caller's login callback, replaced on every login call. The retry dialogs and the
     * login-failure path only act when it is non-null.
     */
    public MeritApiCallback loginApiCallBack;
    /**
     * Caller's pay callback, set by Pay. payResult invokes it without a null check, so Pay must
     * run before any pay result arrives.
     */
    public MeritApiCallback payApiCallBack;
    /**
     * Caller's init callback, set by init and answered after the privacy step plus the configured
     * delay.
     */
    public MeritApiCallback initApiCallBack;
    /**
     * Stays null when the reflective class is absent or cannot be instantiated. payBefore also
     * calls into it by reflection.
     */
    public IMerit meritRhImp;
    /**
     * Delegate that receives every forwarded IMerit call. The constructor sets it to meritRhImp
     * when that exists, else meritPtImp.
     */
    public IMerit meritImpNow;
    /**
     * Platform implementation, also used by reportToServer as a second reporting target when the
     * delegate is something else.
     */
    public IMerit meritPtImp = MeritPtImp.getInstance();
    /**
     * Handler message codes. MSGINIT runs the delegate init and MSGLOGIN runs the delegate login.
     */
    public static final int MSGINIT = 1;
    public static final int MSGLOGIN = 2;
    public static final int TIMETOINTI = 1*1000;
    public static final int LOGIN_TIMETOINTI = 4*1000;
    /**
     * Guards showReTryLoginErrorDialog so only one such dialog is open at a time. It is cleared
     * only when that dialog's OK button is pressed.
     */
    public boolean isErrorShow = false;
    /**
     * Network client for the server init, login and pay-init calls. Its results come back through
     * the callback registered in the constructor.
     */
    public RhApi rhNetWork;
    /**
     * These three values come from the server init response. Each is overwritten only when its key
     * is present and non-null, so an older value can survive a later response. They are passed to
     * the server login and to payBefore.
     */
    public String unionid;
    public String openid;
    public String extInfo;
    public MeritDyImp(){
        try {
            // Any failure here, including a class that exists but is not an IMerit, is swallowed
            // and leaves meritRhImp null, so the platform fallback below is used.
            if (ObjFactory.isHaveClass("com.belnevex.rhsdk.MeritRhDyImp")){
                meritRhImp = (IMerit) Class.forName("com.belnevex.rhsdk.MeritRhDyImp").newInstance();
            }

        } catch (Exception e) {
        }


        if(meritRhImp!= null){
            meritImpNow = meritRhImp;
        }else{
            meritImpNow = meritPtImp;
        }
        rhNetWork = new RhApi();
        // One callback object handles all server results: initResult, loginResult, payBefore and
        // payResult.
        rhNetWork.setCallBack(new MeritRhNetWorkCallBack() {
            @Override
            public void initResult(JSONObject jsonObject) {
                // The loading dialog started before rhInit is closed first, so it goes away on
                // both the success and the failure path.
                if (mLoadDialog != null && mLoadDialog.isShowing()){
                    mLoadDialog.dismiss();
                    mLoadDialog = null;
                }

                try {
                    ResponseEntity entity = ApiResponseFactory.handleResponse(jsonObject);
                    if (entity.isSuccess()){
                        if (entity.data != null){
                            // Only keys that are present and non-null overwrite the stored fields.
                            // A response without openid therefore keeps the previous openid.
                            if(ParserJsonUtils.hasAndNotNull(entity.data,"unionid")){
                                unionid = entity.data.getString("unionid");
                            }
                            if(ParserJsonUtils.hasAndNotNull(entity.data,"openid")){
                                openid = entity.data.getString("openid");
                            }
                            if(ParserJsonUtils.hasAndNotNull(entity.data,"extInfo")){
                                extInfo = entity.data.getString("extInfo");
                            }

                            if (ParserJsonUtils.hasAndNotNull(entity.data,"after_login_notice")){
                                String afterLoginNotice = entity.data.getString("after_login_notice");

                                // An empty JSON array text "[]" counts as no notice, just like a
                                // missing or empty value. Either way afterLoginNotice becomes "",
                                // which later makes loginResult skip the notice dialog.
                                if (!"[]".equals(afterLoginNotice) && !TextUtils.isEmpty(afterLoginNotice)){
                                    SdkCore.getInstance().afterLoginNotice = afterLoginNotice;
                                }else {
                                    SdkCore.getInstance().afterLoginNotice = "";
                                }
                            }
                            else {
                                SdkCore.getInstance().afterLoginNotice = "";
                            }


                            if (ParserJsonUtils.hasAndNotNull(entity.data,"game_float_status")){
                                SdkCore.getInstance().gameFloatStatus = entity.data.getString("game_float_status");
                            }
                        }


                        // A new loading dialog covers the server login request. It is only created
                        // when the activity is set and not finishing, and any failure while
                        // showing it is ignored.
                        try {
                            if (mLoadDialog != null && mLoadDialog.isShowing()){
                                mLoadDialog.dismiss();
                            }
                            if(mLoadDialog != null){
                                mLoadDialog = null;
                            }
                            if ((mLoadDialog == null && mActivity != null && !mActivity.isFinishing())) {
                                mLoadDialog = new MeritAlertDialog(mActivity,"",false);
                                if (!mLoadDialog.isShowing()){
                                    mLoadDialog.show();
                                }
                            }
                        }catch (Throwable ex){

                        }


                        // The three identifiers collected above become login_params. A value
                        // missing from every init response is sent as null.
                        HashMap<Object,Object> map = new HashMap<Object,Object>();
                        map.put("openid",openid);
                        map.put("extInfo",extInfo);
                        map.put("unionid",unionid);
                        RhLoginBean rhLoginBean = new RhLoginBean().create(mActivity);
                        rhLoginBean.user = new UserBean();
                        // The login type is read from the manifest meta-data key
                        // "EyuApplicatinChannel" of the current activity.
                        rhLoginBean.data.login_type = ResourceUtil.getMetaData(mActivity,"EyuApplicatinChannel");
                        rhLoginBean.data.login_params = map;
                        rhNetWork.rhLogin(mActivity, GsonUtil.toJson(rhLoginBean));
                    }else {
                        Log.i(TAG,"ptsdk 接口初始化失败");
                        Toast.makeText(mActivity,"" + entity.msg,Toast.LENGTH_SHORT).show();
                        if(jsonObject != null){
                            showReTryInitErrorDialog(new Error(jsonObject.toString()));
                        }

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void loginResult(JSONObject jsonObject) {
                // Closes the loading dialog started for rhLogin before the result is examined.
                if (mLoadDialog != null && mLoadDialog.isShowing()){
                    mLoadDialog.dismiss();
                    mLoadDialog = null;
                }
                try{
                    ResponseEntity entity = ApiResponseFactory.handleResponse(jsonObject);
                    // The success branch is empty on purpose. Control falls through to the code
                    // after this block, while failure returns early.
                    if (entity.isSuccess()){
                    }else {
                        // The delegate is told about failed logins too, before the toast and the
                        // retry dialog.
                        if (meritImpNow != null)
                            meritImpNow.loginResult(jsonObject);
                        MeritTool.toast(mActivity,"" + entity.msg,false);
                        showReTryLoginErrorDialog(new Error(jsonObject.toString()));
                        return;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    return;
                }

                //成功的登陆数据
                try {
                    // Saves the uid from data.user and the loginToken from data into SPUtils
                    // preferences. A missing key throws, the error is only printed, and the flow
                    // still goes on to finish the login.
                    JSONObject loginData = new JSONObject();
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");
                    String uid = user.getString("uid");
                    String loginToken = data.getString("loginToken");
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, uid);//用户id
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, loginToken);
                }catch (Throwable t){
                    try {
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }

                try {
                    // onUpdate finishes the login. It reports success to the caller, forwards the
                    // response to the delegate, and submits app info when SdkCore asks for it.
                    // Every success path below ends by calling it.
                    NoticeDialog.Callback callback = new NoticeDialog.Callback() {
                        @Override
                        public void onUpdate(View view) {
                            if (loginApiCallBack != null){
                                loginApiCallBack.EyuApiSuccessCallBack(jsonObject);
                            }

                            if (meritImpNow != null)
                                meritImpNow.loginResult(jsonObject);

                            if (SdkCore.getInstance().isSubmitAppInfo)
                                SdkCore.getInstance().submitAppInfo(mActivity,"AppInfo");
                        }

                        @Override
                        public void onCancle(View view) {
                        }
                    };

                    // With no stored notice, the login finishes at once without a dialog.
                    if (TextUtils.isEmpty(SdkCore.getInstance().afterLoginNotice)){
                        callback.onUpdate(null);
                        return;
                    }

                    try {
                        JSONObject noticeJson = new JSONObject(SdkCore.getInstance().afterLoginNotice);
                        // The notice type is true only when "type" is exactly 1. A missing type,
                        // or any other number, gives false.
                        boolean type = false;
                        if (ParserJsonUtils.hasAndNotNull(noticeJson,"type")){
                            type = 1 == noticeJson.getInt("type");
                        }

                        String title = "";
                        if (ParserJsonUtils.hasAndNotNull(noticeJson,"title")){
                            title = noticeJson.getString("title");
                        }

                        String startTime = "";
                        if (ParserJsonUtils.hasAndNotNull(noticeJson,"start_time")){
                            startTime = noticeJson.getString("start_time");
                        }

                        String content = "";
                        if (ParserJsonUtils.hasAndNotNull(noticeJson,"content")){
                            content = noticeJson.getString("content");
                        }

                        // The dialog receives the same callback, so its own update action is what
                        // finishes the login when a notice is shown.
                        NoticeDialog noticeDialog = new NoticeDialog(mActivity,content,title,type,callback);
                        noticeDialog.startTime = startTime;
                        noticeDialog.show();
                    }catch (Exception exception){
                        exception.printStackTrace();
                        callback.onUpdate(null);
                        return;
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public Map payBefore(JSONObject jsonObject) {
                // Gets the delegate's extra pay parameters by calling a no-argument payBefore on
                // meritRhImp through reflection. When meritRhImp is null or has no such method,
                // the exception is swallowed and the map starts empty.
                Map  tempMap = new HashMap();
                try {
                    // 融合SDK的 payBefore 通过反射调用
                    tempMap.putAll((HashMap) meritRhImp.getClass().getMethod("payBefore").invoke(meritRhImp));
                }catch (Exception exception){

                }

                // These are put after putAll, so they replace any openid, extInfo or unionid the
                // delegate returned.
                tempMap.put("openid",openid);
                tempMap.put("extInfo",extInfo);
                tempMap.put("unionid",unionid);
                return tempMap;
            }

            @Override
            public void payResult(JSONObject jsonObject,Activity activity) {
                // Closes the payment loading dialog shown by Pay.
                if (mEyuAlertDialog != null && mEyuAlertDialog.isShowing()){
                    mEyuAlertDialog.dismiss();
                    mEyuAlertDialog = null;
                }

                try {
                    ResponseEntity entity = ApiResponseFactory.handleResponse(jsonObject);
                    if (entity.isSuccess()){
                        if (meritImpNow != null){
                            // Wraps the caller's pay callback. A failure is also reported as a pay
                            // event, but only when the Error message parses as JSON.
                            MeritApiCallback payCallBack = new MeritApiCallback() {
                                @Override
                                public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                                    payApiCallBack.EyuApiSuccessCallBack(jsonObject);
                                }
                                @Override
                                public void EyuApiFailCallBack(Error error) {
                                    payApiCallBack.EyuApiFailCallBack(error);
                                    try {
                                        JSONObject jsonInfo = new JSONObject(error.getMessage());
                                        reportPayEvent(activity,jsonInfo);
                                    }catch (Exception ex) {
                                    }
                                }
                            };
                            // The delegate first gets the server's pay-init response and then
                            // starts its own payment with the wrapped callback. The delegate's Pay
                            // may rely on state that payResult has just set.
                            meritImpNow.payResult(jsonObject);
                            meritImpNow.Pay(activity,payCallBack);
                        }
                    }else {
                        // A failed pay init is reported three ways: a toast, the caller's fail
                        // callback with the full response text, and reportPayEvent.
                        MeritTool.toast(activity, "" + entity.msg,false);
                        payApiCallBack.EyuApiFailCallBack(new Error(jsonObject.toString()));
                        reportPayEvent(activity,jsonObject);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 申请单例对象
     */
    public static MeritDyImp getInstance() {
        // The double-checked lock creates only one instance even when several threads call this
        // method at the first access.
        if (eyuRhManager == null) {
            synchronized (MeritDyImp.class) {
                if (eyuRhManager == null) {
                    eyuRhManager = new MeritDyImp();
                }
            }
        }
        return eyuRhManager;
    }


    /**
     * 游戏业务逻辑处理
     */
    public Handler rhHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. MSGINIT and MSGLOGIN are the two steps of the login chain that
        // login and the retry dialogs post.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSGINIT:
                    // Device information is set for all platforms before the delegate init, with
                    // an empty extra value.
                    MeritTool.setDeviceALLPlatfrom(mActivity,"");
                    MeritApiCallback apiCallback = new MeritApiCallback() {
                        @Override
                        public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                            //初始化成功，开始登录
                            rhHandler.sendEmptyMessage(MSGLOGIN);
                        }

                        @Override
                        public void EyuApiFailCallBack(Error error) {
                            Log.i(TAG,"rhsdk 接口初始化失败");
                            try {
                                showReTryInitErrorDialog(error);
                            } catch (Throwable throwable) {
                            }
                        }
                    };
                    // The delegate init receives empty game key, secret and ext values. Its
                    // success posts MSGLOGIN, and its failure goes to the init retry dialog.
                    meritImpNow.init(mActivity, apiCallback,"","","");
                    break;
                case MSGLOGIN:
                    // A "loginStart" event is reported each time the login step runs, retries
                    // included, before the delegate login is called.
                    reportToServer(mActivity,"loginStart",null);
                    // Step two is performed by meritImpNow: the rh implementation, or the platform
                    // one when it could not be created. Success sends the returned JSON to the
                    // server init, whose response arrives in initResult. A null result stops the
                    // chain there.
                    meritImpNow.login(mActivity, new MeritApiCallback() {
                        @Override
                        public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                            Log.i(TAG, "请求服务器初始化接口");
                            // Replaces any existing loading dialog with a fresh one on the current
                            // activity. The dialog covers the server init request.
                            try {
                                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                                    mLoadDialog.dismiss();
                                }
                                if (mLoadDialog != null) {
                                    mLoadDialog = null;
                                }
                                if ((mLoadDialog == null && mActivity != null && !mActivity.isFinishing())) {
                                    mLoadDialog = new MeritAlertDialog(mActivity, "", false);
                                    if (!mLoadDialog.isShowing()) {
                                        mLoadDialog.show();
                                    }
                                }
                            } catch (Throwable throwable) {

                            }

                            if (jsonObject != null){
                                rhNetWork.rhInit(mActivity, jsonObject.toString());
                            }
                        }

                        @Override
                        public void EyuApiFailCallBack(Error error) {

                            // The caller hears about the failure first, before any retry dialog or
                            // report.
                            if (loginApiCallBack != null)
                                loginApiCallBack.EyuApiFailCallBack(error);

                            // The re-login dialog appears only when isAbove27Game is true, the
                            // MERIT_ISLOGIN_SHOW string resource is non-empty, and the activity is
                            // alive.
                            if (MeritTool.isAbove27Game()){

                                if (mActivity != null && !TextUtils.isEmpty(mActivity.getString(ResourceUtil.getStringId(mActivity,"MERIT_ISLOGIN_SHOW")))){
                                    if (mActivity != null && !mActivity.isFinishing()) {

                                        MeritMessageDialog meritMessageDialog = new MeritMessageDialog(mActivity){
                                            @Override
                                            public void onClick(View v) {
                                                super.onClick(v);

                                                if (v.getId() == ResourceUtil.getId(this.getContext(),"btnOk")){
                                                    // Pressing OK calls login again, which restarts the
                                                    // whole chain from MSGINIT with the same caller
                                                    // callback.
                                                    login(mActivity,loginApiCallBack,false,false);
                                                }
                                            }
                                        };

                                        meritMessageDialog.title = "重新登录";
                                        meritMessageDialog.strBtnOk = "确定";

                                        // The text is built from the JSON in the Error message as
                                        // msg followed by "[result]". For example, msg "timeout"
                                        // and result 3 give "timeout[3]". If the message is not
                                        // JSON, the text stays empty.
                                        try {
                                            JSONObject jsonInfo = new JSONObject(error.getMessage());
                                            StringBuilder stringBuffer = new StringBuilder();

                                            if (ParserJsonUtils.hasAndNotNull(jsonInfo,"msg"))
                                                stringBuffer.append(jsonInfo.getString("msg"));
                                            if (ParserJsonUtils.hasAndNotNull(jsonInfo,"result"))
                                                stringBuffer.append("[" + jsonInfo.getString("result") + "]");
                                            meritMessageDialog.msg = stringBuffer.toString();
                                        }catch (Exception ex){

                                        }


                                        // The default Chinese text asks the user to log in again.
                                        // It is used when the error text could not be built.
                                        if(TextUtils.isEmpty(meritMessageDialog.msg)){
                                            meritMessageDialog.msg = "登录错误，请重新登录";
                                        }
                                        // The cancel button is hidden, so OK is the only way out
                                        // of the dialog that the code handles.
                                        meritMessageDialog.isHideCannel = true;
                                        meritMessageDialog.show();

                                    }
                                }


                            }


                            try {
                                // The "loginFail" report is attempted whether or not a dialog was
                                // shown. It is skipped only when the error message is not JSON.
                                JSONObject jsonInfo = new JSONObject(error.getMessage());
                                reportEvent(mActivity,"loginFail",jsonInfo);
                            }catch (Exception ex){

                            }
                        }
                    }, false, false);
                    break;
            }
        }
    };

    /**
     * Reports eventName with one "errorMsg" entry, built as msg plus "[result]" from whichever of
     * the two keys are present. When jsonInfo is null the entry is an empty string. Nothing is
     * sent when the activity is null, and all errors are swallowed.
     */
    private void reportEvent(Activity mActivity, String eventName,JSONObject jsonInfo){
        try {
            Map map = new ArrayMap();
            StringBuilder stringBuffer = new StringBuilder();
            if (jsonInfo != null) {
                if (ParserJsonUtils.hasAndNotNull(jsonInfo, "msg"))
                    stringBuffer.append(jsonInfo.getString("msg"));
                if (ParserJsonUtils.hasAndNotNull(jsonInfo, "result"))
                    stringBuffer.append("[" + jsonInfo.getString("result") + "]");
            }

            map.put("errorMsg", stringBuffer.toString());
            if (mActivity != null)
                reportToServer(mActivity,eventName,map);
        }catch (Exception ex){
        }
    }

    /**
     * Reports a payment failure under the event name stored in the JSON's "EventRouter" key. The
     * keys EventRouter, msg and result are all required, because getString throws on a missing key
     * and the exception is swallowed, so nothing is sent. order_id is optional.
     */
    private void reportPayEvent(Activity mActivity,JSONObject jsonInfo){
        if (jsonInfo != null){
            try {
                String reportEvent = jsonInfo.getString("EventRouter");
                Map map = new ArrayMap();
                StringBuilder stringBuffer = new StringBuilder();
                // Unlike reportEvent, both parts are always present. For example, msg "cancel" and
                // result 2 give "cancel[2]".
                stringBuffer.append(jsonInfo.getString("msg")).append("[").append(jsonInfo.getString("result")).append("]");
                map.put("errorMsg" , stringBuffer.toString());
                if (ParserJsonUtils.hasAndNotNull(jsonInfo,"order_id"))
                    map.put("order_id",jsonInfo.getString("order_id"));
                // An empty event name suppresses the report even when all other fields parsed.
                if (!TextUtils.isEmpty(reportEvent)){
                    reportToServer(mActivity,reportEvent,map);
                }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Starts a payment. It records the callback, shows a loading dialog on the given activity, and
     * asks the server for pay init. The answer arrives in payResult, which removes the dialog and
     * continues with the delegate.
     */
    @Override
    public void Pay(Activity activity, MeritApiCallback apiCallback) {
        // Stored before anything else, because payResult calls payApiCallBack without a null
        // check.
        payApiCallBack = apiCallback;
        try {
            if (mEyuAlertDialog != null && mEyuAlertDialog.isShowing()){
                mEyuAlertDialog.dismiss();
            }
            if(mEyuAlertDialog != null){
                mEyuAlertDialog = null;
            }
            // The dialog is only created for a live activity. Any failure while showing it is
            // ignored, so the pay request is still sent.
            if ((mEyuAlertDialog == null && activity != null && !activity.isFinishing())) {
                mEyuAlertDialog = new MeritAlertDialog(activity,"",false);
                if (!mEyuAlertDialog.isShowing()){
                    mEyuAlertDialog.show();
                }
            }
        }catch (Throwable ex){
        }

         // The pay-init request body is built from the activity.
         RhPayInitBean rhPayInitBean = new RhPayInitBean().create(activity);
         rhNetWork.rhPayInit(activity, rhPayInitBean);
    }

    @Override
    public void applicationInit(Activity activity) {
        meritImpNow.applicationInit(activity);
    }

    @Override
    public void exit(Activity activity, MeritBoolCallback gameQuitCallback) {
        meritImpNow.exit(activity,gameQuitCallback);
    }

    /**
     * Uses TempData.CHANNEL_ID only when there is no delegate.
     */
    @Override
    public String getChannelId() {

        if(meritImpNow != null){
            return meritImpNow.getChannelId();
        }

        return TempData.CHANNEL_ID;
    }

    /**
     * Reports false when there is no delegate.
     */
    @Override
    public boolean hadChannelQuitUI() {
        if(meritImpNow != null){
            return meritImpNow.hadChannelQuitUI();
        }
        return false;
    }

    /**
     * Shows a privacy consent screen. Only after consent does it fetch the OAID in the background,
     * start the delegate's welcome animation, and then, after a configurable delay, report success
     * to the caller. The game key, secret and ext arguments are not used here.
     */
    @Override
    public void init(final Activity activity, MeritApiCallback apiCallback,String gameKey,String gameSecretKey,String ext) {
        this.mActivity = activity;
        this.initApiCallBack = apiCallback;
        Log.i(TAG,"隐私协议弹窗");
        PermissionActivity.RequestListener requestListener = new PermissionActivity.RequestListener(){

            @Override
            public void onRequestCallback() {

                Log.i(TAG,"同意隐私协议 开始获取设备信息");

                SdkCore.getInstance().sendSingle(new Runnable(){

                    @Override
                    public void run() {
                        // The OAID lookup runs through SdkCore.sendSingle instead of directly on
                        // the consent callback.
                        MeritOaidManager.getOaid(activity);
                    }
                });

                startWelcomeAnim(activity);

                long delay_time = 0;

                // The delay comes from the "merit_rhdelay_time" string resource and is used as
                // milliseconds by postDelayed. A missing or non-numeric value leaves it at 0,
                // which means no delay.
                try {
                    delay_time = Long.parseLong(activity.getResources().getString(ResourceUtil.getStringId(activity,"merit_rhdelay_time")));
                }catch (Exception ex){

                }

                SdkCore.getInstance().handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        // initApiCallBack is read when the runnable fires, so a later init call
                        // replaces the callback that gets notified.
                        if (initApiCallBack != null){
                            Log.i(TAG,"初始化弹框回调完成");
                            initApiCallBack.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));
                        }
                    }
                },delay_time);
            }
        };
        // The kind of privacy screen depends on isAbove27Game. Both use the same listener.
        if (MeritTool.isAbove27Game()){
            PrivacyChooseActivity.requestPrivacyDialog(activity,requestListener);
        }
        else {
            PrivacyChooseActivity.requestPrivacyChoose(activity,requestListener);
        }
    }

    /**
     * Only records the activity and callback and then starts the Handler chain at MSGINIT.
     * isTryAgain and tryFirst are not used here, and the result arrives later through
     * loginApiCallBack.
     */
    @Override
    public void login(final Activity activity, MeritApiCallback apiCallback, boolean isTryAgain,boolean tryFirst) {
        mActivity = activity;
        loginApiCallBack = apiCallback;
        if (rhHandler != null) {
            Log.i(TAG,"调用融合登录开始");
            Log.i(TAG,"调用融合MSGINIT");
            // A pending MSGINIT is removed first, so rapid repeated calls run the init step once
            // rather than queueing duplicates.
            rhHandler.removeMessages(MSGINIT);
            rhHandler.sendEmptyMessage(MSGINIT);
        }

    }

    @Override
    public void loginResult(JSONObject jsonObject) {
        meritImpNow.loginResult(jsonObject);
    }

    @Override
    public void logout(Activity activity, String logoutInfo) {
        meritImpNow.logout(activity,logoutInfo);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        meritImpNow.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        meritImpNow.onCreate(activity);
    }

    /**
     * Dismisses both loading dialogs, forwards onDestroy to the delegate, and clears every pending
     * Handler message. This stops a queued init, login or retry from running after the activity is
     * gone.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mEyuAlertDialog != null){
            try {
                mEyuAlertDialog.dismiss();
            }catch (Exception ex){

            }

            mEyuAlertDialog = null;
        }

        if (mLoadDialog != null){
            try {
                mLoadDialog.dismiss();
            }catch (Exception ex){

            }

            mLoadDialog = null;
        }
        meritImpNow.onDestroy(activity);
        if (rhHandler != null) {
            Log.i(TAG,"onDestroy removeCallbacksAndMessages");
            // A null token removes all callbacks and messages on this Handler, including the
            // delayed retries that the error dialogs post.
            rhHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        meritImpNow.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        meritImpNow.onPause(activity);
    }

    /**
     * This is the only lifecycle forward here that checks the delegate for null.
     */
    @Override
    public void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(meritImpNow != null){
            meritImpNow.onPermissionResponsee(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        meritImpNow.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        meritImpNow.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        meritImpNow.onStop(activity);
    }

    @Override
    public void payResult(JSONObject jsonInfo) {
        meritImpNow.payResult(jsonInfo);
    }

    /**
     * With the platform delegate, the event is forwarded once. Otherwise every event goes to
     * meritPtImp, and only login, level-achieved, enter-server and create-role events also reach
     * the delegate, with their keys renamed.
     */
    @Override
    public void reportToServer(Activity activity, String eventName, Map map) {
        if(meritImpNow != null){
            if (meritImpNow instanceof MeritPtImp){
                meritImpNow.reportToServer(activity, eventName, map);
            }else {
                // The platform report is sent before the key renaming below, with the caller's
                // original keys.
                if(meritPtImp != null){
                    meritPtImp.reportToServer(activity,eventName,map);
                }

                // The AF level-achieved name is folded into the plain level-achieved event, so
                // both take the forwarding branch below.
                if (MeritReportEventName.EYU_AF_LEVEL_ACHIEVED.equals(eventName)){
                    eventName = MeritReportEventName.EYU_LEVEL_ACHIEVED;
                }

                if (MeritReportEventName.EYU_LOGIN.equals(eventName) || MeritReportEventName.EYU_LEVEL_ACHIEVED.equals(eventName)
                        || MeritReportEventName.EYU_ENTER_SERVER.equals(eventName) || MeritReportEventName.EYU_CUSTOM_CREATE_ROLE.equals(eventName)){

                    // Each snake_case key is replaced by its camelCase name, such as role_id to
                    // roleID or vip_level to vipLv. The caller's map object itself is changed, so
                    // the caller sees the renamed keys afterwards.
                    if (map != null)
                    {
                        if (map.containsKey("role_id"))
                        {
                            map.put("roleID",map.get("role_id"));
                            map.remove("role_id");
                        }

                        if (map.containsKey("role_level"))
                        {
                            map.put("roleLv",map.get("role_level"));
                            map.remove("role_level");
                        }

                        if (map.containsKey("server_id"))
                        {
                            map.put("serverID",map.get("server_id"));
                            map.remove("server_id");
                        }

                        if (map.containsKey("server_name"))
                        {
                            map.put("serverName",map.get("server_name"));
                            map.remove("server_name");
                        }

                        if (map.containsKey("role_name"))
                        {
                            map.put("nickName",map.get("role_name"));
                            map.remove("role_name");
                        }

                        if (map.containsKey("vip_level"))
                        {
                            map.put("vipLv",map.get("vip_level"));
                            map.remove("vip_level");
                        }
                    }

                    // Events outside the four names are not sent to the delegate at all.
                    meritImpNow.reportToServer(activity, eventName, map);

                }
            }
        }
    }

    /**
     * Handles an init failure. When MERIT_ISLOGIN_SHOW is non-empty, the activity is alive and a
     * login callback exists, it offers a retry that reposts MSGINIT. In every case it then reports
     * "initFail" and fails the caller's login callback.
     */
    public void showReTryInitErrorDialog(Error error){
        if (mActivity != null && !TextUtils.isEmpty(mActivity.getString(ResourceUtil.getStringId(mActivity,"MERIT_ISLOGIN_SHOW")))){
            if (mActivity != null && !mActivity.isFinishing() && loginApiCallBack != null) {
                MeritMessageDialog meritMessageDialog = new MeritMessageDialog(mActivity){
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);

                        if (v.getId() == ResourceUtil.getId(this.getContext(),"btnOk")){
                            if (rhHandler != null){
                                rhHandler.removeMessages(MSGINIT);
                                // The retry runs 300 ms after OK is pressed, and any MSGINIT still
                                // queued is removed first.
                                rhHandler.sendEmptyMessageDelayed(MSGINIT,300L);
                            }
                        }
                    }
                };

                meritMessageDialog.title = "重新登录";
                meritMessageDialog.strBtnOk = "确定";

                try {
                    JSONObject jsonInfo = new JSONObject(error.getMessage());
                    StringBuilder stringBuffer = new StringBuilder();

                    if (ParserJsonUtils.hasAndNotNull(jsonInfo,"msg"))
                        stringBuffer.append(jsonInfo.getString("msg"));
                    if (ParserJsonUtils.hasAndNotNull(jsonInfo,"result"))
                        stringBuffer.append("[" + jsonInfo.getString("result") + "]");
                    meritMessageDialog.msg = stringBuffer.toString();
                }catch (Exception ex){

                }

                if(TextUtils.isEmpty(meritMessageDialog.msg)){
                    meritMessageDialog.msg = "登录错误，请重新登录";
                }
                meritMessageDialog.isHideCannel = true;
                meritMessageDialog.show();

            }
        }


        // The report needs a JSON Error message. initResult passes the full server response, so
        // its msg and result can be read.
        try {
            JSONObject jsonInfo = new JSONObject(error.getMessage());
            MeritTool.reportErrorEvent(mActivity,"initFail",jsonInfo);
        }catch (Exception ex){

        }


        // The caller's login callback gets the failure even while the retry dialog is showing. A
        // retry that later succeeds will call the same callback again.
        if(loginApiCallBack != null){
            loginApiCallBack.EyuApiFailCallBack(error);
        }
    }

    /**
     * Handles a server login failure in the same way as the init variant. Its retry reposts
     * MSGLOGIN instead of MSGINIT, it reports "loginFail", and isErrorShow keeps a second dialog
     * from opening while one is showing.
     */
    public void showReTryLoginErrorDialog(Error error){
        if (mActivity != null && !TextUtils.isEmpty(mActivity.getString(ResourceUtil.getStringId(mActivity,"MERIT_ISLOGIN_SHOW")))){
            if (mActivity != null && !mActivity.isFinishing() && loginApiCallBack != null && !isErrorShow) {
                // Set before the dialog is shown. Because it is cleared only by the OK button, a
                // dialog closed any other way leaves further login-error dialogs suppressed.
                isErrorShow = true;
                MeritMessageDialog meritMessageDialog = new MeritMessageDialog(mActivity){
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);

                        if (v.getId() == ResourceUtil.getId(this.getContext(),"btnOk")){
                            // Clears the guard and schedules the login step again 300 ms later, so
                            // the delegate login runs again without repeating the init step.
                            isErrorShow = false;
                            if (rhHandler != null){
                                rhHandler.removeMessages(MSGLOGIN);
                                rhHandler.sendEmptyMessageDelayed(MSGLOGIN,300L);
                            }
                        }
                    }
                };

                meritMessageDialog.title = "重新登录";
                meritMessageDialog.strBtnOk = "确定";

                try {
                    JSONObject jsonInfo = new JSONObject(error.getMessage());
                    StringBuilder stringBuffer = new StringBuilder();

                    if (ParserJsonUtils.hasAndNotNull(jsonInfo,"msg"))
                        stringBuffer.append(jsonInfo.getString("msg"));
                    if (ParserJsonUtils.hasAndNotNull(jsonInfo,"result"))
                        stringBuffer.append("[" + jsonInfo.getString("result") + "]");
                    meritMessageDialog.msg = stringBuffer.toString();
                }catch (Exception ex){

                }


                if(TextUtils.isEmpty(meritMessageDialog.msg)){
                    meritMessageDialog.msg = "登录错误，请重新登录";
                }
                meritMessageDialog.isHideCannel = true;
                meritMessageDialog.show();

            }
        }


        try {
            JSONObject jsonInfo = new JSONObject(error.getMessage());
            MeritTool.reportErrorEvent(mActivity,"loginFail",jsonInfo);
        }catch (Exception ex){

        }


        // As in the init variant, the caller is told about the failure regardless of whether the
        // dialog was shown.
        if(loginApiCallBack != null){
            loginApiCallBack.EyuApiFailCallBack(error);
        }
    }

    @Override
    public void startWelcomeAnim(Activity activity) {
        meritImpNow.startWelcomeAnim(activity);
    }

    @Override
    public void swithUser(MeritApiCallback apiCallback) {
        meritImpNow.swithUser(apiCallback);
    }
}
