/*
 * Joins one base address with a fixed path per service. The constants are built once when the
 * class loads, so the property must be set before first use.
 */
package com.belnevex.mtsdk.requests;

/**
 * Server addresses, all under one base address. The base is read once from the system property
 * "mtsdk.host" (it must end in "/"), or is the production address.
 */
public class NetHostConst {
    /**
     * The default is the production address.
     */
    public static final String HOST = System.getProperty("mtsdk.host", "https://api.belnevex.com/");

    /**
     * Each path ends in "/" so endpoints append directly. A host without its trailing slash breaks
     * the join: a host "x" gives "xsdk/".
     */
    public static final String SDKAPI_URL = HOST + "sdk/";
    public static final String USER_URL = HOST + "account/";
    public static final String PAY_URL = HOST + "billing/";
    public static final String LOG_URL = HOST + "report/";
    public static final String MANAGEURL = HOST + "manage/";
    public static final String MANAGEWEB_URL = HOST + "mall/";
    public static final String SDKH5_URL = HOST + "h5/";
    public static final String HD_URL = HOST + "hd/";
}
