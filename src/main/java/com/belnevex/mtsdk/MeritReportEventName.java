/*
 * Each value is the same text as its field's name, and the fields are static but not final.
 */
package com.belnevex.mtsdk;

/**
 * Event names a game passes to reportToServer.
 */
public class MeritReportEventName {
    public static String EYU_CUSTOM_CREATE_ROLE = "EYU_CUSTOM_CREATE_ROLE";
    public static String EYU_LOGIN = "EYU_LOGIN";
    public static String EYU_LEVEL_ACHIEVED = "EYU_LEVEL_ACHIEVED";
    public static String EYU_AF_LEVEL_ACHIEVED = "EYU_AF_LEVEL_ACHIEVED";
    public static String EYU_ENTER_SERVER = "EYU_ENTER_SERVER";
}
