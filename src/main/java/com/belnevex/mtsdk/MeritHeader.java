/*
 * Plain static fields: null, or false for isInitStatus, until assigned. MeritBaseRequestBean reads
 * gameId and MeritOaidManager returns oaid.
 */
package com.belnevex.mtsdk;

/**
 * Global header values set by MeritImp.init. ReportPlatform is the ad-channel key AdsManager routes on.
 */
public class MeritHeader {
    public static String gameId;
    public static String gameCode;
    public static String platform;
    public static String oaid;
    public static String ReportPlatform;
    public static boolean isInitStatus;
}
