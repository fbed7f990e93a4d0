package com.belnevex.mtsdk.sdk.plugin.ads.channel;

/**
 * Channel for the keys "af" and "eyugame", which have no ad SDK of their own.
 */
public class MeritUnkownApi extends LogChannelApi {
    public MeritUnkownApi() {
        super("af");
    }
}
