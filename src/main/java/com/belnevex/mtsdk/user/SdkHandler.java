package com.belnevex.mtsdk.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belnevex.mtsdk.requests.NetWorkConst;

/**
 * SdkCore's main-thread handler: a message sent with SdkCore.send(key, runnable) has its Runnable run
 * on the looper's thread. Messages without a Runnable carry nothing to do and are only logged.
 */
public class SdkHandler extends Handler {
    public final SdkCore core;

    public SdkHandler(SdkCore core, Looper looper) {
        super(looper);
        this.core = core;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        } else {
            Log.i(NetWorkConst.EYUTAG, "SdkHandler message " + msg.what + " has no work");
        }
    }
}
