// Stand-in for the Douyin open SDK (not served by Maven Central): makes the API object for an activity.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    /**
     * The activity is ignored, unlike the real factory.
     */
    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi();
    }
}
