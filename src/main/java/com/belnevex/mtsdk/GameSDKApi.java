/*
 * Both fields are static with no setters, and they stay null until something assigns them.
 */
package com.belnevex.mtsdk;

import android.app.Activity;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;

/**
 * What the game handed to MeritImp: the activity from init and the login callback from login.
 */
public class GameSDKApi {
    public static Activity gameActivity;
    public static MeritApiCallback loginApiCallback;
}
