/*
 * One ad or attribution channel. AdsManager calls the implementation chosen by
 * MeritHeader.ReportPlatform, so each method maps to a tracking event.
 */
package com.belnevex.mtsdk.sdk.plugin.ads;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * One ad / attribution channel: AdsManager routes every tracking call to the implementation that
 * MeritHeader.ReportPlatform names (see AdsEmun).
 */
public interface IBaseAds {
    void init(Context context);

    void register(String method, boolean success);

    void customEvent(Context context, String eventName, JSONObject args);

    void setUserUniqueID(String id);

    void applicationInit(Application application);

    void onLaunchApp();

    /**
     * A purchase report that carries the amount as a double.
     */
    void purchase(String userId, String productName, String productId, int count, String paymentMethod, String charName, boolean success, double currencyAmount, String orderId, String report);

    void onExitApp();
}
