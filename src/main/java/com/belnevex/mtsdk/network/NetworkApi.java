/*
 * Builds and posts this SDK's HTTP requests: init, several login flows, phone binding and SMS
 * codes, account cancellation, anti-addiction checks, config lookups, payment, notices and event
 * logs. Most methods take the current time in milliseconds as a string, fill a request bean made
 * by its create method, serialize it with GsonUtil, and post two form fields: ts, and d, which is
 * Encryptor.encryptTS applied to that JSON and ts. Account binding, SMS, cancellation and
 * cancel-check let Encryptor.encryptMap fill the params instead, and checkCoupon posts plain
 * fields. Responses go to a callback object made for each endpoint that wraps the caller's
 * MeritApiCallback, except checkCoupon and noticeList, which take a JsonResponseHandler directly,
 * and the event upload, which uses its own EventReportCallback. Shared state is read from static
 * sources: MeritTool.getUserLoginName for the user id, SPUtils or SdkCore for the login token,
 * MeritHeader.gameId and MeritPayModel.
 */
package com.belnevex.mtsdk.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.H5JumpConfigBean;
import com.belnevex.mtsdk.core.base.bean.MeritBaseDatalRequest;
import com.belnevex.mtsdk.core.base.bean.MeritBaseDatarRequest;
import com.belnevex.mtsdk.core.base.bean.MeritBaseUserRequest;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.http.CustomClient;
import com.belnevex.mtsdk.core.base.http.HttpClient;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.crypto.Encryptor;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.belnevex.mtsdk.user.SdkCore;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one static field, so callers use it without making an instance,
 * and the methods keep no state between calls.
 */
public class NetworkApi {

    /**
     * Holds one id, 3. final fixes only the array reference, so its element can still be
     * reassigned by any code that reaches this public field.
     */
    public static final int[] loginTypeIds = new int[]{3};


    //查询优惠券
    public static void checkCoupon(JsonResponseHandler handler) {
        // Unlike most methods here, these three values are sent as plain form fields with no ts or
        // d pair; the token is the one stored under NetWorkConst.kEYU_USER_TOKEN.
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("user_id", MeritTool.getUserLoginName());
        params.put("login_token", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));
        params.put("game_id", MeritHeader.gameId);
        // the login token is kept out of the log
        String url = NetHostConst.MANAGEWEB_URL + "api/mall/welfare/check/coupons" + "?user_id=" + MeritTool.getUserLoginName() + "&login_token=***" + "&game_id=" + MeritHeader.gameId;
        // The url string is used only for this log line; the real request on the next line posts
        // to the bare path and carries the values in the params map.
        Logger.i(String.format("url == %s", url));
        HttpClient.requestPost(NetHostConst.MANAGEWEB_URL + "api/mall/welfare/check/coupons", params, "checkCoupon", handler);
    }

    /**
     * 防沉迷检查登陆状态
     */
    public static void networkCheckLogin(
            Activity activity,
            String user_id,
            MeritApiCallback callback) {
        // The ts form field and the encryptTS input both come from this one string rather than two
        // clock reads, so they always hold the same value.
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        MeritBaseUserRequest baseRequest = new MeritBaseUserRequest();
        // create returns the bean that is actually filled and sent, and it replaces the freshly
        // constructed instance.
        baseRequest = baseRequest.create(activity);
        // Any exception in this block is dropped. The request is still posted with whatever params
        // were set by then, which may be none if the user_id assignment throws.
        try {
            baseRequest.user.user_id = user_id;
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Exception e) {
        }

        String url = NetHostConst.USER_URL + "fcm/check/login";
        // The server response is handled by CheckLoginCallback, which wraps the caller's callback.
        HttpClient.requestPost(url, params, "fcm/check/login", new CheckLoginCallback(callback));
    }

    /**
     * 防沉迷检查充值状态
     */
    public static void networkCheckPay(
            Activity activity,
            String money,
            String orderId,
            RhPayInitBean initBean,
            MeritApiCallback callback,
            JSONArray goodsArr) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(activity);
        try {
            baseRequest.user.user_id = MeritTool.getUserLoginName();
            // Only money goes into the request body; orderId, initBean and goodsArr are not sent
            // but are passed to CheckPayCallback for use once the response arrives.
            baseRequest.data.put("money", money);
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Exception e) {
        }

        String url = NetHostConst.USER_URL + "fcm/check/pay";
        HttpClient.requestPost(url, params, "fcm/check/pay", new CheckPayCallback(callback, activity, initBean, money, orderId, goodsArr));
    }

    public static void networkGMConfig(
            Activity activity,
            ArrayMap<String, String> configMap,
            MeritApiCallback callback
    ) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        H5JumpConfigBean baseRequest = new H5JumpConfigBean();
        baseRequest = baseRequest.create(activity);
        try {
            baseRequest.user.user_id = MeritTool.getUserLoginName();
            // The token here comes from SdkCore, while checkCoupon, account binding and event code
            // read it from SPUtils.
            baseRequest.user.user_token = SdkCore.getInstance().getUserToken();


            // Each of the five server and role keys is copied onto the user section only when
            // present, so a missing key keeps whatever create set. The whole map is then also
            // copied into config_params, so these keys appear in both places. Example: {server_id:
            // "7", x: "1"} sets user.server_id to "7", and config_params gets both keys.
            if (configMap != null) {
                if (configMap.get("server_id") != null)
                    baseRequest.user.server_id = configMap.get("server_id");
                if (configMap.get("server_name") != null)
                    baseRequest.user.server_name = configMap.get("server_name");
                if (configMap.get("role_id") != null)
                    baseRequest.user.role_id = configMap.get("role_id");
                if (configMap.get("role_name") != null)
                    baseRequest.user.role_name = configMap.get("role_name");
                if (configMap.get("role_level") != null)
                    baseRequest.user.role_level = configMap.get("role_level");


                baseRequest.config_params.putAll(configMap);
            }


            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Throwable e) {
        }

        String url = NetHostConst.MANAGEURL + "api/sdk/vip_popup/gm/config";
        // The tag string passed third is the same one used by the H5 jump, rating, VIP and WJX
        // calls; it is not taken from this URL.
        HttpClient.requestPost(url, params, "api/sdk/activity/config", new GmConfigCallback(callback));
    }


    public static void networkH5JumpConfig(
            Activity activity,
            HashMap<String, String> configMap,
            MeritApiCallback callback
    ) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        H5JumpConfigBean baseRequest = new H5JumpConfigBean();
        baseRequest = baseRequest.create(activity);
        try {
            baseRequest.user.user_id = MeritTool.getUserLoginName();

            // A null map is replaced so that the host entry can always be added.
            if (configMap == null) {
                configMap = new HashMap<>();
            }

            // When the caller passes a map, this put changes the caller's own map, which keeps the
            // host key after the call. Example: passing {a: "1"} sends config_params {a: "1",
            // host: HD_URL}, and the caller's map now holds both keys.
            configMap.put("host", NetHostConst.HD_URL);
            baseRequest.config_params.putAll(configMap);

            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Exception e) {
        }

        String url = NetHostConst.MANAGEURL + "api/sdk/activity/config";
        HttpClient.requestPost(url, params, "api/sdk/activity/config", new H5JumpConfigCallback(callback));
    }

    public static void networkRatingConfig(
            Activity activity,
            ArrayMap<String, String> configMap,
            MeritApiCallback callback
    ) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        H5JumpConfigBean baseRequest = new H5JumpConfigBean();
        baseRequest = baseRequest.create(activity);
        try {
            baseRequest.user.user_id = MeritTool.getUserLoginName();
            // Like networkGMConfig and networkWJXConfig, this adds the SdkCore user token;
            // networkVipConfig below does not.
            baseRequest.user.user_token = SdkCore.getInstance().getUserToken();


            if (configMap != null) {
                if (configMap.get("server_id") != null)
                    baseRequest.user.server_id = configMap.get("server_id");
                if (configMap.get("server_name") != null)
                    baseRequest.user.server_name = configMap.get("server_name");
                if (configMap.get("role_id") != null)
                    baseRequest.user.role_id = configMap.get("role_id");
                if (configMap.get("role_name") != null)
                    baseRequest.user.role_name = configMap.get("role_name");
                if (configMap.get("role_level") != null)
                    baseRequest.user.role_level = configMap.get("role_level");


                baseRequest.config_params.putAll(configMap);
            }


            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Throwable e) {
        }

        String url = NetHostConst.MANAGEURL + "api/sdk/rating/config";
        HttpClient.requestPost(url, params, "api/sdk/activity/config", new RatingConfigCallback(callback));
    }

    public static void networkVipConfig(
            Activity activity,
            ArrayMap<String, String> configMap,
            MeritApiCallback callback
    ) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        H5JumpConfigBean baseRequest = new H5JumpConfigBean();
        baseRequest = baseRequest.create(activity);
        try {
            // Only user_id is set from the session here; no user token is added to this request.
            baseRequest.user.user_id = MeritTool.getUserLoginName();


            if (configMap != null) {
                if (configMap.get("server_id") != null)
                    baseRequest.user.server_id = configMap.get("server_id");
                if (configMap.get("server_name") != null)
                    baseRequest.user.server_name = configMap.get("server_name");
                if (configMap.get("role_id") != null)
                    baseRequest.user.role_id = configMap.get("role_id");
                if (configMap.get("role_name") != null)
                    baseRequest.user.role_name = configMap.get("role_name");
                if (configMap.get("role_level") != null)
                    baseRequest.user.role_level = configMap.get("role_level");


                baseRequest.config_params.putAll(configMap);
            }


            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Throwable e) {}

        String url = NetHostConst.MANAGEURL + "api/sdk/vip_popup/config";
        HttpClient.requestPost(url, params, "api/sdk/activity/config", new VipConfigCallback(callback));
    }

    public static void networkWJXConfig(
            Activity activity,
            ArrayMap<String, String> configMap,
            MeritApiCallback callback
    ) {
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        H5JumpConfigBean baseRequest = new H5JumpConfigBean();
        baseRequest = baseRequest.create(activity);
        try {
            baseRequest.user.user_id = MeritTool.getUserLoginName();
            // Same field copying as networkGMConfig, posted to the wjx config path.
            baseRequest.user.user_token = SdkCore.getInstance().getUserToken();


            if (configMap != null) {
                if (configMap.get("server_id") != null)
                    baseRequest.user.server_id = configMap.get("server_id");
                if (configMap.get("server_name") != null)
                    baseRequest.user.server_name = configMap.get("server_name");
                if (configMap.get("role_id") != null)
                    baseRequest.user.role_id = configMap.get("role_id");
                if (configMap.get("role_name") != null)
                    baseRequest.user.role_name = configMap.get("role_name");
                if (configMap.get("role_level") != null)
                    baseRequest.user.role_level = configMap.get("role_level");


                baseRequest.config_params.putAll(configMap);
            }


            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Throwable e) {}

        String url = NetHostConst.MANAGEURL + "api/sdk/wjx/config";
        HttpClient.requestPost(url, params, "api/sdk/activity/config", new WjxConfigCallback(callback));
    }

    //账号绑定手机号
    public static void networkWithAccountBind(Context context, String mobile, String code, MeritApiCallback callback) {

        // This method has no try block, so an exception while building or encrypting reaches the
        // caller and no request is sent.
        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(context);

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        baseRequest.user.user_id = MeritTool.getUserLoginName();
        baseRequest.data.put("mobile", mobile);
        // The login token goes inside the data section, read from the same SPUtils key as in
        // checkCoupon.
        baseRequest.data.put("login_token", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));
        baseRequest.data.put("code", code);
        // encryptMap receives the empty params map and the bean; no ts or d pair is built here.
        Encryptor.encryptMap(params, baseRequest);
        HttpClient.requestPost(NetHostConst.USER_URL + "user/bind", params, "GameSDK_userbind", new AccountBindCallback(callback));
    }

    /**
     * 账号登录
     */
    public static void networkWithAccountLogin(
            Activity activity,
            String account, String password,
            String token, String user_id,
            MeritApiCallback callback
    ) {

        // request body
        MeritBaseDatalRequest lBaseRequest = new MeritBaseDatalRequest();
        lBaseRequest = lBaseRequest.create(activity);

        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        ArrayMap<String, String> login_params_map = new ArrayMap<String, String>();


        // TextUtils.isEmpty treats both null and "" as empty, so a missing token selects the
        // account and password form. Example: token "" sends login_type "account" with account and
        // password; token "abc" sends login_type "token" with token and user_id.
        if (TextUtils.isEmpty(token)) {
            login_params_map.put("account", account);
            login_params_map.put("password", password);
            lBaseRequest.data.put("login_type", "account".toLowerCase());
        } else {
            login_params_map.put("token", token);
            login_params_map.put("user_id", user_id);
            lBaseRequest.data.put("login_type", "token".toLowerCase());
        }

        // login_params is stored as a nested map, so Gson serializes it as a JSON object inside
        // data.
        lBaseRequest.data.put("login_params", login_params_map);
        try {
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(lBaseRequest), ts));
        } catch (Exception e) {
        }
        // callback
        HttpClient.requestPost(
                NetWorkConst.LOGIN_URL,
                params,
                "GameSDK_checkIsNew",
                new AccountLoginCallback(callback));
    }

    /**
     * 申请注销账号
     */
    public static void networkWithCannel(
            Activity activity,
            String login_token,
            String mobile,
            String code,
            String idcard,
            String idcard_name,
            String reason,
            String user_id,
            MeritApiCallback callback
    ) {
        // Every value comes from the arguments, including the user id and login token; nothing is
        // read from the stored session here, and there is no try block around the encryption.
        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(activity);

        ArrayMap<String, String> params = new ArrayMap<String, String>();

        baseRequest.user.user_id = user_id;
        baseRequest.data.put("login_token", login_token);
        baseRequest.data.put("mobile", mobile);
        baseRequest.data.put("code", code);
        baseRequest.data.put("idcard", idcard);
        baseRequest.data.put("idcard_name", idcard_name);
        baseRequest.data.put("reason", reason);

        Encryptor.encryptMap(params, baseRequest);
        HttpClient.requestPost(NetHostConst.USER_URL + "user/cancel", params, "user/cancel", new AccountCancelCallback(callback));
    }

    public static void networkWithCheckOrderStatus(
            Context context,
            String order_id,
            String user_id,
            MeritApiCallback callback
    ) {
        // Both guards return without invoking the callback, so a null context or empty user id
        // gives the caller no result at all.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(context);

        baseRequest.user.user_id = user_id;
        baseRequest.data.put("order_id", order_id);
        // The report_ctl value comes from a string resource named MERIT_REPORT_CTL, found through
        // ResourceUtil, and is added only when it is non-empty.
        String report_ctl = context.getResources().getString(ResourceUtil.getStringId(context, "MERIT_REPORT_CTL"));
        if (!TextUtils.isEmpty(report_ctl)) {
            baseRequest.data.put("report_ctl", report_ctl);
        }
        params.put("ts", ts);
        // There is no try block here, so an encryption failure propagates to the caller.
        params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        HttpClient.requestPost(NetHostConst.PAY_URL + "pay/check", params, "GameSDK_CheckOrderStatus", new CheckOrderStatusCallback(callback));

    }

    /**
     * 游客登录
     */
    public static void networkWithCustomer(
            Activity activity,
            MeritApiCallback callback
    ) {
        // The guestLogin event is reported before the login request is built, so it is sent even
        // if the login later fails.
        MeritFactory.getInstance().reportToServer(activity, "guestLogin", null);
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        ArrayMap<String, String> login_params_map = new ArrayMap<String, String>();
        // The guest identity is the id returned by MeritTool.getUUID for this activity, so repeat
        // guest logins present the same login_id as long as that id stays the same.
        login_params_map.put("login_id", MeritTool.getUUID(activity));

        MeritBaseDatalRequest lBaseRequest = new MeritBaseDatalRequest();
        lBaseRequest = lBaseRequest.create(activity);
        lBaseRequest.data.put("login_type", "GUEST".toLowerCase());
        lBaseRequest.data.put("login_params", login_params_map);

        try {
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(lBaseRequest), ts));
        } catch (Exception e) {
        }

        // The activity is passed to GuestLoginCallback along with the caller's callback.
        HttpClient.requestPost(NetWorkConst.LOGIN_URL, params, "user/login", new GuestLoginCallback(activity, callback));

    }

    //获取短信验证码
    public static void networkWithGetSMSCode(Context context, String mobile, String template_id, MeritApiCallback callback) {

        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(context);

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // No user id is set, so this request carries only what create fills plus the mobile and
        // the optional template.
        baseRequest.data.put("mobile", mobile);
        if (!TextUtils.isEmpty(template_id)) {
            baseRequest.data.put("template_id", template_id);
        }
        Encryptor.encryptMap(params, baseRequest);
        HttpClient.requestPost(NetHostConst.USER_URL + "sms/send", params, "sms/send", new SmsCodeCallback(callback));
    }


    /**
     * 初始化
     */
    public static void networkWithInit(
            Activity activity,
            MeritApiCallback callback, boolean needLogin
    ) {
        // AdsManager.init runs before the request is built, so it runs even if the init request
        // fails.
        AdsManager.init(activity);

        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(activity);
        try {
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Exception e) {
        }

        // needLogin is not sent to the server; it is handed to InitCallback together with the
        // activity.
        HttpClient.requestPost(NetHostConst.SDKAPI_URL + "init", params, "GameSDK_INIT", new InitCallback(activity, needLogin, callback));
    }

    /**
     * 手机号密码登录
     */
    public static void networkWithPhoneLogin(
            Activity activity,
            String mobile,
            String password,
            MeritApiCallback callback
    ) {

        // The callback is created before the request body; it wraps only the caller's callback.
        PhoneLoginCallback phoneLoginCallback = new PhoneLoginCallback(callback);

        // request body
        MeritBaseDatalRequest lBaseRequest = new MeritBaseDatalRequest();
        lBaseRequest = lBaseRequest.create(activity);

        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        // Uses a HashMap for login_params where the other login methods use ArrayMap; Gson
        // serializes either as a JSON object.
        HashMap<String, String> login_params_map = new HashMap<String, String>();
        login_params_map.put("mobile", mobile);
        login_params_map.put("password", password);
        lBaseRequest.data.put("login_type", "mobile".toLowerCase());
        lBaseRequest.data.put("login_params", login_params_map);

        try {
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(lBaseRequest), ts));
        } catch (Exception e) {
        }
        // callback
        HttpClient.requestPost(NetWorkConst.LOGIN_URL, params, "GameSDK_mobile", phoneLoginCallback);

    }

    /**
     * 注销检测
     */
    public static void networkWithQuitCheck(Activity activity, String user_id, MeritApiCallback callback) {
        // The variable is typed as MeritBaseUserRequest but holds a MeritBaseDatarRequest; only
        // user.user_id is set before encryption.
        MeritBaseUserRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(activity);

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        baseRequest.user.user_id = user_id;
        Encryptor.encryptMap(params, baseRequest);
        HttpClient.requestPost(NetHostConst.USER_URL + "user/cancel/check", params, "user/cancel/check", new CancelCheckCallback(callback));
    }

    //上传事件
    public static void networkWithUploadToServer(Context context, String event, Map event_map) {
        JSONObject content_json = new JSONObject();
        if (event_map != null) {
            // The raw Map is read as String entries; a key or value that is not a String throws
            // ClassCastException at the casts below, and it is not caught because only
            // JSONException is handled.
            Set<Entry<String, String>> set = event_map.entrySet();
            Iterator<Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();

                try {
                    // With Android's JSONObject, a null value removes the key rather than storing
                    // it, and a null key throws JSONException, which is caught and printed, so
                    // that entry is skipped.
                    content_json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        MeritBaseDatarRequest baseLogRequest = new MeritBaseDatarRequest();
        baseLogRequest = baseLogRequest.create(context);
        baseLogRequest.data.put("event", event);
        // The event fields travel as one JSON string under content, not as a nested object.
        baseLogRequest.data.put("content", content_json.toString());
        MeritCLog.showLogI("event:" + event + "\n content:" + content_json.toString());
        // The logged-in name is the default user id when it is non-empty.
        if (!TextUtils.isEmpty(MeritTool.getUserLoginName())) {
            baseLogRequest.user.user_id = MeritTool.getUserLoginName();
        }
        try {
            // For these four payment failure events, the non-empty static MeritPayModel fields
            // override the user, role and server ids. Example: event payFail with
            // MeritPayModel.uid "u1" sends user_id "u1" even when a different user is logged in.
            if ("payCancel".equals(event) || "payFail".equals(event) || "payInitFail".equals(event) || "payOrderFail".equals(event)) {
                if (!TextUtils.isEmpty(MeritPayModel.uid)) {
                    baseLogRequest.user.user_id = MeritPayModel.uid;
                }
                if (!TextUtils.isEmpty(MeritPayModel.roleId)) {
                    baseLogRequest.user.role_id = MeritPayModel.roleId;
                }
                if (!TextUtils.isEmpty(MeritPayModel.serverId)) {
                    baseLogRequest.user.server_id = MeritPayModel.serverId;
                }
            }
        } catch (Exception e) {
        }

        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();


        params.put("ts", ts);
        params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseLogRequest), ts));
        // Event logs go through CustomClient to LOG_URL rather than through HttpClient, and
        // EventReportCallback takes no caller callback.
        CustomClient.requestPost(String.format("%s%s", NetHostConst.LOG_URL, "log"), params, "GameSDK_EventReport", new EventReportCallback());
    }

    /**
     * 验证码、第三方、token登录
     */
    public static void networkWithregLoginByCode(
            Activity activity,
            String mobile,
            String code,
            String token,
            String from_type,
            String user_id, String captcha,
            MeritApiCallback callback
    ) {
        // request body
        MeritBaseDatalRequest lBaseRequest = new MeritBaseDatalRequest();
        lBaseRequest = lBaseRequest.create(activity);

        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        ArrayMap<String, String> login_params_map = new ArrayMap<String, String>();

        // The branches are tested in order, and the first match wins. "quit" is sent as a mobile
        // code login. DYAPP or WXAPP with a non-empty code send the code as a platform token; with
        // an empty code they fall through to the token branch. Example: from_type "WXAPP" with
        // code "" sends login_type "token" with token and user_id. A from_type matching no branch,
        // including null, sends no login_type or login_params.
        if ("mobile".equals(from_type) || "quit".equals(from_type)) {
            MeritFactory.getInstance().reportToServer(activity, "mobileLogin", null);
            login_params_map.put("mobile", mobile);
            login_params_map.put("code", code);
            lBaseRequest.data.put("login_type", "mobile".toLowerCase());
            lBaseRequest.data.put("login_params", login_params_map);
        } else if ("DYAPP".equals(from_type) && !TextUtils.isEmpty(code)) {
            MeritFactory.getInstance().reportToServer(activity, "dyappLogin", null);
            login_params_map.put("token", code);
            lBaseRequest.data.put("login_type", "DYAPP".toLowerCase());
            lBaseRequest.data.put("login_params", login_params_map);
        } else if ("WXAPP".equals(from_type) && !TextUtils.isEmpty(code)) {
            MeritFactory.getInstance().reportToServer(activity, "wxappLogin", null);
            login_params_map.put("token", code);
            lBaseRequest.data.put("login_type", "WXAPP".toLowerCase());
            lBaseRequest.data.put("login_params", login_params_map);
        } else if ("2".equals(from_type) || "GUEST".equals(from_type) || "DYAPP".equals(from_type) || "WXAPP".equals(from_type)) { // token登录
            MeritFactory.getInstance().reportToServer(activity, "tokenLogin", null);
            login_params_map.put("token", token);
            login_params_map.put("user_id", user_id);
            lBaseRequest.data.put("login_type", "token".toLowerCase());
            lBaseRequest.data.put("login_params", login_params_map);
        } else if ("3".equals(from_type)) {
            // from_type "3" sends only the token, with no user id.
            MeritFactory.getInstance().reportToServer(activity, "oneClickLogin", null);
            login_params_map.put("token", token);
            lBaseRequest.data.put("login_type", "one_click_chuanglan".toLowerCase());
            lBaseRequest.data.put("login_params", login_params_map);
        }

        // The request is built and posted whatever branch ran, so a mismatched from_type still
        // reaches the server.
        try {
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(lBaseRequest), ts));
        } catch (Exception e) {
        }
        // callback
        HttpClient.requestPost(
                NetHostConst.USER_URL + "user/login",
                params,
                "GameSDK_LoginByCode",
                new LoginByCodeCallback(callback, from_type, mobile, captcha, activity));
    }

    /**
     * Sends just what create puts in the base request, and passes the caller's handler straight
     * through with no wrapping callback.
     */
    public static void noticeList(Context context, JsonResponseHandler jsonResponse) {

        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        MeritBaseDatarRequest baseRequest = new MeritBaseDatarRequest();
        baseRequest = baseRequest.create(context);


        try {
            params.put("ts", ts);
            params.put("d", Encryptor.encryptTS(GsonUtil.toJson(baseRequest), ts));
        } catch (Exception e) {
        }

        HttpClient.requestPost(
                NetHostConst.SDKAPI_URL + "notice/list",
                params,
                "notice/list",
                jsonResponse);
    }


    /**
     * 充值初始化
     */
    public static void payInit(Activity context, RhPayInitBean orderRequestInitParams,
                               MeritApiCallback callback) {

        // The init bean passed in is serialized as the whole body; no base request is created
        // here.
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("ts", ts);
        params.put("d",
                Encryptor.encryptTS(GsonUtil.toJson(orderRequestInitParams), ts));
        // There is no try block, so a serialization or encryption error propagates. The same bean
        // is handed to PayInitCallback.
        HttpClient.requestPost(NetHostConst.PAY_URL + "pay/init", params, "payInit",
                new PayInitCallback(callback, context, orderRequestInitParams));

    }

    /**
     * 获取订单
     */
    public static void payOrder(
            Activity context,
            RhPayOrderBean lOrderRequestBodyBody,
            MeritApiCallback rhApiCallback, String pay_channel) {

        // Both loading calls run before the request is built, so they run even if encryption then
        // throws.
        MeritTool.showLoading(context, true);
        CoreUtil.showLoading(context);
        String ts = String.valueOf(System.currentTimeMillis());
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("ts", ts);
        params.put("d",
                Encryptor.encryptTS(GsonUtil.toJson(lOrderRequestBodyBody), ts));
        // The order bean and pay_channel are handed to PayOrderCallback; pay_channel is not added
        // to the posted params here.
        HttpClient.requestPost(NetHostConst.PAY_URL + "pay/order", params, "payorder",
                new PayOrderCallback(context, rhApiCallback, pay_channel, lOrderRequestBodyBody));
    }


}
