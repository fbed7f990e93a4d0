package com.belnevex.mtsdk.sdk.plugin.db.entity;

/**
 * One stored order whose purchase has not been reported yet: a row of SqlLiteManager's order table.
 */
public class OrderReportEnter {
    public String sdkOrderId;
    public String uid;
    /**
     * How many sweeps found the order still unfinished.
     */
    public int count;
    /**
     * When the row was written or last updated, as VeDateUtil.getSqlTime gives it.
     */
    public String time;

    public OrderReportEnter() {
    }

    public OrderReportEnter(String sdkOrderId, String uid, int count, String time) {
        this.sdkOrderId = sdkOrderId;
        this.uid = uid;
        this.count = count;
        this.time = time;
    }
}
