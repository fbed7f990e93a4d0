/*
 * Runs the phone-state permission request in a separate screen and then tells the caller it has
 * finished. The static requestPermission stores the caller's listener in a static field. On API 23
 * to 28 it launches this activity in a new task; on any other level it calls the listener at once.
 * onCreate requests whichever required permissions are not yet granted and otherwise skips
 * straight to the result path. Both result paths call the listener and then finish, and finish
 * clears the static listener so a request gets at most one callback.
 */
package com.belnevex.mtsdk.sdk.rhplugin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belnevex.mtsdk.activity.MeritBaseSupportActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;

import java.util.ArrayList;

public class PermissionActivity extends MeritBaseSupportActivity {

    /**
     * Intent extra naming the operation onCreate runs; only 1 is handled, and a missing extra
     * reads as 0, which skips the switch and goes straight to setting the layout.
     */
    private static final String KEY_OPERATION = "KEY_INPUT_OPERATION";
    private static final int OPERATION_REQUEST_REQUIRED_PERMISSION = 1;

    // permissions
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Static so the launcher and the activity instance share it; a second requestPermission before
     * finish replaces the first caller's listener.
     */
    public static RequestListener requestListener;

    public interface RequestListener {
        void onRequestCallback();
    }

    public PermissionActivity() {
    }

    public static void requestPermission(Context context, RequestListener requestListener) {
        PermissionActivity.requestListener = requestListener;
        // Runtime checks only apply from M (API 23); above P (API 28) the launch is also skipped,
        // so on API 22 or 29 the listener fires synchronously, before this method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(KEY_OPERATION, OPERATION_REQUEST_REQUIRED_PERMISSION);
            // NEW_TASK is required because the context passed in may be an application context
            // rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (requestListener != null) {
                requestListener.onRequestCallback();
            }
        }
    }

    /**
     * Keeps the input order and returns an empty list for an empty array; checkSelfPermission is
     * itself an API 23 call, which the launch range guarantees.
     */
    public final ArrayList getDeniedPermissions(Activity activity, String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as denied.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    @Override
    public void finish() {
        // Clearing the listener before finishing means any later result callback on this instance
        // sees null and cannot notify the caller a second time.
        requestListener = null;
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PermissionActivity.requestListener != null) {
            requestListener.onRequestCallback();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int operation = intent.getIntExtra(KEY_OPERATION, 0);

        switch (operation) {
            case OPERATION_REQUEST_REQUIRED_PERMISSION: {
                // Without a listener there is nobody to notify, so the screen closes without
                // asking.
                if (requestListener == null) {
                    finish();
                    return;
                }
                // request permission;
                ArrayList<String> permissions = getDeniedPermissions(this, REQUIRED_PERMISSIONS);
                if (!permissions.isEmpty()) {
                    // If permissions not been; request it
                    final String[] required = new String[permissions.size()];
                    permissions.toArray(required);
                    // The request code is not checked in onRequestPermissionsResult, so any value
                    // works here.
                    requestPermissions(required, 1);
                } else {
                    // Is has permissions; finish activity
                    this.onActivityResult(0, 0, new Intent());
                }
                break;
            }
        }
        // The layout is looked up by resource name at runtime and is set even when finish has
        // already been called above.
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_auth_tip"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the screen cannot be dismissed before a result path calls the
        // listener; every other key takes the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is called whatever the grant outcome, so the caller must check the
        // permission state itself.
        boolean hasPermissions = getDeniedPermissions(this, permissions).isEmpty();
        if (PermissionActivity.requestListener != null) {
            requestListener.onRequestCallback();
        }
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

}
