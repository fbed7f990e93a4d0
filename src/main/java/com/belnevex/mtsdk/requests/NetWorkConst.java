/*
 * Holds the SDK log tag, signing key and page URLs, which start blank and are filled at runtime.
 * It also holds the permission request codes and the SharedPreferences keys the login callbacks
 * write.
 */
package com.belnevex.mtsdk.requests;

/**
 * Network constants, preference keys and the page addresses MeritImp.init fills in.
 */
public class NetWorkConst {
    /**
     * Tag used by Log calls in the network and ads code.
     */
    public static final String EYUTAG = "MeritSDK";

    /**
     * Stay "" until MeritImp.init fills them, so reads before init see blank URLs.
     */
    public static String KProtocolURL = "";
    public static String KPrivacyURL = "";
    public static String KShareCheckURL = "";
    public static String KPersonURL = "";
    /** Appended to signed parameters; set by DefaultConfigHelper. */
    public static String KSignKey = "";

    /**
     * Built from NetHostConst when the class loads, giving HOST + "account/user/login".
     */
    public static final String LOGIN_URL = NetHostConst.USER_URL + "user/login";

    /**
     * Distinct codes let a permission result be matched to the request that asked for it.
     */
    public static final int PERMISSION_CODE_OF_READ_PHONE_STATES = 10001;
    public static final int PERMISSION_CODE_OF_STORAGE = 10002;

    public static final String REPORT_TYPE_WEIXIN = "weixin_int";

    public static final String KSharedPreferences_UUID = "key_UUID";
    public static final String kEYU_ACCOUNT = "key_Account";
    public static final String kEYU_REALANDROIDID = "key_RealAndroidId";
    public static final String kEYU_REALIMEI = "key_RealImei";
    public static final String kEYU_REALMAC = "key_RealMac";
    public static final String kEYU_USERAGENT = "key_UserAgent";
    /**
     * storeLogin writes the uid and token keys, and LoginByCodeCallback writes kEYU_ACCOUNT.
     */
    public static final String kEYU_USER_ID = "key_User-Id";
    public static final String kEYU_USER_INFOMATION_ARRAY = "key_User-Infomation-Array";
    public static final String kEYU_USER_READPRIVACY = "key_User-ReadPrivacy";
    public static final String kEYU_USER_TOKEN = "key_User-Token";
}
