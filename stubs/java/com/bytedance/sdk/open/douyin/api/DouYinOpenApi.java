// Stand-in for the Douyin open SDK (not served by Maven Central): no Douyin app is present, so
// authorize only keeps the request (the last one) and sends nothing.
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouYinOpenApi {
    public static Authorization.Request lastRequest;

    /**
     * Always false, as if Douyin never opened.
     */
    public boolean authorize(Authorization.Request request) {
        lastRequest = request;
        return false;
    }
}
