package com.belnevex.mtsdk.user;

/**
 * The SDK dialog queue. Nothing queues a dialog here, so there is nothing to close.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    public void dismiss() {
    }

    public void onDetroy() {
    }
}
