/*
 * Despite its name this is not an Activity, just static helpers that take the caller's activity. A
 * non-empty kEYU_USER_READPRIVACY value skips the dialog and goes straight to
 * PermissionActivity.requestPermission. Otherwise a MeritMessageDialog is shown while
 * PrivacyDialogState.isShow is true. Its onClick clears that flag for any button, and for OK alone
 * it stores the agreement and moves on to permissions.
 */
package com.belnevex.mtsdk.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.privacy.PrivacyDialogState;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

/**
 * Shows the privacy agreement until the user agrees once (kept under kEYU_USER_READPRIVACY), then
 * goes on to PermissionActivity, which calls the listener. Declining closes the dialog and reports
 * nothing. Both entry points show the same dialog.
 */
public class PrivacyChooseActivity {

    public static void requestPrivacyDialog(Activity activity, PermissionActivity.RequestListener listener) {
        showPrivacy(activity, listener);
    }

    public static void requestPrivacyChoose(Activity activity, PermissionActivity.RequestListener listener) {
        showPrivacy(activity, listener);
    }

    private static void showPrivacy(final Activity activity, final PermissionActivity.RequestListener listener) {
        // Any non-empty stored value counts as agreed, and this code only ever writes "1".
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY))) {
            PermissionActivity.requestPermission(activity, listener);
            return;
        }
        MeritMessageDialog dialog = new MeritMessageDialog(activity) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The flag is cleared before the button check, so declining also ends the showing
                // state.
                PrivacyDialogState.isShow = false;
                if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
                    // The agreement is stored before permissions are requested, so the next call
                    // skips the dialog whatever the permission step does.
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_READPRIVACY, "1");
                    PermissionActivity.requestPermission(activity, listener);
                }
            }
        };
        // ExampleRun finds this dialog by comparing title with the same string resource.
        dialog.title = activity.getString(ResourceUtil.getStringId(activity, "merit_privacy_title"));
        // The agreement pages are the ones MeritImp.init configured.
        dialog.msg = activity.getString(ResourceUtil.getStringId(activity, "merit_privacy_msg"),
                NetWorkConst.KProtocolURL, NetWorkConst.KPrivacyURL);
        // Only the OK label is replaced, and the other button keeps the dialog's own label.
        dialog.strBtnOk = activity.getString(ResourceUtil.getStringId(activity, "merit_privacy_agree"));
        // Only the two buttons close it, so isShow is always cleared by onClick.
        dialog.setCancelable(false);
        PrivacyDialogState.isShow = true;
        dialog.show();
    }
}
