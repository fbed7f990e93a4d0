/*
 * Routes registration, purchase, lifecycle and custom events to one ad-attribution channel
 * implementation, chosen by MeritHeader.ReportPlatform. The platform key comes from the
 * EYU_AD_CHANNEL string resource when it is not already set. getInstance maps that key through
 * AdsEmun to a class name and caches the reflected instance in mIBaseAds, and every forwarding
 * method does nothing while no instance exists. init should run before purchase, because purchase
 * sends a diagnostic event whenever inited is still false. A few channels also get direct SDK
 * calls on resume and pause.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.kwai.monitor.log.TurboAgent;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.ObjFactory;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritGDTApi;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritToutiaoApi;
import com.belnevex.mtsdk.sdk.plugin.gm.GmManager;

import java.math.BigDecimal;

import org.json.JSONObject;

public class AdsManager {

    /**
     * Created lazily by getInstance and shared by every static method; once it is set, nothing
     * here replaces it.
     */
    public static volatile IBaseAds mIBaseAds;
    /**
     * Becomes true only in init, after an implementation was found and its init returned.
     */
    public static volatile boolean inited;

    public static void applicationInit(Application application) {
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.applicationInit(application);
        }
    }

    /**
     * Starts the GM manager before any channel SDK, then fills in the platform key from resources
     * if it is still empty, so getInstance looks up the right class.
     */
    public static void init(Context context) {
        //GM SDK Be Pre Init
        GmManager.init();
        //Init 各渠道SDK
        if (TextUtils.isEmpty(MeritHeader.ReportPlatform)) {
            MeritHeader.ReportPlatform = context.getString(ResourceUtil.getStringId(context, "EYU_AD_CHANNEL"));
            Log.i(NetWorkConst.EYUTAG, "init getInstance \u2705====" + MeritHeader.ReportPlatform + "   === " + context.getString(ResourceUtil.getStringId(context, "EYU_AD_CHANNEL")));
        }
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.init(context);
            inited = true;
        }
    }

    public static void register(String method, boolean success) {
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.register(method, success);
        }
    }

    public static void purchase(String userId, String productName, String productId, int count, String paymentMethod, String charName, boolean success, double currencyAmount, String orderId, String report) {
        // 除以下渠道外，金额由分转换为元
        if (!"tencent_int".equals(MeritHeader.ReportPlatform) && !NetWorkConst.REPORT_TYPE_WEIXIN.equals(MeritHeader.ReportPlatform) && !"baidu_int".equals(MeritHeader.ReportPlatform) && !"tap_int".equals(MeritHeader.ReportPlatform)) {
            BigDecimal price = BigDecimal.valueOf(currencyAmount);
            BigDecimal priceChange = price.movePointLeft(2);
            currencyAmount = priceChange.doubleValue();
        }
        System.out.println(currencyAmount);
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.purchase(userId, productName, productId, count, paymentMethod, charName, success, currencyAmount, orderId, report);
        }
        //track 充值日志
        try {
            // Sends a purchase_reprot_error diagnostic with the order and the state flags when
            // init never ran, no platform is known or no channel instance exists. This can fire
            // even after the channel purchase succeeded, and any failure while reporting is
            // swallowed.
            if (!inited || TextUtils.isEmpty(MeritHeader.ReportPlatform) || iAds == null) {
                ArrayMap map = new ArrayMap();
                map.put("orderId", orderId);
                map.put("currencyAmount", String.valueOf(currencyAmount));
                map.put("reportPlatform", TextUtils.isEmpty(MeritHeader.ReportPlatform) ? "" : MeritHeader.ReportPlatform);
                map.put("inited", String.valueOf(inited));
                map.put("iBaseAdsNull", String.valueOf(iAds == null));
                MeritTool.reportContext("purchase_reprot_error", map);
            }
        } catch (Throwable t) {
        }
    }

    public static void onResume(Activity ac) {
        // Resolves the platform key from resources when it is still empty, so the channel checks
        // below work even if init has not set it.
        if (TextUtils.isEmpty(MeritHeader.ReportPlatform)) {
            MeritHeader.ReportPlatform = ac.getString(ResourceUtil.getStringId(ac, "EYU_AD_CHANNEL"));

        }
        //特定渠道 需要补充onResume 方法
        if ("bytedance_int".equals(MeritHeader.ReportPlatform)) {
            // Catching NoClassDefFoundError lets a build that lacks this channel's SDK library
            // skip the call instead of crashing.
            try {
                MeritToutiaoApi.onResume(ac);
            } catch (Exception e) {
            } catch (NoClassDefFoundError er) {
            }
        }
        //腾讯的 独立Start事件处理 onResume 重复处理
        else if ("tencent_int".equals(MeritHeader.ReportPlatform)) {
            try {
                // Re-sends START_APP through the channel instance on resume, but only while
                // MeritGDTApi.isStart is true.
                if (MeritGDTApi.isStart) {
                    IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
                    if (iAds != null) {
                        iAds.customEvent(ac, "START_APP", null);
                    }
                }
            } catch (Exception ev) {
            } catch (NoClassDefFoundError er) {
            }
        } else if ("kuaishou_int".equals(MeritHeader.ReportPlatform)) {
            try {
                TurboAgent.onPageResume(ac);
            } catch (Exception e) {
            } catch (NoClassDefFoundError er) {
            }
        }
    }

    public static void onPause(Activity ac) {
        if (TextUtils.isEmpty(MeritHeader.ReportPlatform)) {
            MeritHeader.ReportPlatform = ac.getString(ResourceUtil.getStringId(ac, "EYU_AD_CHANNEL"));
        }

        //特定渠道 需要补充onPause 方法
        if ("bytedance_int".equals(MeritHeader.ReportPlatform)) {
            try {
                MeritToutiaoApi.onPause(ac);
            } catch (Exception e) {
            } catch (NoClassDefFoundError er) {
            }
        } else if ("kuaishou_int".equals(MeritHeader.ReportPlatform)) {
            try {
                TurboAgent.onPagePause(ac);
            } catch (Exception e) {
            } catch (NoClassDefFoundError er) {
            }
        }
    }

    public static void onExitApp() {
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.onExitApp();
        }
    }

    /**
     * 上报信息通用 event
     *
     * @param context
     * @param eventName
     * @param args
     */
    public static void customEvent(Context context, String eventName, JSONObject args) {
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.customEvent(context, eventName, args);
        }
    }

    public static void setUserUniqueID(String id) {
        // 识别注册账号
        IBaseAds iAds = getInstance(MeritHeader.ReportPlatform);
        if (iAds != null) {
            iAds.setUserUniqueID(id);
        }
    }

    /**
     * 获取单例实例化
     *
     * @param channelType
     * @return
     */
    public static IBaseAds getInstance(String channelType) {
        // After the first successful creation, the argument is ignored and the cached instance is
        // returned. An empty argument is replaced by the EYU_AD_CHANNEL resource read through
        // Utils.getApp(), and that value is also stored in MeritHeader.ReportPlatform.
        if (mIBaseAds == null) {
            try {
                if (TextUtils.isEmpty(channelType)) {
                    MeritHeader.ReportPlatform = Utils.getApp().getString(ResourceUtil.getStringId(Utils.getApp(), "EYU_AD_CHANNEL"));
                    channelType = MeritHeader.ReportPlatform;
                    Log.i(NetWorkConst.EYUTAG, "AdsManager ReportPlatform \u2705====" + MeritHeader.ReportPlatform);
                }
                String className = AdsEmun.getAllClazz().get(channelType);
                // For a key missing from AdsEmun, className is null and Class.forName throws. The
                // catch leaves mIBaseAds null, so the next call tries again.
                if (!TextUtils.isEmpty(channelType))
                    mIBaseAds = (IBaseAds) ObjFactory.create(Class.forName(className));
            } catch (Throwable t) {
            }
        }
        return mIBaseAds;
    }


}
