package com.belnevex.mtsdk.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * A message dialog: title, message, an OK button ("btnOk") and a cancel button ("btnCancel") that
 * isHideCannel hides. The fields are read each time the dialog is shown; either button dismisses it.
 */
public class MeritMessageDialog extends Dialog implements View.OnClickListener {
    public String title;
    public String strBtnOk;
    public String msg;
    public boolean isHideCannel;

    public MeritMessageDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        setContentView(ResourceUtil.getLayoutId(context, "merit_dialog_message"));
        findViewById(ResourceUtil.getId(context, "btnOk")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(context, "btnCancel")).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Context context = getContext();
        ((TextView) findViewById(ResourceUtil.getId(context, "tvTitle"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(context, "tvMessage"))).setText(msg);
        // Without strBtnOk the layout's own label stays.
        if (!TextUtils.isEmpty(strBtnOk)) {
            ((TextView) findViewById(ResourceUtil.getId(context, "btnOk"))).setText(strBtnOk);
        }
        findViewById(ResourceUtil.getId(context, "btnCancel")).setVisibility(isHideCannel ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
