/*
 * With a single method, it can be written as a lambda.
 */
package com.belnevex.mtsdk.callbacks;

/**
 * The game's yes/no callback, such as the exit confirmation.
 */
public interface MeritBoolCallback {
    void EyuBoolCallBack(boolean result);
}
