package com.belnevex.mtsdk.sdk.plugin.ads.channel;

/**
 * Baidu channel, key "baidu_int".
 */
public class MeritBaiDuApi extends LogChannelApi {
    public MeritBaiDuApi() {
        super("baidu_int");
    }
}
