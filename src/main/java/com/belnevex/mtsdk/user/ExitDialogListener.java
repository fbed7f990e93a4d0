package com.belnevex.mtsdk.user;

import com.belnevex.mtsdk.callbacks.MeritBoolCallback;

/**
 * Hands the exit dialog's answer (true: exit) to the game's callback.
 */
public class ExitDialogListener implements MeritBoolCallback {
    public final SdkCore core;
    public final MeritBoolCallback callback;

    public ExitDialogListener(SdkCore core, MeritBoolCallback callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void EyuBoolCallBack(boolean result) {
        if (callback != null) {
            callback.EyuBoolCallBack(result);
        }
    }
}
