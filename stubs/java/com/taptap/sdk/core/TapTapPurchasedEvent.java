// Stand-in for the TapTap SDK (an ad/analytics service, not served by Maven Central): a purchase.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    final String orderId;
    final String productName;
    final double amount;
    final String currency;
    final String paymentMethod;
    final JSONObject properties;

    public TapTapPurchasedEvent(String orderId, String productName, double amount, String currency,
                                String paymentMethod, JSONObject properties) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.paymentMethod = paymentMethod;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return orderId + " " + productName + " " + amount + " " + currency + " " + paymentMethod;
    }
}
