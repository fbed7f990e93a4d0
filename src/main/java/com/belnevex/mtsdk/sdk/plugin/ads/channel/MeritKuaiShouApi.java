package com.belnevex.mtsdk.sdk.plugin.ads.channel;

/**
 * Kuaishou channel, key "kuaishou_int"; its page resume and pause go to TurboAgent in AdsManager.
 */
public class MeritKuaiShouApi extends LogChannelApi {
    public MeritKuaiShouApi() {
        super("kuaishou_int");
    }
}
