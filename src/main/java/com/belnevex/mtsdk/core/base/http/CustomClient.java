/*
 * Passes every argument straight to HttpClient.requestPost, so event posts share its client, its
 * timeouts and its main-looper delivery.
 */
package com.belnevex.mtsdk.core.base.http;

import android.util.ArrayMap;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

/**
 * Client for the event log; it posts like HttpClient.
 */
public class CustomClient {
    public static void requestPost(String url, ArrayMap<String, String> params, String tag, JsonResponseHandler handler) {
        HttpClient.requestPost(url, params, tag, handler);
    }
}
