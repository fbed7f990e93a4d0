// Stand-in for the Douyin open SDK (not served by Maven Central): the authorisation request, and
// the answer, whose authCode the SDK's backend exchanges for the user.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Response extends BaseResp {
        public String authCode;
    }
}
