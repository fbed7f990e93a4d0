/*
 * Polls the server for one order's payment status right after a purchase and reports the purchase
 * once it completes. startTimer resets that order's state, stops the StableForegroundTimer scan
 * and schedules up to 16 checks. Each response decrements the pending count. A finished order with
 * a positive amount is reported once and deleted from storage. A finished order, or 15 or more
 * attempts without one, restarts StableForegroundTimer and cancels this polling. The per-order map
 * is shared with StableForegroundTimer through isOrderInProgress and cleanupStaleOrders.
 */
package com.belnevex.mtsdk.sdk.util;

import android.util.ArrayMap;
import android.util.Log;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.user.OrderStorage;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CheckOrderTimer {
    public static String TAG = "CheckOrderTimer";
    /**
     * A single thread, so ticks never overlap one another.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Keyed by order id; entries are created in startTimer and removed only by cleanupStaleOrders.
     */
    public final ConcurrentHashMap<String, OrderState> orderStateMap = new ConcurrentHashMap<>();
    public static final long CLEANUP_THRESHOLD_MS = 60_000L;
    /**
     * One task for all orders, so starting a new order cancels the polling of the previous one.
     */
    public ScheduledFuture<?> scheduledTask;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that thread-safe.
     */
    private static final class InstanceHolder {
        public static final CheckOrderTimer instance = new CheckOrderTimer();
    }

    private CheckOrderTimer() {
    }

    public static CheckOrderTimer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * count is ticks started, pendingRequests is requests awaiting a response, reported guards the
     * single purchase report, and lastRequestStartTime is the latest tick in ms, 0 until the first
     * tick.
     */
    private static class OrderState {
        public final AtomicBoolean reported = new AtomicBoolean(false);
        public final AtomicInteger count = new AtomicInteger(0);
        public final AtomicInteger pendingRequests = new AtomicInteger(0);
        public volatile long lastRequestStartTime = 0;
    }

    /**
     * Entries still at 0 have not ticked since their reset and are kept. Example: a last tick at
     * 100000 ms and now 160000 ms gives 60000, which is not below the threshold, so the entry is
     * removed. ConcurrentHashMap iterators tolerate removal during the loop.
     */
    public void cleanupStaleOrders() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, OrderState>> it = orderStateMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, OrderState> entry = it.next();
            OrderState state = entry.getValue();
            if (state.lastRequestStartTime <= 0) {
                continue;
            }
            if (now - state.lastRequestStartTime >= CLEANUP_THRESHOLD_MS) {
                orderStateMap.remove(entry.getKey());
                Log.i(TAG, "cleanupStaleOrders removed orderId:" + entry.getKey());
            }
        }
    }

    /**
     * An unknown id is false; true only while at least one request for the order is still awaiting
     * its response.
     */
    public boolean isOrderInProgress(String orderId) {
        OrderState state = orderStateMap.get(orderId);
        if (state == null) {
            return false;
        }
        return state.pendingRequests.get() != 0;
    }

    public void startTimer(final String orderId) {
        Log.i(TAG, "startTimer orderId:" + orderId);
        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            scheduledTask.cancel(false);
        }
        OrderState state = orderStateMap.get(orderId);
        // putIfAbsent covers another thread inserting first; whichever state won the race is used.
        if (state == null) {
            OrderState newState = new OrderState();
            state = orderStateMap.putIfAbsent(orderId, newState);
            if (state == null) {
                state = newState;
            }
        }
        // A restarted order gets a full 16 attempts, and the 0 start time exempts it from cleanup
        // until its first tick.
        state.count.set(0);
        state.pendingRequests.set(0);
        state.reported.set(false);
        state.lastRequestStartTime = 0;
        // Stops the background scan so it does not query orders at the same time as this polling.
        StableForegroundTimer.getInstance().stopTimer();
        final OrderState capturedState = state;
        // First tick at 1 s, then every 4 s: requests go out at 1, 5, …, 61 s with count reaching
        // 16, and the tick at 65 s sees count 16 and cancels.
        scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (capturedState.count.get() >= 16) {
                    if (scheduledTask != null && !scheduledTask.isCancelled()) {
                        scheduledTask.cancel(false);
                    }
                    return;
                }
                capturedState.count.incrementAndGet();
                // Pending is raised before the request is sent, so isOrderInProgress already
                // reports true while it is in flight.
                capturedState.pendingRequests.incrementAndGet();
                capturedState.lastRequestStartTime = System.currentTimeMillis();
                checkOrderInfo(orderId, capturedState);
            }
        }, 1, 4, TimeUnit.SECONDS);
    }

    public void stopTimer() {
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
    }

    public void onDestroy() {
        stopTimer();
        scheduler.shutdown();
    }

    /**
     * count is read when the response arrives, so the 15-attempt checks below apply to any
     * response that lands after the 15th tick has started.
     */
    private void checkOrderInfo(final String orderID, final OrderState orderState) {
        Log.i(TAG, "CheckOrderTimer start");
        NetworkApi.networkWithCheckOrderStatus(GameSDKApi.gameActivity, orderID, MeritTool.getUserLoginName(), new MeritApiCallback() {
            @Override
            public void EyuApiFailCallBack(Error error) {
                orderState.pendingRequests.decrementAndGet();

                if (orderState.count.get() >= 15) {
                    //开启定时任务检测
                    StableForegroundTimer.getInstance().startTimer(false);
                    if (scheduledTask != null && !scheduledTask.isCancelled()) {
                        scheduledTask.cancel(false);
                    }
                }
                Log.e(TAG, "======>>>>>>请求失败:" + error.getMessage());
            }

            @Override
            public void EyuApiSuccessCallBack(JSONObject value) {
                orderState.pendingRequests.decrementAndGet();
                Log.i(TAG, "EyuApiSuccessCallBack value:" + value);
                String pay_code = "";
                String product_id = "";
                int money = 0;
                //1成功；其他失败或取消
                int isFinish = 0;
                // A missing field throws, so isFinish stays 0 and the response is handled as not
                // finished.
                try {
                    JSONObject dataJson = value.getJSONObject("data");
                    JSONObject orderInfo = dataJson.getJSONObject("orderInfo");
                    isFinish = dataJson.getInt("isFinish");
                    product_id = orderInfo.optString("product_id");
                    pay_code = orderInfo.optString("pay_code");
                    // A present, non-null reportMoney takes precedence over the order's own money
                    // field.
                    if (ParserJsonUtils.hasAndNotNull(dataJson, "reportMoney")) {
                        money = dataJson.optInt("reportMoney");
                    } else {
                        money = orderInfo.optInt("money");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFinish == 1) {
                    // 处理成功逻辑
                    Log.e(TAG, "======>>>>>>状态为1");
                    if (money > 0) {
                        //防止多线程上报
                        if (orderState.reported.compareAndSet(false, true)) {
                            //上报成功
                            AdsManager.purchase("package", product_id, product_id, 1, pay_code, "CNY",
                                    true, money, orderID, TAG);
                            int value1 = OrderStorage.deleteOrder(orderID);
                            Log.i(TAG, "delete value:" + value1);
                            Log.i(TAG, "付费成功:" + orderID);
                        }
                    } else {
                        // A non-positive amount deletes the stored report record and sends a
                        // LoopOrderFail event instead of a purchase.
                        Log.e(TAG, "currencyAmount <= 0 不用上报");
                        OrderStorage.delReportOrder(orderID);
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("orderId", orderID);
                        params.put("currencyAmount", String.valueOf(money));
                        MeritTool.reportContext("LoopOrderFail", params);
                    }
                    //开启定时任务检测
                    StableForegroundTimer.getInstance().startTimer(true);
                    if (scheduledTask != null && !scheduledTask.isCancelled()) {
                        scheduledTask.cancel(false);
                    }
                } else { // 处理失败逻辑
                    if (orderState.count.get() >= 15) {
                        //开启定时任务检测
                        StableForegroundTimer.getInstance().startTimer(false);
                        if (scheduledTask != null && !scheduledTask.isCancelled()) {
                            scheduledTask.cancel(false);
                        }
                    }
                    Log.e(TAG, "======>>>>>>失败或取消");
                }
            }
        });
    }
}
