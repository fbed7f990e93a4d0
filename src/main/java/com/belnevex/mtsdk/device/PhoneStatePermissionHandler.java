/*
 * getIMIEStatus reads the IMEI at once and hands it to ImeiCallback, which goes on to init.
 * readPhoneStatesOnResponse is the permission-answer path, and it only stores the device UUID and
 * starts nothing. Both read through readImei, which never returns null.
 */
package com.belnevex.mtsdk.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.EncryptUtils;
import com.belnevex.mtsdk.MeritTool;

/**
 * Reads the device id (IMEI) when READ_PHONE_STATE is granted, handles that permission's answer,
 * and hashes the device UUID source.
 */
public class PhoneStatePermissionHandler {

    public PhoneStatePermissionHandler() {
    }

    /**
     * MD5 of the text as hex, upper case when asked.
     */
    public String getMD5(String text, boolean upperCase) {
        String md5 = EncryptUtils.encryptMD5ToString(text);
        // encryptMD5ToString gives upper-case hex, so true returns it unchanged and false
        // lower-cases it.
        return upperCase ? md5 : md5.toLowerCase();
    }

    public void getIMIEStatus(Activity activity, ImeiCallback callback) {
        callback.onImei(readImei(activity));
    }

    public void readPhoneStatesOnResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, so a denial or an empty array leaves the stored UUID
        // unchanged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MeritTool.setDeviceALLPlatfrom(activity, readImei(activity));
        }
    }

    /**
     * "" without the permission, or when the system refuses the id (as it does for apps from
     * Android 10 on).
     */
    private String readImei(Activity activity) {
        String imei = "";
        try {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                // A null id keeps the empty string, so callers never receive null.
                if (deviceId != null) imei = deviceId;
            }
        } catch (SecurityException e) {
        }
        return imei;
    }
}
