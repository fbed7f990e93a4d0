/*
 * Runs the payment flow against the backend held by server: SMS-code login, MeritFactory.Pay
 * placing an order, CheckOrderTimer polling it, and StableForegroundTimer sweeping stored orders.
 * Orders awaiting a report are rows in SqlLiteManager with a try count, read through stored. The
 * outcome shows as eyugame_purchase or LoopOrderFail events in the backend log. Both timers, the
 * order table, the channel and MeritPayModel are shared statics, so each test starts from resetPay
 * and logs in with its own mobile.
 */
package com.belnevex.mtsdk.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MtsdkTestBase;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;
import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;
import com.belnevex.mtsdk.standin.BackendStandIn;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

public class PayFlowTest extends MtsdkTestBase {

    /**
     * Stops both timers first so polling left by an earlier test cannot touch this test's rows,
     * then empties the table. Pay reads product and money from the MeritPayModel statics, and the
     * money of 600 is what later checks expect to see reported as 6.0.
     */
    @Before
    public void resetPay() {
        CheckOrderTimer.getInstance().stopTimer();
        StableForegroundTimer.getInstance().stopTimer();
        for (OrderReportEnter e : db().getReportOrderList()) db().deleteOrder(e.sdkOrderId);
        AdsManager.mIBaseAds = null;
        MeritHeader.ReportPlatform = "eyugame";
        AdsManager.init(activity);
        MeritPayModel.productId = "gem60";
        MeritPayModel.productName = "60 gems";
        MeritPayModel.money = "600";
        MeritPayModel.cpOrderId = "cp-1";
    }

    @Test
    public void paidOrderIsReportedOnceAndDeleted() {
        // A fresh pay is expected to take alipay and to store the order with 0 tries.
        login("13800000001");
        String orderId = pay();
        assertEquals("alipay", server.lastRequest("billing/pay/order").optJSONObject("data").optString("pay_channel"));
        assertEquals(0, stored(orderId));
        // The first poll (1 s) is answered unpaid.
        await(() -> String.valueOf(server.lastRequest("billing/pay/check")).contains(orderId)
                && !CheckOrderTimer.getInstance().isOrderInProgress(orderId));
        assertTrue(events("eyugame_purchase", orderId).isEmpty());

        // Once the order is paid, the next poll reports the purchase with 600 as 6.0, deletes the
        // row and cancels the scheduled poll.
        server.markPaid(orderId);
        await(() -> !events("eyugame_purchase", orderId).isEmpty());
        assertEquals("6.0", events("eyugame_purchase", orderId).get(0).optString("currencyAmount"));
        assertEquals(-1, stored(orderId));
        assertTrue(CheckOrderTimer.getInstance().scheduledTask.isCancelled());
    }

    /**
     * markPaid with 0 makes the check answer carry reportMoney 0. The order is then logged as
     * LoopOrderFail with amount 0, deleted, and never reported as a purchase.
     */
    @Test
    public void finishedOrderOfZeroIsDroppedAsLoopOrderFail() throws Exception {
        login("13800000002");
        String orderId = pay();
        server.markPaid(orderId, 0);
        await(() -> !events("LoopOrderFail", orderId).isEmpty());
        assertEquals("0", events("LoopOrderFail", orderId).get(0).optString("currencyAmount"));
        assertEquals(-1, stored(orderId));
        assertTrue(events("eyugame_purchase", orderId).isEmpty());
    }

    @Test
    public void foregroundSweepCountsUpClearsAndReports() {
        login("13800000003");
        String orderId = pay();
        // Polling is stopped, and its end awaited, so that only the sweep touches the order.
        CheckOrderTimer.getInstance().stopTimer();
        await(() -> !CheckOrderTimer.getInstance().isOrderInProgress(orderId));
        // The extra rows use the logged-in user's id so the sweep takes them in.
        String uid = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
        db().saveOrder(new OrderReportEnter("MT-ten", uid, 10, VeDateUtil.getSqlTime()));
        db().saveOrder(new OrderReportEnter("MT-nine", uid, 9, VeDateUtil.getSqlTime()));

        // One sweep raises the unpaid order from 0 to 1 try, drops the row that already had 10
        // tries and leaves the row at 9 unchanged. isCheck turning false marks the sweep as done.
        StableForegroundTimer.getInstance().checkOrderInfo(true);
        await(() -> stored(orderId) == 1 && !StableForegroundTimer.isCheck);
        assertEquals(-1, stored("MT-ten"));
        assertEquals(9, stored("MT-nine"));

        // After payment, a second sweep reports the order and deletes it.
        server.markPaid(orderId);
        StableForegroundTimer.getInstance().checkOrderInfo(true);
        await(() -> !events("eyugame_purchase", orderId).isEmpty());
        assertEquals(-1, stored(orderId));
    }

    /**
     * For the logged-in user the pay check passes and goes on to place an order, so its success
     * carries an order_id. User id 1 holds no login token at the backend, so the same check fails
     * with unknown user.
     */
    @Test
    public void payCheckGoesOnToPayOrFailsTheCallback() {
        login("13800000004");
        Result passed = new Result();
        NetworkApi.networkCheckPay(activity, "600", "", new RhPayInitBean().create(activity), passed, null);
        assertFalse(passed.await().success.optJSONObject("data").optString("order_id").isEmpty());

        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, "1");
        Result refused = new Result();
        NetworkApi.networkCheckPay(activity, "600", "", new RhPayInitBean().create(activity), refused, null);
        assertTrue(refused.await().failure.optString("msg").contains("unknown user"));
    }

    @Test
    public void refusedPayInitTellsTheGameAndHidesLoading() {
        // Money 0 is refused at pay init as invalid money; the game gets the failure and the
        // loading MeritAlertDialog is hidden again.
        MeritPayModel.money = "0";
        Result result = new Result();
        MeritFactory.getInstance().Pay(activity, result);
        assertTrue(result.await().failure.optString("msg").contains("invalid money"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MeritAlertDialog);
        assertFalse(loading.isShowing());
    }

    /**
     * Requests a code, reads the one the backend recorded for that mobile, and logs in with it.
     * Distinct mobiles per test keep their users and orders apart.
     */
    private void login(String mobile) {
        Result sms = new Result();
        NetworkApi.networkWithGetSMSCode(activity, mobile, "", sms);
        sms.await();
        Result login = new Result();
        NetworkApi.networkWithregLoginByCode(activity, mobile, server.smsCode(mobile), "", "mobile", "", "", login);
        assertTrue(login.await().success != null);
    }

    /**
     * The id of the new order, taken from the success callback.
     */
    private String pay() {
        Result result = new Result();
        MeritFactory.getInstance().Pay(activity, result);
        return result.await().success.optJSONObject("data").optString("order_id");
    }

    private static SqlLiteManager db() {
        return SqlLiteManager.getSqlManager(Utils.getApp());
    }

    /** The stored order's try count, or -1 when it is not stored. */
    private static int stored(String orderId) {
        return db().getReportOrderList().stream().filter(e -> orderId.equals(e.sdkOrderId))
                .mapToInt(e -> e.count).findFirst().orElse(-1);
    }

    /**
     * Every logged content of that event for the order, in log order.
     */
    private static List<JSONObject> events(String name, String orderId) {
        return server.events().stream().filter(e -> name.equals(e.optString("event")))
                .map(e -> e.optJSONObject("content")).filter(c -> orderId.equals(c.optString("orderId")))
                .collect(Collectors.toList());
    }
}
