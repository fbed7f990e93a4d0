// Stand-in for MyOkHttp's JsonResponseHandler (not served by Maven Central): the two callbacks
// HttpClient reports a JSON reply or a failure through.
package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String errorMsg);
}
