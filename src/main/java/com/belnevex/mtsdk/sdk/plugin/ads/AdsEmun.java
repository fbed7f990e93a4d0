/*
 * Maps each channel key to the fully qualified name of the IBaseAds implementation that
 * AdsManager.getInstance loads by reflection. Several keys share one class, for example
 * "tencent_int" and the NetWorkConst.REPORT_TYPE_WEIXIN key both map to MeritGDTApi.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import androidx.collection.ArrayMap;

import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritBaiDuApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritGDTApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritKuaiShouApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritTapApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritToutiaoApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritUnkownApi;

public class AdsEmun {
    // 渠道标识 -> 渠道实现类名
    public static volatile ArrayMap<String, String> channelMap = new ArrayMap<String, String>() {
        {
            // The class name is given as a literal string rather than a class reference, so this
            // file compiles without that class; a missing class only makes Class.forName fail at
            // lookup time.
            put("uctoutiao_int", "com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritUCApi");
            put("bytedance_int", MeritToutiaoApi.class.getName());
            put("tencent_int", MeritGDTApi.class.getName());
            put(NetWorkConst.REPORT_TYPE_WEIXIN, MeritGDTApi.class.getName());
            put("af", MeritUnkownApi.class.getName());
            put("kuaishou_int", MeritKuaiShouApi.class.getName());
            put("eyugame", MeritUnkownApi.class.getName());
            put("baidu_int", MeritBaiDuApi.class.getName());
            put("tap_int", MeritTapApi.class.getName());
        }
    };

    /**
     * Returns the shared map itself, so changes made through it affect every later lookup.
     */
    public static ArrayMap<String, String> getAllClazz() {
        return channelMap;
    }

}
