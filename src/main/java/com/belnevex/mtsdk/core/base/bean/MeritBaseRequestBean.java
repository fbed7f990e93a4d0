/*
 * create fills every field from MeritHeader, string resources, manifest meta-data and Build, then
 * returns this. Gson serializes these public fields in Encryptor, so their names become the JSON
 * keys that are sent.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.os.Build;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * Common part of every request body: the game, channel and device the request comes from.
 */
public class MeritBaseRequestBean {
    public String game_id;
    public String pid;
    public String cid;
    public String channelid;
    public String sdk_version;
    public String uuid;
    public String oaid;
    public String model;
    public String os_version;

    public MeritBaseRequestBean create(Context context) {
        // gameId is null until init sets MeritHeader.gameId.
        game_id = MeritHeader.gameId;
        // If a named string resource is missing, getIdentifier gives 0 and getString throws.
        pid = context.getString(ResourceUtil.getStringId(context, "EYU_PID"));
        cid = context.getString(ResourceUtil.getStringId(context, "EYU_CID"));
        String channel = ResourceUtil.getMetaData(context, "EyuApplicatinChannel");
        // Manifest meta-data takes priority, and only an empty result falls back to the
        // EYU_CHANNELID string.
        channelid = channel.isEmpty() ? context.getString(ResourceUtil.getStringId(context, "EYU_CHANNELID")) : channel;
        sdk_version = context.getString(ResourceUtil.getStringId(context, "sdk_version"));
        uuid = MeritTool.getUUID(context);
        oaid = MeritTool.getEyuOaid();
        model = Build.MODEL;
        os_version = Build.VERSION.RELEASE;
        return this;
    }
}
