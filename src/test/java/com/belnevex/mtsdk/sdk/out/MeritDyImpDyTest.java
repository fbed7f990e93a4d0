/*
 * Exercises MeritDyImp, the implementation MeritFactory picks in this class path, through the
 * calls a game makes on MeritFactory. Each test starts from the singleton with isErrorShow
 * cleared. The tests check what the server received: the sdk/init and account/user/login bodies,
 * order requests and uploaded events. Dialogs are driven through ShadowDialog and the main looper.
 * setChannel rewrites the EyuApplicatinChannel meta-data to change the channel the SDK sends.
 */
package com.belnevex.mtsdk.sdk.out;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MtsdkTestBase;
import com.belnevex.mtsdk.R;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.dialog.NoticeDialog;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.rh.RhPayInitHandler;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;
import com.belnevex.mtsdk.user.SdkCore;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The fusion channel, with the plug-in stand-in on the class path. */
public class MeritDyImpDyTest extends MtsdkTestBase {
    private MeritDyImp dy;

    @Before
    public void setUpDy() {
        dy = MeritDyImp.getInstance();
        // The flag is cleared on the shared singleton so that a value left by an earlier test does
        // not carry over.
        dy.isErrorShow = false;
        // Confirms the factory routed to this same singleton, so calls made through MeritFactory
        // reach the object whose fields the tests read.
        assertSame(dy, ((MeritImp) MeritFactory.getInstance()).eyuImpNow);
    }

    private Result login() {
        Result result = new Result();
        // Returns without waiting, so a test can inspect dialogs or state before the callback
        // arrives.
        MeritFactory.getInstance().login(activity, result, false, false);
        return result;
    }

    private static void tapOk(Dialog dialog) {
        dialog.findViewById(R.id.btnOk).performClick();
        // Idling after the click runs whatever the button posted to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    private void setChannel(String channel) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("EyuApplicatinChannel", channel);
    }

    private static List<Dialog> messageDialogsShowing() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MeritMessageDialog && d.isShowing()).toList();
    }

    /** Whether the stand-in got the event since the first `before` events, with content key = value. */
    private static boolean sentSince(int before, String event, String key, String value) {
        List<JSONObject> events = server.events();
        // Only events from index before onward are checked, so events that earlier tests left on
        // the shared server are ignored.
        return events.subList(before, events.size()).stream().anyMatch(e -> event.equals(e.optString("event"))
                && value.equals(e.optJSONObject("content").optString(key)));
    }

    @Test
    public void initSucceedsAfterPrivacyAgreementAndDelay() {
        Result result = new Result();
        MeritFactory.getInstance().init(activity, result, "30", "code", "android");
        // Five seconds of looper time without agreeing must not finish init, since init waits for
        // the privacy dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(result.done());
        tapOk(ShadowDialog.getLatestDialog());
        // The delay after agreement comes from the merit_rhdelay_time resource: idling 100 ms
        // short of it leaves init pending, and the last 100 ms completes it.
        long delay = Long.parseLong(activity.getString(R.string.merit_rhdelay_time));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(delay - 100));
        assertFalse(result.done());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, result.success.optInt("result"));
        assertEquals("dymini", MeritFactory.getInstance().getChannelId());
        assertTrue(MeritFactory.getInstance().hadChannelQuitUI());
    }

    @Test
    public void loginSignsInThroughPlugInAndWaitsForNotice() throws Exception {
        JSONObject reply = login().await().success;
        JSONObject rhInit = server.lastRequest("sdk/init");
        JSONObject rhLogin = server.lastRequest("account/user/login").getJSONObject("data");
        assertEquals("dymini", rhLogin.getString("login_type"));
        assertEquals(rhInit.getString("openid"), dy.openid);
        assertEquals(dy.openid, rhLogin.getJSONObject("login_params").getString("openid"));
        assertEquals(rhInit.getString("unionid"), rhLogin.getJSONObject("login_params").getString("unionid"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals(data.getJSONObject("user").getString("uid"), SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));
        assertEquals(data.getString("loginToken"), SdkCore.getInstance().getUserToken());

        // With a notice set on the server, the next login shows a NoticeDialog and holds back the
        // callback until OK is tapped; finally clears the notice for other tests.
        server.setAfterLoginNotice("{\"type\":1,\"title\":\"Update\",\"content\":\"New season\"}");
        try {
            Result second = login();
            await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
            assertFalse(second.done());
            tapOk(ShadowDialog.getLatestDialog());
            assertEquals(1, second.success.optInt("result"));
        } finally {
            server.setAfterLoginNotice(null);
        }
    }

    @Test
    public void refusedRhInitShowsRetryDialogAndTellsGame() {
        // Refusing sdk/init makes login fail with 10503 and leaves one retry dialog. The refusal
        // is lifted before OK is tapped, so the retry then succeeds.
        server.refuse("sdk/init");
        Result result = login();
        try {
            assertEquals(10503, result.await().failure.optInt("result"));
            assertEquals(1, messageDialogsShowing().size());
        } finally {
            server.refuse(null);
        }
        tapOk(messageDialogsShowing().get(0));
        await(() -> result.success != null);
    }

    @Test
    public void refusedRhLoginShowsOneRetryDialogTellsGameAndReportsLoginFail() {
        int before = server.events().size();
        // An empty channel makes the login request go out without a login_type, which the server
        // rejects with the message checked below.
        setChannel("");
        Result first = login().await();
        // A second refused login still leaves only one retry dialog showing.
        Result second = login().await();
        assertEquals("missing login_type", first.failure.optString("msg"));
        assertEquals(10001, second.failure.optInt("result"));
        assertEquals(1, messageDialogsShowing().size());
        // The loginFail event's errorMsg joins the server message with the code in brackets.
        await(() -> sentSince(before, "loginFail", "errorMsg", "missing login_type[10001]"));

        // Restoring dymini before OK is tapped lets the retried login succeed and fill
        // second.success.
        setChannel("dymini");
        tapOk(messageDialogsShowing().get(0));
        await(() -> second.success != null);
    }

    @Test
    public void payOrdersWithPlugInFieldsAndTellsGame() throws Exception {
        login().await();
        MeritPayModel.productId = "gem60";
        MeritPayModel.productName = "60 gems";
        MeritPayModel.money = "600";
        MeritPayModel.cpOrderId = "cp-1";
        Result paid = new Result();
        MeritFactory.getInstance().Pay(activity, paid);
        JSONObject order = paid.await().success.getJSONObject("data");
        assertTrue(order.getString("order_id").startsWith("MT"));
        assertEquals("gem60", order.getString("product_id"));
        JSONObject sent = server.lastRequest("billing/pay/order").getJSONObject("data");
        assertEquals("alipay", sent.getString("pay_channel"));
        assertEquals(dy.openid, sent.getString("openid"));
        // For dymini a non-empty channel_token is sent with the order; after switching to oppo,
        // the order is sent without that field.
        assertFalse(sent.getString("channel_token").isEmpty());

        setChannel("oppo");
        Result plain = new Result();
        MeritFactory.getInstance().Pay(activity, plain);
        plain.await();
        assertFalse(server.lastRequest("billing/pay/order").getJSONObject("data").has("channel_token"));

        // Zero money is refused by the server, and its message reaches the game as msg.
        MeritPayModel.money = "0";
        Result refused = new Result();
        MeritFactory.getInstance().Pay(activity, refused);
        assertEquals("invalid money: 0", refused.await().failure.optString("msg"));

        // Feeding RhPayInitHandler a success reply whose data holds only pay_channel makes it
        // report result 11028 to payApiCallBack.
        Result unreadable = new Result();
        dy.payApiCallBack = unreadable;
        new RhPayInitHandler(dy.rhNetWork, activity, new RhPayInitBean().create(activity))
                .onSuccess(200, new JSONObject("{\"result\":1,\"data\":{\"pay_channel\":\"alipay\"}}"));
        assertEquals(11028, unreadable.failure.optInt("result"));
    }

    @Test
    public void reportGoesToPtChannelAndRoleEventsRenamedToPlugIn() {
        int before = server.events().size();
        ShadowLog.clear();
        // The map must be mutable because reportToServer rewrites its keys in place, to roleID,
        // roleLv and the others, and adds app.
        Map<String, String> role = new HashMap<>(Map.of("role_id", "r1", "role_level", "5", "server_id", "s1",
                "server_name", "S1", "role_name", "Hero", "vip_level", "2"));
        MeritFactory.getInstance().reportToServer(activity, MeritReportEventName.EYU_AF_LEVEL_ACHIEVED, role);
        MeritFactory.getInstance().reportToServer(activity, "shop_open", new HashMap<>(Map.of("shop", "main")));

        assertEquals(Set.of("roleID", "roleLv", "serverID", "serverName", "nickName", "vipLv", "app"), role.keySet());
        assertEquals("r1", role.get("roleID"));
        List<String> toPlugIn = ShadowLog.getLogsForTag("MeritRhDyImp").stream().map(l -> l.msg).toList();
        // Only the level event reaches the plug-in, logged under MeritRhDyImp with the
        // EYU_LEVEL_ACHIEVED name; shop_open produces no such log.
        assertEquals(List.of("reportToServer " + MeritReportEventName.EYU_LEVEL_ACHIEVED), toPlugIn);
        // Both events still reach the server: the level event as role_level_up with role_id r1,
        // and shop_open with its own content.
        await(() -> sentSince(before, "role_level_up", "role_id", "r1") && sentSince(before, "shop_open", "shop", "main"));
    }
}
