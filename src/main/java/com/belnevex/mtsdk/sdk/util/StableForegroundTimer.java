/*
 * Scans locally stored, unreported orders every 60 seconds and asks the server for the status of
 * each. Orders that CheckOrderTimer is still polling are skipped. A finished order with a positive
 * amount is reported as a purchase and deleted. A finished order with no amount is deleted and
 * logged as an event. An unfinished one has its stored retry count raised when the scan was
 * started with isCount. The static isCheck flag stops scans from overlapping. CheckOrderTimer
 * stops this timer when it starts polling and restarts it when polling ends.
 */
package com.belnevex.mtsdk.sdk.util;

import android.util.ArrayMap;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.core.base.util.VeDateUtil;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.user.OrderStorage;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.db.SqlLiteManager;
import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class StableForegroundTimer {
    public static String TAG = "StableForegroundTimer";
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public ScheduledFuture<?> scheduledTask;
    /**
     * Set when a scan starts and cleared once that scan's requests have been sent; stopTimer and
     * onDestroy also clear it.
     */
    public volatile static boolean isCheck;

    private static final class InstanceHolder {
        public static final StableForegroundTimer instance = new StableForegroundTimer();
    }

    private StableForegroundTimer() {
    }

    public static StableForegroundTimer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The first scan runs immediately, then every 60 s; isCount stays fixed for the life of this
     * schedule.
     */
    public void startTimer(final boolean isCount) {
        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            scheduledTask.cancel(false);
        }
        scheduledTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkOrderInfo(isCount);
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    public void stopTimer() {
        // Clearing the guard means the next scan after a restart is not skipped by a stale flag.
        isCheck = false;
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
    }

    public void onDestroy() {
        isCheck = false;
        stopTimer();
        scheduler.shutdown();
    }

    /**
     * The scheduler thread only sets the guard and hands off; the database and network work runs
     * on the ThreadFactory executor.
     */
    public void checkOrderInfo(boolean isCount) {
        Log.i(TAG, "checkOrderInfo start");
        if (isCheck) {
            return;
        }
        isCheck = true;
        ThreadFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //1.清理缓存超过一分钟但一直轮询未查询到已完成或失败的订单
                CheckOrderTimer.getInstance().cleanupStaleOrders();
                //2.清理10次轮询未结束的订单
                SqlLiteManager.getSqlManager(Utils.getApp()).clear10TryOrder();
                //3.获取未上报的订单
                ArrayList<OrderReportEnter> reportOrderList = SqlLiteManager.getSqlManager(Utils.getApp()).getReportOrderList();
                // Cleanup runs first so an order whose request has hung for a minute no longer
                // counts as in progress in the filter below.
                if (reportOrderList != null && reportOrderList.size() > 0) {
                    // Filtered copy: null records and orders with a CheckOrderTimer request in
                    // flight are left out.
                    ArrayList<OrderReportEnter> temList = new ArrayList();
                    for (int i = 0; i < reportOrderList.size(); i++) {
                        OrderReportEnter enter = reportOrderList.get(i);
                        if (enter == null) {
                            continue;
                        }
                        //如果该订单已经在轮询在中，则跳过，不需要进行二次轮询
                        if (CheckOrderTimer.getInstance().isOrderInProgress(enter.sdkOrderId)) {
                            continue;
                        }
                        temList.add(enter);
                    }
                    //4.轮询未上报的订单
                    try {
                        for (int j = 0; j < temList.size(); j++) {
                            OrderReportEnter taskEnter = temList.get(j);
                            if (taskEnter == null) {
                                continue;
                            }

                            // Each request is asynchronous, so this loop only dispatches them;
                            // each callback uses its own record's order id and uid, not the
                            // current login.
                            NetworkApi.networkWithCheckOrderStatus(GameSDKApi.gameActivity, taskEnter.sdkOrderId, taskEnter.uid, new MeritApiCallback() {
                                @Override
                                public void EyuApiFailCallBack(Error error) {
                                    Log.e(TAG, "======>>>>>>请求失败:" + error.getMessage());
                                }

                                @Override
                                public void EyuApiSuccessCallBack(JSONObject value) {
                                    String pay_code = "";
                                    String product_id = "";
                                    int money = 0;
                                    //1成功；其他失败或取消
                                    int isFinish = 0;
                                    try {
                                        JSONObject dataJson = value.getJSONObject("data");
                                        JSONObject orderInfo = dataJson.getJSONObject("orderInfo");
                                        isFinish = dataJson.getInt("isFinish");
                                        product_id = orderInfo.optString("product_id");
                                        pay_code = orderInfo.optString("pay_code");
                                        // A present, non-null reportMoney wins over the order's
                                        // money, matching CheckOrderTimer; a parse failure leaves
                                        // isFinish at 0.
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
                                            //上报成功
                                            AdsManager.purchase("package", product_id, product_id, 1, pay_code, "CNY",
                                                    true, money, taskEnter.sdkOrderId, TAG);
                                            int value1 = OrderStorage.deleteOrder(taskEnter.sdkOrderId);
                                            Log.i(TAG, "delete value:" + value1);
                                        } else {
                                            Log.e(TAG, "currencyAmount <= 0 不用上报");
                                            // A non-positive amount removes the record and sends
                                            // LoopOrderFail instead of a purchase.
                                            OrderStorage.delReportOrder(taskEnter.sdkOrderId);
                                            ArrayMap<String, String> params = new ArrayMap<>();
                                            params.put("orderId", taskEnter.sdkOrderId);
                                            params.put("currencyAmount", String.valueOf(money));
                                            MeritTool.reportContext("LoopOrderFail", params);
                                        }
                                    } else {
                                        Log.i(TAG, "updateReportOrder: sdkOrderId:" + taskEnter.sdkOrderId + "  taskEnter.count:" + taskEnter.count + "  ");
                                        // Writes the count read at scan time plus one, for example
                                        // 3 becomes 4, with the current SQL time; when isCount is
                                        // false the record is left unchanged.
                                        if (isCount) {
                                            SqlLiteManager.getSqlManager(Utils.getApp()).updateReportOrder(taskEnter.sdkOrderId, taskEnter.count + 1, VeDateUtil.getSqlTime());
                                        }
                                        Log.e(TAG, "======>>>>>>失败或取消");
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "======>>>>>>请求结束:" + isCheck);
                    // The guard is cleared once requests are dispatched, before responses arrive,
                    // so the next tick can query the same orders again.
                    isCheck = false;
                } else {
                    // A null or empty list ends the scan at once and releases the guard.
                    isCheck = false;
                }
            }
        });
    }
}
