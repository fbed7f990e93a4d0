/*
 * Missing keys do not throw: result becomes 0, so isSuccess is false, msg becomes "", and data
 * becomes null when absent or not an object.
 */
package com.belnevex.mtsdk.core.base.http;

import com.belnevex.mtsdk.core.base.bean.ResponseEntity;

import org.json.JSONObject;

/**
 * Turns a reply {"result", "msg", "data"} into a ResponseEntity.
 */
public class ApiResponseFactory {
    public static ResponseEntity handleResponse(JSONObject response) {
        ResponseEntity entity = new ResponseEntity();
        entity.result = response.optInt("result");
        entity.msg = response.optString("msg");
        entity.data = response.optJSONObject("data");
        return entity;
    }
}
