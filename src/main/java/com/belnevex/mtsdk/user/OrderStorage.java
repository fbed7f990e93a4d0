package com.belnevex.mtsdk.user;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;

/**
 * The local order store as the pay flow sees it: an order is kept from pay/order until its purchase
 * is reported or it turns out to need no report.
 */
public class OrderStorage {

    /**
     * Keeps a new order so the sweep (StableForegroundTimer) can still report it later.
     */
    public static void saveOrder(String orderId, String uid) {
        SqlLiteManager.getSqlManager(Utils.getApp()).saveOrder(orderId, uid);
    }

    /**
     * Drops an order whose purchase has been reported. Returns the number of rows deleted.
     */
    public static int deleteOrder(String orderId) {
        return SqlLiteManager.getSqlManager(Utils.getApp()).deleteOrder(orderId);
    }

    /**
     * Drops an order that needs no report (finished with an amount of 0 or less).
     */
    public static void delReportOrder(String orderId) {
        SqlLiteManager.getSqlManager(Utils.getApp()).deleteOrder(orderId);
    }
}
