package com.belnevex.mtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.util.ArrayMap;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MeritToolTest extends MtsdkTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private interface ConfigCall {
        void call(Activity activity, ArrayMap params, MeritApiCallback callback);
    }

    private static String md5(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase();
    }

    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private static ArrayMap<String, String> arrayMap(String key, String value) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put(key, value);
        return map;
    }

    /** The content of an event of that name that the stand-in got after index from. */
    private static JSONObject event(int from, String name) {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            List<JSONObject> events = server.events();
            for (JSONObject e : events.subList(from, events.size())) {
                if (name.equals(e.optString("event"))) found[0] = e.optJSONObject("content");
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void reportsReachTheLog() throws Exception {
        int from = server.events().size();
        MeritTool.report(activity, "mt_report", arrayMap("level", "3"));
        MeritTool.reportContext("mt_context", arrayMap("k", "v"));
        MeritTool.reportErrorEvent(activity, "mt_error", new JSONObject("{\"msg\":\"fail\",\"result\":3,\"error\":\"x\"}"));
        MeritHeader.ReportPlatform = "af";
        AdsManager.mIBaseAds = null;
        MeritTool.reportRegister(activity, "mt_register", map("way", "mobile"));
        assertEquals("3", event(from, "mt_report").getString("level"));
        assertEquals("v", event(from, "mt_context").getString("k"));
        assertEquals("fail[3]x", event(from, "mt_error").getString("errorMsg"));
        assertEquals("mobile", event(from, "mt_register").getString("way"));
        JSONObject register = event(from, "af_register");
        assertEquals("customer", register.getString("method"));
        assertEquals("true", register.getString("success"));
    }

    @Test
    public void configCallsAnswerWhatWasAsked() throws Exception {
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, "u7");
        ConfigCall[] calls = {MeritTool::getVipConfig, MeritTool::getRatingConfig, MeritTool::getGMConfig, MeritTool::getWJXConfig};
        String[] kinds = {"vip_popup", "rating", "vip_popup/gm", "wjx"};
        for (int i = 0; i < calls.length; i++) {
            Result result = new Result();
            calls[i].call(activity, arrayMap("role_id", "r" + i), result);
            JSONObject data = result.await().success.getJSONObject("data");
            assertEquals(kinds[i], data.getString("type"));
            assertEquals("r" + i, data.getJSONObject("config_params").getString("role_id"));
            assertEquals("r" + i, data.getJSONObject("user").getString("role_id"));
            assertEquals("u7", data.getJSONObject("user").getString("user_id"));
        }
    }

    @Test
    public void h5UrlCarriesTheUserEncrypted() throws Exception {
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, "u9");
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "tok9");
        String url = MeritTool.getH5url(activity);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Account u9"));
        JSONObject request = server.lastRequest("h5/account");
        assertEquals("tok9", request.getJSONObject("data").getString("login_token"));
        assertEquals("30", request.getString("game_id"));
        assertTrue(url.endsWith("&gameId=30&OtherCenter=1&pid=1001&cid=2001&sdkVersion=1.0.0"));
        MeritHeader.gameId = "4";
        assertTrue(MeritTool.getH5url(activity).endsWith("&gameId=4&pid=1001&cid=2001&sdkVersion=1.0.0"));
    }

    @Test
    public void channelPrefersMetaDataThenResourceWithHumeSuffix() throws Exception {
        JSONObject channel = MeritTool.getChannel(activity);
        assertEquals("1001", channel.getString("pid"));
        assertEquals("2001", channel.getString("cid"));
        assertEquals("dymini", channel.getString("channelid"));

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("EyuApplicatinChannel");
        File apk = tmp.newFile("game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("hume7");
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        MeritHeader.ReportPlatform = "af";
        assertEquals("3001", MeritTool.getChannel(activity).getString("channelid"));
        MeritHeader.ReportPlatform = "bytedance_int";
        assertEquals("3001_hume7", MeritTool.getChannel(activity).getString("channelid"));
    }

    @Test
    public void usableImeiMakesTheUuid() {
        MeritTool.setDeviceALLPlatfrom(activity, "864001234567890");
        assertEquals("864001234567890", SPUtils.getInstance().getString(NetWorkConst.kEYU_REALIMEI));
        assertEquals(md5("864001234567890" + MeritTool.getUniquePsuedoID()), MeritTool.getUUID(activity));
    }

    @Test
    public void unusableImeiFallsBackToAndroidIdMacOaidThenRandom() {
        String pseudo = MeritTool.getUniquePsuedoID();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        MeritTool.setDeviceALLPlatfrom(activity, "unknown");
        assertEquals(md5("a1b2c3d4e5f60708" + pseudo), MeritTool.getUUID(activity));

        SPUtils.getInstance().put(NetWorkConst.kEYU_REALANDROIDID, "Empty");
        SPUtils.getInstance().put(NetWorkConst.kEYU_REALMAC, "02:00:00:aa:bb:cc");
        MeritTool.setDeviceUUID(activity);
        assertEquals(md5("02:00:00:aa:bb:cc" + pseudo), MeritTool.getUUID(activity));
        MeritHeader.gameId = "4"; // old games mix the bad IMEI into the MAC source, and have no pseudo id
        MeritTool.setDeviceALLPlatfrom(activity, "123");
        assertEquals(md5("02:00:00:aa:bb:cc123"), MeritTool.getUUID(activity));

        MeritHeader.gameId = "30";
        SPUtils.getInstance().put(NetWorkConst.kEYU_REALMAC, "Empty");
        MeritHeader.oaid = "oaid-7";
        MeritTool.setDeviceALLPlatfrom(activity, null);
        assertEquals(md5("oaid-7" + pseudo), MeritTool.getUUID(activity));
        MeritHeader.oaid = null;
        MeritTool.setDeviceALLPlatfrom(activity, "");
        String first = MeritTool.getUUID(activity);
        MeritTool.setDeviceALLPlatfrom(activity, "");
        assertNotEquals(first, MeritTool.getUUID(activity));
    }

    @Test
    public void pseudoIdOnlyFromGame27() {
        MeritHeader.gameId = "27";
        assertEquals(36, MeritTool.getUniquePsuedoID().length());
        MeritHeader.gameId = "26";
        assertEquals("", MeritTool.getUniquePsuedoID());
        MeritHeader.gameId = "";
        assertEquals("", MeritTool.getUniquePsuedoID());
    }

    @Test
    public void userAgentIsCachedWithEmptyMarker() {
        String agent = MeritTool.getUserAgent(activity);
        assertFalse(agent.isEmpty());
        assertEquals(agent, SPUtils.getInstance().getString(NetWorkConst.kEYU_USERAGENT));
        SPUtils.getInstance().put(NetWorkConst.kEYU_USERAGENT, "cached");
        assertEquals("cached", MeritTool.getUserAgent(activity));
        SPUtils.getInstance().put(NetWorkConst.kEYU_USERAGENT, "Empty");
        assertEquals("", MeritTool.getUserAgent(activity));
    }

    @Test
    public void userInfoArrayFromSp() {
        assertEquals(0, MeritTool.getUserinfoInSP().length());
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_INFOMATION_ARRAY, "[{\"uid\":\"1\"");
        assertEquals(0, MeritTool.getUserinfoInSP().length());
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_INFOMATION_ARRAY, "[{\"uid\":\"1\"}]");
        assertEquals(1, MeritTool.getUserinfoInSP().length());
    }

    @Test
    public void signingAndTextRules() {
        HashMap<String, String> params = map("b", "2", "a", "1");
        assertEquals("a=1&b=2", MeritTool.mapToStringWithNoKey(params));
        assertEquals(EncryptUtils.encryptMD5ToString("a=1&b=2&" + NetWorkConst.KSignKey), MeritTool.sign(params));
        assertEquals(md5("12"), MeritTool.signWithFAQ(params));
        assertEquals(md5("a=1&nonce=5SIGN_SALT_PLACEHOLDER"), MeritTool.signNonce(map("b", "", "a", "1", "nonce", "5")));
        HashMap<String, String> noNonce = map("a", "1");
        MeritTool.signNonce(noNonce);
        assertTrue(noNonce.containsKey("nonce"));

        assertTrue(MeritTool.isMobile("13800138000"));
        for (String bad : new String[]{"23800138000", "1380013800", "", null}) assertFalse(MeritTool.isMobile(bad));

        for (String placeholder : new String[]{"0000000000000000", "NULL", "unknown", "  ", null}) {
            assertEquals("", MeritTool.eyuAndroidId(placeholder));
        }
        assertEquals("a1b2", MeritTool.eyuAndroidId("a1b2"));
        MeritHeader.oaid = "00000000-0000-0000-0000-000000000000";
        assertEquals("", MeritTool.getEyuOaid());
        MeritHeader.oaid = "oaid-7";
        assertEquals("oaid-7", MeritTool.getEyuOaid());
        MeritHeader.oaid = null;
    }
}
