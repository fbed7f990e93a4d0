/*
 * Failure arrives as a java.lang.Error, so callers read its JSON text with getMessage, as
 * ExampleGameActivity does.
 */
package com.belnevex.mtsdk.callbacks;

import org.json.JSONObject;

/**
 * Generic result callback. A failure carries its reason as JSON text (msg, result) in the Error's message.
 */
public interface MeritApiCallback {
    void EyuApiSuccessCallBack(JSONObject result);

    void EyuApiFailCallBack(java.lang.Error error);
}
