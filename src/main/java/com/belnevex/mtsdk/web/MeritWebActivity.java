package com.belnevex.mtsdk.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.user.SdkCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's web screen: one WebView showing the url WebHelper.open passed. When it closes after a
 * questionnaire, SdkCore.questionnaireCallback gets {"result":1,"url":...}.
 */
public class MeritWebActivity extends Activity {
    public static final String EXTRA_URL = "merit_web_url";
    public static final String EXTRA_NOTIFY = "merit_web_notify";

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen instead of going to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Only a real close counts, not a re-creation (rotation).
        if (isFinishing() && getIntent().getBooleanExtra(EXTRA_NOTIFY, false)) {
            MeritApiCallback callback = SdkCore.getInstance().questionnaireCallback;
            if (callback != null) {
                SdkCore.getInstance().questionnaireCallback = null;
                JSONObject json = new JSONObject();
                try {
                    json.put("result", 1);
                    json.put("url", url);
                } catch (JSONException e) {
                }
                callback.EyuApiSuccessCallBack(json);
            }
        }
        webView.destroy();
        super.onDestroy();
    }
}
