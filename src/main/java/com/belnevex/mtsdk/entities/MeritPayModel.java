/*
 * Static fields hold one pending payment shared by the whole process. A new payment overwrites the
 * previous one, so they must be set just before Pay.
 */
package com.belnevex.mtsdk.entities;

/**
 * The payment the game is about to make. The game sets these before calling Pay, which takes no
 * product arguments; the ids also mark the pay-failure events.
 */
public class MeritPayModel {
    public static String uid;
    public static String roleId;
    public static String serverId;
    public static String productId;
    public static String productName;
    /** In fen. */
    public static String money;
    public static String cpOrderId;
}
