package com.belnevex.mtsdk.sdk.plugin.ads.channel;

import android.content.Context;

/**
 * Tencent GDT channel, keys "tencent_int" and NetWorkConst.REPORT_TYPE_WEIXIN.
 */
public class MeritGDTApi extends LogChannelApi {
    /**
     * Set once init ran. AdsManager.onResume sends START_APP only while it is true.
     */
    public static volatile boolean isStart;

    public MeritGDTApi() {
        super("tencent_int");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        isStart = true;
    }
}
