/*
 * Every post goes through one OkHttpClient with a 10 s connect limit and a 15 s read limit.
 * requestPost builds a form body and enqueues the call. Both okhttp callbacks hand the outcome to
 * a main-looper Handler, so JsonResponseHandler methods always run on the main thread. Success
 * needs a 2xx status and a body that parses as a JSON object, and every other case reaches
 * onFailure with the status code, or with 0 when no response arrived.
 */
package com.belnevex.mtsdk.core.base.http;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts form parameters on okhttp's background threads and reports the JSON reply to the handler
 * on the main looper.
 */
public class HttpClient {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void requestPost(String url, ArrayMap<String, String> params, String tag, JsonResponseHandler handler) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value leaves its key out of the form entirely.
            if (entry.getValue() != null) body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a missing exception message into the text "null".
                mainHandler.post(() -> handler.onFailure(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    mainHandler.post(() -> handler.onFailure(code, String.valueOf(e.getMessage())));
                    return;
                } finally {
                    // The response is closed on every path, including a failed read, and the code
                    // was taken before the read.
                    response.close();
                }
                // A non-2xx reply, for example a 500, fails with its raw body text as the message.
                if (!response.isSuccessful()) {
                    mainHandler.post(() -> handler.onFailure(code, text));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    mainHandler.post(() -> handler.onSuccess(code, json));
                } catch (JSONException e) {
                    // A 2xx reply whose body is not a JSON object, such as an HTML page, fails
                    // with that body appended.
                    mainHandler.post(() -> handler.onFailure(code, "fail parse jsonobject, body=" + text));
                }
            }
        });
    }
}
