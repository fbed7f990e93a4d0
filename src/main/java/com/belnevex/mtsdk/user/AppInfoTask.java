package com.belnevex.mtsdk.user;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.requests.NetWorkConst;

import org.json.JSONObject;

/**
 * Background job of SdkCore.submitAppInfo: collects the game's app info as JSON and keeps it where
 * SdkCore.getAppInfo reads it ("appinfo" in the "merit_deviceinfo" preferences, and SdkCore.app).
 */
public class AppInfoTask implements Runnable {
    public final SdkCore core;
    public final Activity activity;
    public final String userId;

    public AppInfoTask(SdkCore core, Activity activity, String userId) {
        this.core = core;
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            long versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            JSONObject json = new JSONObject();
            json.put("package_name", activity.getPackageName());
            json.put("version_name", info.versionName);
            json.put("version_code", versionCode);
            json.put("app_name", String.valueOf(pm.getApplicationLabel(activity.getApplicationInfo())));
            json.put("user_id", userId);
            json.put("channel", MeritTool.getChannel(activity));
            json.put("model", Build.MODEL);
            String app = json.toString();
            SPUtils.getInstance("merit_deviceinfo").put("appinfo", app);
            core.app = app;
        } catch (Exception e) {
            Log.e(NetWorkConst.EYUTAG, "AppInfoTask failed: " + e.getMessage());
        }
    }
}
