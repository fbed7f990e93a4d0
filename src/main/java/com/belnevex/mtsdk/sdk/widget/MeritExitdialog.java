package com.belnevex.mtsdk.sdk.widget;

import android.app.Activity;
import android.view.View;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;

/**
 * Asks whether to leave the game; the listener gets true for OK and false for cancel. Back does not
 * close it, so an answer always comes.
 */
public class MeritExitdialog extends MeritMessageDialog {
    public final MeritBoolCallback listener;

    public MeritExitdialog(Activity activity, MeritBoolCallback listener) {
        super(activity);
        this.listener = listener;
        title = activity.getString(ResourceUtil.getStringId(activity, "merit_exit_title"));
        msg = activity.getString(ResourceUtil.getStringId(activity, "merit_exit_msg"));
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        listener.EyuBoolCallBack(v.getId() == ResourceUtil.getId(getContext(), "btnOk"));
    }
}
