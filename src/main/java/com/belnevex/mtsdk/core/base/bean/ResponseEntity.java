/*
 * Any other result is a failure, including 0 from a missing key, and data may be null.
 */
package com.belnevex.mtsdk.core.base.bean;

import org.json.JSONObject;

/**
 * A parsed server reply: result 1 is success.
 */
public class ResponseEntity {
    public int result;
    public String msg;
    public JSONObject data;

    public boolean isSuccess() {
        return result == 1;
    }
}
