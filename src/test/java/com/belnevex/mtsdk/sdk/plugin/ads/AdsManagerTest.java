/*
 * Drives AdsManager's static entry points across reporting channels chosen through
 * MeritHeader.ReportPlatform, and checks what each channel does. The checks cover log lines
 * captured by ShadowLog under each channel's tag and events that land in the backend log held by
 * server. Every case first resets the shared statics with use, then calls init and the hooks.
 * Events arrive asynchronously, so assertions on them go through reported, which waits for the
 * event with that name and order id. Purchases pass 600 and are matched by their order id.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MtsdkTestBase;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.channel.MeritGDTApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class AdsManagerTest extends MtsdkTestBase {

    /**
     * With no channel set, init is expected to choose tap_int. Every call then shows as a
     * TapTapSdk log line, and the purchase keeps 600 as 600.0.
     */
    @Test
    public void resourceChannelTapGetsEveryCall() throws Exception {
        use(null);
        AdsManager.init(activity);
        assertEquals("tap_int", MeritHeader.ReportPlatform);
        AdsManager.register("customer", true);
        AdsManager.setUserUniqueID("u42");
        AdsManager.customEvent(activity, "role_login", new JSONObject());
        AdsManager.onResume(activity);
        AdsManager.onPause(activity);
        AdsManager.onExitApp();
        AdsManager.purchase("package", "gem60", "gem60", 1, "alipay", "CNY", true, 600, "T-tap", "test");
        assertTrue(logs("TapTapSdk").containsAll(List.of("init merit_tap_client", "deviceLogin",
                "event register {\"method\":\"customer\"}", "userId u42", "purchase T-tap gem60 600.0 CNY alipay")));
        assertEquals("600.0", reported("tap_int_purchase", "T-tap").optString("currencyAmount"));
        // This is checked only after the purchase event arrived, so an error event sent with it
        // would already be in the log.
        assertTrue(event("purchase_reprot_error", "T-tap").isEmpty());
    }

    /**
     * The same 600 purchase is reported as 6.0 (divided by 100) for bytedance_int, kuaishou_int,
     * af and eyugame, and as 600.0 for the other three.
     */
    @Test
    public void purchaseIsInYuanExceptForFourChannels() {
        String[][] cases = {{"bytedance_int", "6.0"}, {"kuaishou_int", "6.0"}, {"af", "6.0"}, {"eyugame", "6.0"},
                {"tencent_int", "600.0"}, {NetWorkConst.REPORT_TYPE_WEIXIN, "600.0"}, {"baidu_int", "600.0"}};
        // All purchases fire before any wait, each with its own order id P-<channel>, so reports
        // arriving in any order are still matched one by one.
        for (String[] c : cases) {
            use(c[0]);
            AdsManager.init(activity);
            AdsManager.purchase("package", "gem60", "gem60", 1, "alipay", "CNY", true, 600, "P-" + c[0], "test");
        }
        for (String[] c : cases) {
            assertEquals(c[0], c[1], reported(c[0] + "_purchase", "P-" + c[0]).optString("currencyAmount"));
        }
    }

    @Test
    public void logChannelsGetEventsAndTheirOwnLifecycle() throws Exception {
        use("kuaishou_int");
        AdsManager.init(activity);
        AdsManager.register("customer", true);
        AdsManager.customEvent(activity, "lv", new JSONObject().put("orderId", "K-1"));
        AdsManager.onResume(activity);
        AdsManager.onPause(activity);
        // An empty order id matches content that has no orderId, because optString gives "" for a
        // missing key.
        reported("kuaishou_int_register", "");
        // The custom event is named kuaishou_int_custom_lv and carries the orderId from the JSON
        // passed to customEvent.
        reported("kuaishou_int_custom_lv", "K-1");
        assertTrue(logs("TurboAgent").containsAll(List.of("onPageResume Activity", "onPagePause Activity")));

        // There is no init here: the lifecycle calls alone must reach the Toutiao lines under
        // EYUTAG.
        use("bytedance_int");
        AdsManager.onResume(activity);
        AdsManager.onPause(activity);
        assertTrue(logs(NetWorkConst.EYUTAG).containsAll(List.of("\u2705====Toutiao---onResume Activity",
                "\u2705====Toutiao---onPause Activity")));

        // onResume before init must not report START_APP; the second onResume, after init, reports
        // it, and right after it appears there must be exactly one.
        use("tencent_int");
        AdsManager.onResume(activity);
        AdsManager.init(activity);
        AdsManager.onResume(activity);
        reported("tencent_int_custom_START_APP", "");
        assertEquals(1, server.events().stream()
                .filter(e -> "tencent_int_custom_START_APP".equals(e.optString("event"))).count());
    }

    /**
     * uctoutiao_int logs purchase_reprot_error even after init, with 6.0, its platform, inited
     * false and iBaseAdsNull true.
     */
    @Test
    public void unroutedPurchaseReportsError() {
        use("uctoutiao_int");
        AdsManager.init(activity);
        AdsManager.purchase("package", "gem60", "gem60", 1, "alipay", "CNY", true, 600, "E-1", "test");
        JSONObject error = reported("purchase_reprot_error", "E-1");
        assertEquals("6.0|uctoutiao_int|false|true", error.optString("currencyAmount") + "|"
                + error.optString("reportPlatform") + "|" + error.optString("inited") + "|" + error.optString("iBaseAdsNull"));

        // Without init, baidu_int still gets its own purchase event, yet an error event is logged
        // too, with inited false and iBaseAdsNull false.
        use("baidu_int");
        AdsManager.purchase("package", "gem60", "gem60", 1, "alipay", "CNY", true, 600, "E-2", "test");
        reported("baidu_int_purchase", "E-2");
        error = reported("purchase_reprot_error", "E-2");
        assertEquals("false|false", error.optString("inited") + "|" + error.optString("iBaseAdsNull"));
    }

    /**
     * Clears the statics that AdsManager and MeritGDTApi keep across calls and tests, so the next
     * init starts with no ads instance, not inited and not started. A null channel leaves the
     * choice to init.
     */
    private static void use(String channel) {
        AdsManager.mIBaseAds = null;
        AdsManager.inited = false;
        MeritGDTApi.isStart = false;
        MeritHeader.ReportPlatform = channel;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * The content of the first event with that name and orderId, or empty while none has been
     * logged.
     */
    private static Optional<JSONObject> event(String name, String orderId) {
        return server.events().stream().filter(e -> name.equals(e.optString("event")))
                .map(e -> e.optJSONObject("content")).filter(c -> orderId.equals(c.optString("orderId"))).findFirst();
    }

    /** The content of the first event of that name for that order, once it reached the log. */
    private static JSONObject reported(String name, String orderId) {
        // Waits first because reports reach the log asynchronously, so the get that follows cannot
        // fail.
        await(() -> event(name, orderId).isPresent());
        return event(name, orderId).get();
    }
}
