/*
 * Static helpers for a game SDK: they build and cache device identifiers, sign and assemble
 * request parameters, and pass analytics events and config requests to NetworkApi. Device values
 * (Android ID, MAC, user agent) are read from the device once and cached in SPUtils. A literal
 * "Empty" is stored to record that a lookup returned nothing. setDeviceALLPlatfrom and
 * setDeviceUUID hash these values into a device UUID stored under KSharedPreferences_UUID, which
 * getUUID reads back. Several branches depend on MeritHeader.gameId, which must be set first: ids
 * "4" and "17" count as old games, and ids of 27 or more add a pseudo-ID suffix.
 */
package com.belnevex.mtsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.hume.readapk.HumeSDK;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.web.WebHelper;
import com.belnevex.mtsdk.device.ImeiCallback;
import com.belnevex.mtsdk.device.PhoneStatePermissionHandler;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.MeritBaseDatarRequest;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.user.SdkCore;
import com.belnevex.mtsdk.crypto.Encryptor;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.util.MeritCLog;
import com.belnevex.mtsdk.sdk.util.PropUtil;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeritTool {

    /**
     * Returns "" when gameId is empty or below 27, so those games get no suffix on their device
     * UUID. Otherwise it builds "35" followed by one digit per Build field, 13 fields in all; each
     * digit is that field's length mod 10, so a BOARD of length 12 contributes "2". The hashCode
     * of that string becomes the UUID's high bits and the hashCode of the fixed text "serial" its
     * low bits, so the value is stable for one device build.
     */
    public static String getUniquePsuedoID() {
        if (TextUtils.isEmpty(MeritHeader.gameId) || Integer.valueOf(MeritHeader.gameId) < 27) {
            return "";
        }else{
            String m_szDevIDShort = "35" +
                    (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                    (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                    (Build.USER.length() % 10);
            String serial = "serial";
            try{
                return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
            }catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Compared as strings, so only the exact texts "4" and "17" match; "04" would not.
     */
    public static boolean isOldGame(){
        return "4".equals(MeritHeader.gameId) || "17".equals(MeritHeader.gameId);
    }

    /**
     * Logs an ASCII-art banner followed by the sdk_version string resource, which ResourceUtil
     * looks up by name.
     */
    public static void showGameSDKTAG(Activity activity) {
        String txt = "    ______                                                ____  \n" +
                "      ______ _____ _____ ___  ___  _________/ / /__\n" +
                "   / __ `/ __ `/ __ `__ \\/ _ \\/ ___/ __  / //_/\n" +
                "  /_/ / /_/ / / / / / /  __(__  ) /_/ / ,<   \n" +
                "/\\__, /\\__,_/_/ /_/ /_/\\___/____/\\__,_/_/|_|  \n" +
                "/____/                                        \n";
        Logger.i(txt + "GameSDK-VERSION:" + activity.getString(ResourceUtil.getStringId(activity, "sdk_version")));
    }

    /**
     * Maps a raw Android ID to "" when it is null, blank, "null" or "unknown" in any case, or
     * sixteen zeros; any other value passes through unchanged. Callers test the result with
     * TextUtils.isEmpty to decide whether to fall back to another source.
     */
    public static String eyuAndroidId(String rawAndroidId) {
        return TextUtils.isEmpty(rawAndroidId) || "0000000000000000".equals(rawAndroidId)
                || "null".equals(rawAndroidId.toLowerCase()) ||
                "unknown".equals(rawAndroidId.toLowerCase()) || TextUtils.isEmpty(rawAndroidId.trim()) ?
                "" : rawAndroidId;
    }

    /**
     * Reads the MAC address only on the first call and caches it. A lookup that returns nothing is
     * stored as "Empty", so later calls return "" without asking the device again.
     */
    public static String eyuMacAddress(Context context) {
        String result = SPUtils.getInstance().getString(NetWorkConst.kEYU_REALMAC);
        if (TextUtils.isEmpty(result)) {
            String s = DeviceUtils.getMacAddress(null);
            SPUtils.getInstance().put(NetWorkConst.kEYU_REALMAC, !TextUtils.isEmpty(s) ? s : "Empty");
            result = s;
        } else if ("Empty".equals(result)) {
            result = "";
        }
        return result;
    }

    /**
     * Builds a new value on each call: the device model, then the 32 hex digits of a random UUID
     * without dashes, then the current epoch milliseconds. Two calls therefore never give the same
     * result, so this serves only as the last fallback in getManagerUUid.
     */
    public static String eyuRandomUUid() {
        StringBuffer buffer = new StringBuffer();
        UUID uuid = UUID.randomUUID();
        return buffer.append(DeviceUtils.getModel()).append(uuid.toString().replace("-", "")).append(System.currentTimeMillis()).toString();
    }

    /**
     * Epoch milliseconds as a decimal string, which is 13 digits for present-day clocks.
     */
    public static String getTimeStame(){
        //获取13位时间戳(单位:ms)
        String dateToStamp = String.valueOf(System.currentTimeMillis());
        return dateToStamp;
    }
    /**
     * 获取用户信息
     */
    public static String getUserLoginName() {
        return SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
    }

    /**
     * The context is not read; the value is whatever setDeviceALLPlatfrom or setDeviceUUID last
     * stored, and it stays empty until one of them has run.
     */
    public static String getUUID(Context context){
        return SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID);
    }

    /**
     * 获取用户信息
     */
    public static JSONArray getUserinfoInSP(){
        //获取用户登录信息
        String userString = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_INFOMATION_ARRAY);
        // Starts as an empty array, so callers get [] both when nothing is stored and when the
        // stored text is not valid JSON.
        JSONArray keysArray = new JSONArray();
        try {
            // SPUtils returns "" for a missing key, so this check skips parsing when no user list
            // was saved.
            if (!userString.equals("")){
                keysArray = new JSONArray(userString);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return keysArray;
    }
    /**
     * 获取登录信息
     */
    public static String getUserLoginInfo() {
        return SPUtils.getInstance().getString("EYU_USER_DATA");
    }

    /**
     * 获取随即设备ID
     */
    public static String getManagerUUid(String rawAndroidId) {
        // Tries three sources in order: the normalized Android ID, then the OAID, then
        // eyuRandomUUid. When both earlier sources are empty, the result differs on every call.
        String androidId = eyuAndroidId(rawAndroidId);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String oaId = getEyuOaid();
        if (!TextUtils.isEmpty(oaId)) {
            return oaId;
        }
        return eyuRandomUUid();
    }

    /**
     * 获取oaid
     */
    public static String getEyuOaid() {
        // Applies the same checks as eyuAndroidId to MeritHeader.oaid, treating the all-zero UUID
        // form as missing.
        String result = MeritHeader.oaid;
        return TextUtils.isEmpty(result) || "00000000-0000-0000-0000-000000000000".equals(result)
                || "null".equals(result.toLowerCase()) || "unknown".equals(result.toLowerCase()) || TextUtils.isEmpty(result.trim()) ?
                "" : result;
    }

    /**
     * 判断手机号是否有效
     * @param phoneNumber 手机号
     * @return true:有效; false:无效
     */
    public static boolean isMobile(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // Accepts exactly 11 digits with a leading 1: "13800000000" passes, while a 10-digit
            // number or one with a "+86" prefix fails.
            return phoneNumber.matches("^1\\d{10}$");
        }
    }


    public static String getDeviceUrl() {
        return NetWorkConst.KPersonURL ;
    }
    public static String getShareCheckUrl() {
        return NetWorkConst.KShareCheckURL;
    }

    /**
     * Saves the raw imei first, then derives the device UUID. The MD5 comes from tph.getMD5 with
     * the flag false, and the result is stored under KSharedPreferences_UUID.
     */
    public static void setDeviceALLPlatfrom(Context context, String imei) {
        SPUtils.getInstance().put(NetWorkConst.kEYU_REALIMEI,imei);

        StringBuffer test_uuid= new StringBuffer();
        PhoneStatePermissionHandler tph = new PhoneStatePermissionHandler();
        // The null test must come first because the later toLowerCase calls would throw on null.
        // An imei shorter than 10 characters or made of fifteen zeros is also treated as missing.
        if (imei == null || imei.equals("") || "null".equals(imei.toLowerCase())
                || "unknown".equals(imei.toLowerCase()) || imei.length()<10
                || imei.equals("000000000000000") || TextUtils.isEmpty(imei.trim())) {
            Log.e(NetWorkConst.EYUTAG, "imei回调成功但是为空");

            // Fallback order when the imei is missing: Android ID if present; else getManagerUUid
            // when the MAC is also empty; else the MAC.
            String androidId = eyuAndroidId(getEyuRealAndroidId());
            String macId = eyuMacAddress(context);

            if (!TextUtils.isEmpty(androidId)) {
                test_uuid.append(androidId);
            } else if (TextUtils.isEmpty(macId)) {
                String managerUUid = getManagerUUid("");
                test_uuid.append(managerUUid);
            } else {
                test_uuid.append(macId);
                // For old games the MAC branch also appends the rejected imei text. A null imei
                // appends "null", and this changes the resulting hash.
                if (isOldGame()){
                    test_uuid.append(imei);
                }
            }


            // getUniquePsuedoID returns "" for gameId below 27, so for those games the hash covers
            // only the chosen seed.
            test_uuid.append(getUniquePsuedoID());
            String result = tph.getMD5(test_uuid.toString() , false);
            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID,result);
        } else {
            // With a usable imei, the seed is the imei plus the pseudo-ID suffix; Android ID and
            // MAC are not consulted.
            test_uuid.append(imei).append(getUniquePsuedoID());
            String result = tph.getMD5(test_uuid.toString() , false);
            SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID,result);

        }
    }

    /**
     * Same fallback chain as the missing-imei branch above, minus the old-game imei suffix. It
     * does not write kEYU_REALIMEI, so a previously stored imei is kept.
     */
    public static void setDeviceUUID(Context context) {
        PhoneStatePermissionHandler tph = new PhoneStatePermissionHandler();
        StringBuffer uuidBuilder = new StringBuffer();
        String androidId = eyuAndroidId(getEyuRealAndroidId());
        String macId = eyuMacAddress(context);

        if (!TextUtils.isEmpty(androidId)) {
            uuidBuilder.append(androidId);
        } else if (TextUtils.isEmpty(macId)) {
            uuidBuilder.append(getManagerUUid(""));
        } else {
            uuidBuilder.append(macId);
        }

        uuidBuilder.append(getUniquePsuedoID());
        String result = tph.getMD5(uuidBuilder.toString(), false);
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, result);
    }

    /**
     * Same caching scheme as eyuMacAddress, applied to the Android ID. The value is returned
     * unnormalized, so callers pass it through eyuAndroidId.
     */
    public static String getEyuRealAndroidId() {
        String result = SPUtils.getInstance().getString(NetWorkConst.kEYU_REALANDROIDID);
        if (TextUtils.isEmpty(result)) {
            String s = DeviceUtils.getAndroidID();
            SPUtils.getInstance().put(NetWorkConst.kEYU_REALANDROIDID, !TextUtils.isEmpty(s) ? s : "Empty");
            result = s;
        } else if ("Empty".equals(result)) {
            result = "";
        }
        return result;
    }

    /**
     * Returns the cached user agent and builds it only on first use. On API 17 and above it uses
     * the WebView default and falls back to the http.agent property if WebView throws; below 17 it
     * uses only the property.
     */
    public static String getUserAgent(Context context){
        String resUserAgent = SPUtils.getInstance().getString(NetWorkConst.kEYU_USERAGENT);
        if (TextUtils.isEmpty(resUserAgent)) {
                try {
                    String userAgent = "";
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        userAgent = System.getProperty("http.agent");
                    } else {
                        try {
                            userAgent = WebSettings.getDefaultUserAgent(context);
                        } catch (Throwable e) {
                            userAgent = System.getProperty("http.agent");
                        }
                    }

                    StringBuffer sb = new StringBuffer();
                    for (int i = 0, length = userAgent.length(); i < length; i++) {
                        char c = userAgent.charAt(i);
                        if (c <= '\u001f' || c >= '\u007f') {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                    }
                    String charset = sb.toString();

                    // An empty result is cached as "Empty", so later calls return "" without
                    // touching WebView again.
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USERAGENT, TextUtils.isEmpty(charset) ? "Empty" : charset);
                    return charset;
                } catch (Throwable e) {
                    // Any failure, including a null property value reaching length(), is cached as
                    // "Empty" and then returns "".
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USERAGENT, "Empty");
                }
            return "";
        } else if("Empty".equals(resUserAgent)) {
            return "";
        }else {
            return resUserAgent;
        }
    }

    /**
     * 对外提供的上报接口
     */
    public static void report(Activity activity, String eventCode, ArrayMap tempMap) {
        // With a null activity the event is dropped without notice.
        if (activity != null) {
            NetworkApi.networkWithUploadToServer(activity, eventCode, tempMap);
        }
    }

    /**
     * 对外提供的上报接口 -- 供无界面场景使用
     */
    public static void reportContext(String eventCode, ArrayMap tempMap) {
        try {
            // Uses the application context from Utils.getApp, so it can run without an activity.
            // Any Throwable is swallowed, so reporting never throws to the caller.
            NetworkApi.networkWithUploadToServer(Utils.getApp(), eventCode, tempMap);
        }catch (Throwable t){}
    }

    /**
     * 上报errorMsg
     */
    public static void reportErrorEvent(Activity activity, String eventCode,JSONObject jsonObject) {
        // Joins msg, then result in brackets, then error into one errorMsg field:
        // {"msg":"fail","result":"2"} gives "fail[2]". It sends through reportContext, the
        // application-context path.
        try {
            ArrayMap tempMap = new ArrayMap();
            StringBuilder errorSB = new StringBuilder();
            if (jsonObject != null) {
                if (ParserJsonUtils.hasAndNotNull(jsonObject, "msg")) {
                    errorSB.append(jsonObject.getString("msg"));
                }

                if (ParserJsonUtils.hasAndNotNull(jsonObject, "result")) {
                    errorSB.append("[").append(jsonObject.getString("result")).append("]");
                }

                if (ParserJsonUtils.hasAndNotNull(jsonObject, "error")) {
                    errorSB.append(jsonObject.getString("error"));
                }
            }
            tempMap.put("errorMsg", errorSB.toString());
            reportContext(eventCode, tempMap);
        }catch (Exception e) {}
    }

    /**
     * 注册上报
     */
    public static void reportRegister(Activity activity, String eventCode, HashMap maps) {
        // Registers with AdsManager under "customer" before uploading the event.
        AdsManager.register("customer", true);
        NetworkApi.networkWithUploadToServer(activity, eventCode, maps);
    }


    public static void setUUID(Activity activity, MeritApiCallback callback) {
        //获取imei号
        PhoneStatePermissionHandler tph = new PhoneStatePermissionHandler();
        // The imei lookup reports to ImeiCallback rather than returning a value, so the outcome
        // reaches the callback later.
        tph.getIMIEStatus(activity, new ImeiCallback(activity, callback));
    }


    /**
     * Builds the account-center URL. A request object carries the user id and login token and is
     * encrypted with the current timestamp into d. The same timestamp is sent as ts, so both must
     * come from one value.
     */
    public static String getH5url(Activity activity) {
        String url = NetHostConst.SDKH5_URL + "account";

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String userId = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
        String inToken = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        //创建一个请求对象
        MeritBaseDatarRequest request = new MeritBaseDatarRequest().create(activity);
        request.user.user_id = userId;
        request.data.put("login_token", inToken);
        String mergeUrl = "";

        try {
            // 游戏ID为 4、17 时不加 OtherCenter，其他游戏都加上
            String isAutoUrl = isOldGame() ? String.format("&gameId=%s&pid=%s&cid=%s&sdkVersion=%s", MeritHeader.gameId,activity.getString(ResourceUtil.getStringId(activity, "EYU_PID")),activity.getString(ResourceUtil.getStringId(activity, "EYU_CID")),activity.getString(ResourceUtil.getStringId(activity, "sdk_version"))) : String.format("&gameId=%s&OtherCenter=1&pid=%s&cid=%s&sdkVersion=%s", MeritHeader.gameId, activity.getString(ResourceUtil.getStringId(activity, "EYU_PID")), activity.getString(ResourceUtil.getStringId(activity, "EYU_CID")), activity.getString(ResourceUtil.getStringId(activity, "sdk_version")));
            // isAutoUrl starts with "&", so appending it after the sdkmain value adds gameId, pid,
            // cid and sdkVersion as separate query parameters.
            mergeUrl = url
                    + "?d="
                    + URLEncoder.encode(
                    Encryptor.encryptTS(GsonUtil.toJson(request),
                            timeStamp),
                    "UTF-8")
                    + "&ts=" + timeStamp +"&sdkmain=" + (PropUtil.getMainCompany(activity) + isAutoUrl);
        } catch (Exception e) {
        }
        // If building fails, mergeUrl stays "" and that empty string is logged and returned.
        Log.i(NetWorkConst.EYUTAG, "" + mergeUrl);
        return mergeUrl;
    }

    /**toast**/
    public static void toast(Context context, String msg, boolean isLongDuaration) {
        WindowManager wm = null;
        if (context != null && !TextUtils.isEmpty(msg)) {
            wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "merit_toast_msg"), null);
            TextView tv = layout.findViewById(ResourceUtil.getId(context, "tvMsg"));
            tv.setText(msg);

            Toast toast = new Toast(context);

            Point point = new Point();
            // 获得屏幕宽高
            wm.getDefaultDisplay().getSize(point);

            if (isLongDuaration) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            // Centered, then shifted down by a fifth of the screen height: on a 2400-pixel-tall
            // display the offset is 480.
            toast.setGravity(Gravity.CENTER, 0, point.y / 5);

            toast.setView(layout);

            toast.show();
        }
    }


    /**
     * Uses the same cutoff of 27 that getUniquePsuedoID uses to decide whether a suffix is added.
     */
    public static boolean isAbove27Game(){
        return !TextUtils.isEmpty(MeritHeader.gameId) && Integer.valueOf(MeritHeader.gameId) >= 27;
    }

    public static void getVipConfig(Activity activity, ArrayMap params, MeritApiCallback callback) {
        // These config getters only forward to NetworkApi; the log records whether a callback was
        // supplied.
        MeritCLog.showLogI("===>>getVipConfig===callback is null:" + (callback == null));
        NetworkApi.networkVipConfig(activity, params, callback);
    }

    public static void getRatingConfig(Activity activity, ArrayMap params, MeritApiCallback callback) {
        MeritCLog.showLogI("===>>getRatingConfig===callback is null:" + (callback == null));
        NetworkApi.networkRatingConfig(activity, params, callback);
    }

    public static void getGMConfig(Activity activity, ArrayMap params, MeritApiCallback callback) {
        MeritCLog.showLogI("===>>getGMConfig===callback is null:" + (callback == null));
        NetworkApi.networkGMConfig(activity, params, callback);
    }

    public static void getWJXConfig(Activity activity, ArrayMap params, MeritApiCallback callback) {
        MeritCLog.showLogI("===>>getWJXConfig===callback is null:" + (callback == null));
        NetworkApi.networkWJXConfig(activity, params, callback);
    }

    public static void showLoading(Activity activity, String s){
    }

    public static void showLoading(Activity activity, boolean isCenter){
    }
    public static void hideLoading(Activity activity){
    }

    // 拼接参数
    public static String mapToStringWithNoKey(HashMap<String, String> maps){
        if (maps == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>(maps.keySet());
        // key排序
        Collections.sort(keys);
        StringBuffer authInfo = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            authInfo.append(key + "=" + maps.get(key) + "&");
        }
        // Drops the final "&" left by the loop.
        authInfo = authInfo.replace (authInfo.length()-1, authInfo.length(), "");
        return authInfo.toString();
    }

    /**
     *  网页方式打开问卷星,结束后回调通知
     */
    public static void openQuestionnaireWeb(Activity activity,String urlString,MeritApiCallback callback){
        // Keeps the callback in SdkCore so the web flow can report when the questionnaire ends; a
        // later call replaces the earlier callback.
        SdkCore.getInstance().questionnaireCallback = callback;
        WebHelper.open(activity,urlString,true);
    }

    /*问卷星使用签名**/
    public static String signWithFAQ(HashMap<String, String> maps) {
        if (maps == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>(maps.keySet());
        // key排序
        Collections.sort(keys);
        StringBuffer authInfo = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            authInfo.append(maps.get(key));
        }
        String beforeSign = authInfo.toString();
        System.out.println("before sign: " + beforeSign);

        String afterSign = EncryptUtils.encryptMD5ToString(beforeSign);
        System.out.println("after sign: " + afterSign);

        return afterSign.toLowerCase();
    }

    /**参数签名
     */
    public static String sign(HashMap<String, String> maps) {
        if (maps == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>(maps.keySet());
        // key排序
        Collections.sort(keys);
        StringBuffer authInfo = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            authInfo.append(key + "=" + maps.get(key) + "&");
        }
        // The substring removes the trailing "&" before the separator and key are appended.
        String beforeSign = authInfo.substring(0, authInfo.length() - 1) + "&" + NetWorkConst.KSignKey;
        String afterSign = EncryptUtils.encryptMD5ToString(beforeSign);
        // 日志中不输出签名密钥
        MeritCLog.showLogI("参数签名前: " + authInfo.substring(0, authInfo.length() - 1));
        MeritCLog.showLogI("参数签名前: " + afterSign);

        return afterSign;
    }

    /**参数签名
     */
    public static String signNonce(HashMap<String, String> maps) {
        if (maps == null) {
            return null;
        }
        if(!maps.containsKey("nonce")){
            maps.put("nonce", String.valueOf(System.currentTimeMillis()));
        }
        List<String> keys = new ArrayList<String>(maps.keySet());
        // key排序
        Collections.sort(keys);
        StringBuffer authInfo = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // 不为空的才拼入
            String value = maps.get(key);
            // Keys whose value is null or empty are left out of the signature: {a="1", b="",
            // nonce="5"} signs "a=1&nonce=5".
            if (!TextUtils.isEmpty(value)) {
                authInfo.append(key + "=" + value + "&");
            }
        }
        // The salt is appended directly, with no "&" in between, unlike sign; the digest is then
        // lowercased.
        String beforeSign = authInfo.substring(0, authInfo.length() - 1) + "SIGN_SALT_PLACEHOLDER";
        String afterSign = EncryptUtils.encryptMD5ToString(beforeSign).toLowerCase();
        // 日志中不输出签名盐值
        MeritCLog.showLogI("参数签名前: " + authInfo.substring(0, authInfo.length() - 1));
        MeritCLog.showLogI("参数签名前: " + afterSign);

        return afterSign;
    }

    /**
     * The role name falls back to the stored account when SdkCore has none. The server id defaults
     * to "1" and the role id to "".
     */
    public static String getBBSUrl(Activity activity) {
        String roleName = TextUtils.isEmpty(SdkCore.getInstance().roleName) ? SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT) : SdkCore.getInstance().roleName;
        String severId = TextUtils.isEmpty(SdkCore.getInstance().serverId) ? "1" : SdkCore.getInstance().serverId;
        String roleId = TextUtils.isEmpty(SdkCore.getInstance().roleId) ? "" : SdkCore.getInstance().roleId;
        String userId = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);

        String url = WebHelper.getRoleUrl(activity,
                userId, roleName, WebHelper.vc, severId, roleId);

        return url;
    }

    /**
     * Builds pid, cid and channelid. The channelid comes from manifest metadata if set; otherwise,
     * for bytedance_int, from the EYU_CHANNELID resource plus "_" and the Hume channel; otherwise
     * from the resource alone.
     */
    public static JSONObject getChannel(Activity activity) {

        JSONObject channel = new JSONObject();
        try {

            // 小渠道id
            channel.put("pid", activity.getString(ResourceUtil.getStringId(activity, "EYU_PID")));
            channel.put("cid", activity.getString(ResourceUtil.getStringId(activity, "EYU_CID")));

            if (TextUtils.isEmpty(ResourceUtil.getMetaData(activity,"EyuApplicatinChannel"))) {
                if ("bytedance_int".equals(MeritHeader.ReportPlatform)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(activity.getString(ResourceUtil.getStringId(activity, "EYU_CHANNELID")));
                    try{
                        String channelName = HumeSDK.getChannel(activity);
                        if(!TextUtils.isEmpty(channelName)){
                            sb.append("_").append(channelName);
                        }
                    }catch (Exception | NoClassDefFoundError e){
                    }
                    channel.put("channelid", sb.toString());

                } else {
                    // 大渠道id
                    channel.put("channelid", activity.getString(ResourceUtil.getStringId(activity, "EYU_CHANNELID")));
                }

            } else {
                // 大渠道id
                channel.put("channelid", ResourceUtil.getMetaData(activity,"EyuApplicatinChannel"));
            }

        } catch (Throwable t) {
        }

        return channel;
    }

    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Language code of the default locale, such as "zh" or "en".
        return locale.getLanguage();// 系统语言
    }

    /**
     * Unlike the other helpers this is an instance method. It returns true only when a view has
     * focus and the input method reports that it hid the keyboard.
     */
    public boolean closeKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
       try {
           if(activity.getCurrentFocus() == null){
               return false;
           }
           if (inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                   .getWindowToken(), 0)) {
               return true;
           } else {
               return false;
           }
       } catch (Exception e){}
        return false;
    }

    // 获取国家码
    public static String getCountry(Context context){
        // Reads the country from the app's resource configuration rather than Locale.getDefault,
        // so it can come from a different source than getSystemLanguage.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();// 中国CN
    }

}
