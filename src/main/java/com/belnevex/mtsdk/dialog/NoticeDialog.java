/*
 * Builds the after-login notice on top of MeritMessageDialog by filling the base dialog's title,
 * msg and isHideCannel fields, then hands each button press to the Callback after the base dialog
 * has handled it.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

/**
 * The after-login notice. OK calls Callback.onUpdate, cancel Callback.onCancle. A notice of type
 * true must be confirmed: it has no cancel button and back does not close it.
 */
public class NoticeDialog extends MeritMessageDialog {
    public String startTime;
    public final Callback callback;
    private final String content;

    public interface Callback {
        void onUpdate(View view);

        void onCancle(View view);
    }

    public NoticeDialog(Activity activity, String content, String title, boolean type, Callback callback) {
        super(activity);
        this.content = content;
        this.callback = callback;
        this.title = title;
        this.msg = content;
        this.isHideCannel = type;
        // Only a type of false lets back or an outside tap dismiss the dialog, which matches the
        // hidden cancel button for type true.
        setCancelable(!type);
    }

    @Override
    public void show() {
        // startTime is set after construction, so it joins the message here.
        if (!TextUtils.isEmpty(startTime)) {
            // For example, content "C" with startTime "S" shows "C\nS"; a null or empty startTime
            // leaves the message as the content set in the constructor.
            msg = content + "\n" + startTime;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // The base dialog's click handling runs before the game's callback.
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
            callback.onUpdate(v);
        } else {
            // Every view other than btnOk is reported as a cancel; callback is not null-checked,
            // so it must be given.
            callback.onCancle(v);
        }
    }
}
