// Stand-in for the Douyin open SDK (not served by Maven Central): a request to the Douyin app.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
