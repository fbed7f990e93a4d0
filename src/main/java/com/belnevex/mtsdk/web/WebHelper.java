package com.belnevex.mtsdk.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.requests.NetHostConst;

/**
 * Opens SDK web pages (MeritWebActivity) and builds the URL of the game's BBS page.
 */
public class WebHelper {
    /**
     * Version code of the SDK's web pages, sent as "vc" so the BBS page can tell which SDK opened it.
     */
    public static int vc = 1;

    /**
     * Shows url in the SDK's web screen. With notifyOnClose, closing the screen tells
     * SdkCore.questionnaireCallback (result 1 and the url).
     */
    public static void open(Activity activity, String url, boolean notifyOnClose) {
        Intent intent = new Intent(activity, MeritWebActivity.class);
        intent.putExtra(MeritWebActivity.EXTRA_URL, url);
        intent.putExtra(MeritWebActivity.EXTRA_NOTIFY, notifyOnClose);
        activity.startActivity(intent);
    }

    /**
     * NetHostConst.SDKH5_URL + "bbs" with the player's ids as query parameters, each URL-encoded.
     */
    public static String getRoleUrl(Activity activity, String userId, String roleName, int vc, String serverId, String roleId) {
        return Uri.parse(NetHostConst.SDKH5_URL + "bbs").buildUpon()
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("role_name", roleName)
                .appendQueryParameter("vc", String.valueOf(vc))
                .appendQueryParameter("server_id", serverId)
                .appendQueryParameter("role_id", roleId)
                .appendQueryParameter("game_id", MeritHeader.gameId)
                .build()
                .toString();
    }
}
