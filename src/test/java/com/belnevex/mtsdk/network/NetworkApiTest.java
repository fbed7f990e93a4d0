/*
 * Drives each NetworkApi request against the shared server and checks both the callback reply and
 * what the SDK stored or sent. Every request goes through call, which hands it a fresh Result and
 * blocks until that Result answers, so requests within a test run strictly one after another. The
 * login helpers compare the returned uid and loginToken with the values saved in SPUtils.
 * server.lastRequest and server.events expose the decoded bodies the SDK actually posted. Tests
 * that need an order or a dead port build the request themselves through HttpClient.
 */
package com.belnevex.mtsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.ArrayMap;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MtsdkTestBase;
import com.belnevex.mtsdk.core.base.http.HttpClient;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.crypto.Encryptor;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.user.SdkCore;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class NetworkApiTest extends MtsdkTestBase {

    /**
     * Because Result.await returns only once success or failure is set, callers can read either
     * field directly afterwards.
     */
    private static Result call(Consumer<Result> request) {
        Result result = new Result();
        request.accept(result);
        return result.await();
    }

    private static String uid() {
        return SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
    }

    private static String token() {
        return SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
    }

    /** Asserts a login succeeded and stored the uid and token it was given. */
    private static JSONObject loggedIn(Result result) throws Exception {
        JSONObject data = result.success.getJSONObject("data");
        assertEquals(data.getJSONObject("user").getString("uid"), uid());
        assertEquals(data.getString("loginToken"), token());
        return data;
    }

    /**
     * Requests a code first so that server.smsCode has one for this mobile, then logs in with that
     * code and returns the uid the login stored.
     */
    private String loginWithCode(String mobile) throws Exception {
        call(r -> NetworkApi.networkWithGetSMSCode(activity, mobile, null, r));
        return loggedIn(call(r -> NetworkApi.networkWithregLoginByCode(activity, mobile,
                server.smsCode(mobile), null, "mobile", null, null, r))).getJSONObject("user").getString("uid");
    }

    @Test
    public void initMarksTheSdkInitialised() {
        Result result = call(r -> NetworkApi.networkWithInit(activity, r, true));
        assertEquals(1, result.success.optInt("result"));
        assertTrue(MeritHeader.isInitStatus);
        assertEquals("1", SdkCore.getInstance().gameFloatStatus);
    }

    @Test
    public void smsCodeGoesToAValidMobileOnly() {
        assertEquals(1, call(r -> NetworkApi.networkWithGetSMSCode(activity, "13900000001", "", r)).success.optInt("result"));
        assertNotNull(server.smsCode("13900000001"));
        Result bad = call(r -> NetworkApi.networkWithGetSMSCode(activity, "12345", "", r));
        assertEquals("invalid mobile number: 12345", bad.failure.optString("msg"));
    }

    @Test
    public void codeThirdPartyTokenAndOneClickLoginsStoreTheUser() throws Exception {
        String mobile = "13900000002";
        String mobileUid = loginWithCode(mobile);
        assertEquals(mobile, SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT));
        // A wrong code must fail with the server's message and must leave the uid from the
        // previous successful login in place.
        Result wrong = call(r -> NetworkApi.networkWithregLoginByCode(activity, mobile, "x", null, "mobile", null, null, r));
        assertEquals("wrong verification code", wrong.failure.optString("msg"));
        assertEquals(mobileUid, uid());

        // Each row holds the login type passed to the SDK, the code passed with it, and the
        // login_type the server must receive; the one-click row passes no code and relies on
        // cl-token.
        String[][] cases = {{"WXAPP", "wx-code", "wxapp"}, {"DYAPP", "dy-code", "dyapp"}, {"3", null, "one_click_chuanglan"}};
        for (String[] c : cases) {
            loggedIn(call(r -> NetworkApi.networkWithregLoginByCode(activity, null, c[1], "cl-token", c[0], null, null, r)));
            assertEquals(c[2], server.lastRequest("account/user/login").getJSONObject("data").getString("login_type"));
        }
        String lastUid = uid();
        // Type 2 with the stored token and stored uid logs in again without a code, so the
        // returned uid must equal the last one stored.
        JSONObject data = loggedIn(call(r -> NetworkApi.networkWithregLoginByCode(activity, null, null, token(), "2", uid(), null, r)));
        assertEquals(lastUid, data.getJSONObject("user").getString("uid"));
    }

    @Test
    public void accountPhoneAndGuestLoginsStoreTheUser() throws Exception {
        String uid = loggedIn(call(r -> NetworkApi.networkWithAccountLogin(activity, "acct1", "pw", null, null, r)))
                .getJSONObject("user").getString("uid");
        // A null account and password with the stored token and uid take the token path, so the
        // same uid must come back.
        loggedIn(call(r -> NetworkApi.networkWithAccountLogin(activity, null, null, token(), uid, r)));
        assertEquals(uid, uid());
        assertEquals("wrong password", call(r -> NetworkApi.networkWithAccountLogin(activity, "acct1", "other", null, null, r))
                .failure.optString("msg"));

        loggedIn(call(r -> NetworkApi.networkWithPhoneLogin(activity, "13900000003", "pw", r)));

        // The guest login sends the stored device uuid as login_id, so a known value is planted
        // first to check against the sent body.
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, "device-uuid-1");
        loggedIn(call(r -> NetworkApi.networkWithCustomer(activity, r)));
        JSONObject sent = server.lastRequest("account/user/login").getJSONObject("data");
        assertEquals("guest", sent.getString("login_type"));
        assertEquals("device-uuid-1", sent.getJSONObject("login_params").getString("login_id"));
    }

    @Test
    public void accountCallsBindCancelAndCheck() throws Exception {
        String uid = loginWithCode("13900000004");
        assertEquals(1, call(r -> NetworkApi.networkCheckLogin(activity, uid, r)).success.optInt("result"));

        String mobile = "13900000005";
        call(r -> NetworkApi.networkWithGetSMSCode(activity, mobile, null, r));
        // Binding needs a code that was sent to the new mobile just before; the reply ties that
        // mobile to the logged-in uid.
        Result bound = call(r -> NetworkApi.networkWithAccountBind(activity, mobile, server.smsCode(mobile), r));
        assertEquals(uid, bound.success.getJSONObject("data").getString("user_id"));

        Result check = call(r -> NetworkApi.networkWithQuitCheck(activity, uid, r));
        assertEquals(0, check.success.getJSONObject("data").getInt("is_cancel"));
        // A new code is requested right before the cancel call; once the cancel succeeds, the quit
        // check turns is_cancel from 0 to 1.
        call(r -> NetworkApi.networkWithGetSMSCode(activity, mobile, null, r));
        Result cancel = call(r -> NetworkApi.networkWithCannel(activity, token(), mobile, server.smsCode(mobile),
                "110101199001011234", "Name", "leaving", uid, r));
        assertEquals(1, cancel.success.optInt("result"));
        check = call(r -> NetworkApi.networkWithQuitCheck(activity, uid, r));
        assertEquals(1, check.success.getJSONObject("data").getInt("is_cancel"));
    }

    @Test
    public void orderStatusFollowsARememberedOrder() throws Exception {
        Result unknown = call(r -> NetworkApi.networkWithCheckOrderStatus(activity, "nope", "u1", r));
        assertEquals("unknown order: nope", unknown.failure.optString("msg"));

        // an order as pay/order takes it, sent in the SDK's own wire format
        String ts = String.valueOf(System.currentTimeMillis());
        // The order goes straight to pay/order through HttpClient. The JSON body is encrypted with
        // the same ts value that travels beside it under ts, and the Result is wrapped in a
        // BaseApiCallback.
        Map<String, Object> body = Collections.singletonMap("data",
                Map.of("money", "6", "product_id", "p1", "pay_channel", "alipay"));
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("ts", ts);
        params.put("d", Encryptor.encryptTS(GsonUtil.toJson(body), ts));
        Result order = call(r -> HttpClient.requestPost(server.baseUrl() + "billing/pay/order", params, "t", new BaseApiCallback(r) {}));
        String orderId = order.success.getJSONObject("data").getString("order_id");

        Result status = call(r -> NetworkApi.networkWithCheckOrderStatus(activity, orderId, "u1", r));
        assertEquals(0, status.success.getJSONObject("data").getInt("isFinish"));
        assertEquals("1", server.lastRequest("billing/pay/check").getJSONObject("data").getString("report_ctl"));
        // Marking the order paid on the server makes the next status check return isFinish 1
        // instead of 0.
        server.markPaid(orderId);
        status = call(r -> NetworkApi.networkWithCheckOrderStatus(activity, orderId, "u1", r));
        assertEquals(1, status.success.getJSONObject("data").getInt("isFinish"));
    }

    @Test
    public void payFailureEventsCarryThePayModelIds() throws Exception {
        // The login uid and the MeritPayModel ids are set to different values, so each uploaded
        // event shows which source its user fields came from.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, "login-uid");
        MeritPayModel.uid = "pay-uid";
        MeritPayModel.roleId = "pay-role";
        MeritPayModel.serverId = "pay-server";
        // The nanoTime tag picks out this test's events from everything the shared server has
        // collected so far.
        String tag = String.valueOf(System.nanoTime());
        try {
            for (String event : new String[]{"payCancel", "payFail", "payInitFail", "payOrderFail", "roleShown"}) {
                // Uploads take no callback, so the test instead waits until all five events
                // carrying the tag have reached the server.
                NetworkApi.networkWithUploadToServer(activity, event, Collections.singletonMap("tag", tag));
            }
            await(() -> server.events().stream().filter(e -> tag.equals(e.optJSONObject("content").optString("tag"))).count() == 5);
        } finally {
            // The static pay ids are cleared in finally, so later tests never see them even if the
            // wait times out.
            MeritPayModel.uid = MeritPayModel.roleId = MeritPayModel.serverId = null;
        }
        for (JSONObject event : server.events()) {
            if (!tag.equals(event.getJSONObject("content").optString("tag"))) continue;
            JSONObject user = event.getJSONObject("user");
            // Events whose names start with pay must carry the MeritPayModel uid and server id;
            // roleShown keeps the login uid and an empty server id.
            boolean pay = event.getString("event").startsWith("pay");
            assertEquals(pay ? "pay-uid" : "login-uid", user.getString("user_id"));
            assertEquals(pay ? "pay-server" : "", user.optString("server_id"));
        }
    }

    @Test
    public void couponsNoticesAndConfigsAnswer() throws Exception {
        String uid = loginWithCode("13900000006");
        // The coupon and notice calls take only a callback, and an activity for notices. The
        // replies must echo the logged-in uid and game id 30, which were set in setUpSdk.
        Result coupons = call(r -> NetworkApi.checkCoupon(new BaseApiCallback(r) {}));
        assertEquals(uid, coupons.success.getJSONObject("data").getString("user_id"));
        Result notices = call(r -> NetworkApi.noticeList(activity, new BaseApiCallback(r) {}));
        assertEquals("30", notices.success.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("game_id"));

        ArrayMap<String, String> role = new ArrayMap<>();
        role.put("role_id", "r9");
        // Maps the type that the server echoes back to the call that requests it.
        // networkH5JumpConfig receives a HashMap copy of the same role. Each reply must echo
        // role_id r9 under config_params and the logged-in uid.
        Map<String, Consumer<Result>> configs = new HashMap<>();
        configs.put("vip_popup/gm", r -> NetworkApi.networkGMConfig(activity, role, r));
        configs.put("activity", r -> NetworkApi.networkH5JumpConfig(activity, new HashMap<>(role), r));
        configs.put("rating", r -> NetworkApi.networkRatingConfig(activity, role, r));
        configs.put("vip_popup", r -> NetworkApi.networkVipConfig(activity, role, r));
        configs.put("wjx", r -> NetworkApi.networkWJXConfig(activity, role, r));
        for (Map.Entry<String, Consumer<Result>> c : configs.entrySet()) {
            JSONObject data = call(c.getValue()).success.getJSONObject("data");
            assertEquals(c.getKey(), data.getString("type"));
            assertEquals("r9", data.getJSONObject("config_params").getString("role_id"));
            assertEquals(uid, data.getJSONObject("user").getString("user_id"));
        }
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        // Binding to port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there, so the post that follows is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // InitCallback carries the connection failure to the Result as result 11028 and leaves
        // MeritHeader.isInitStatus false.
        Result result = call(r -> HttpClient.requestPost("http://127.0.0.1:" + port + "/sdk/init", new ArrayMap<>(), "t",
                new InitCallback(activity, false, r)));
        assertEquals(11028, result.failure.optInt("result"));
        assertFalse(MeritHeader.isInitStatus);
    }
}
