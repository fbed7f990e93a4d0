// Stand-in for the TapTap SDK (an ad/analytics service, not served by Maven Central): event options.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEventOptions {
    boolean autoIAPEventEnabled;
    boolean overrideBuiltInParameters;
    boolean disableAutoLogDeviceLogin;
    JSONObject properties;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final TapTapEventOptions options = new TapTapEventOptions();

        public Builder autoIAPEventEnabled(boolean value) {
            options.autoIAPEventEnabled = value;
            return this;
        }

        public Builder overrideBuiltInParameters(boolean value) {
            options.overrideBuiltInParameters = value;
            return this;
        }

        public Builder disableAutoLogDeviceLogin(boolean value) {
            options.disableAutoLogDeviceLogin = value;
            return this;
        }

        public Builder properties(JSONObject value) {
            options.properties = value;
            return this;
        }

        public TapTapEventOptions build() {
            return options;
        }
    }
}
