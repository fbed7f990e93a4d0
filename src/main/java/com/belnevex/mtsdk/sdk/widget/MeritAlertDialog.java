package com.belnevex.mtsdk.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * The loading dialog: a spinner with an optional line of text.
 */
public class MeritAlertDialog extends Dialog {
    private final String message;

    public MeritAlertDialog(Activity activity, String message, boolean cancelable) {
        super(activity);
        this.message = message;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(getContext(), "merit_dialog_loading"));
        TextView tvLoadingMsg = findViewById(ResourceUtil.getId(getContext(), "tvLoadingMsg"));
        tvLoadingMsg.setText(message);
        tvLoadingMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
