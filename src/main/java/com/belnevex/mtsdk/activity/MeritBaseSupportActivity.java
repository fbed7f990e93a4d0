package com.belnevex.mtsdk.activity;

import android.app.Activity;

/**
 * Common base of the SDK's own activities.
 */
public class MeritBaseSupportActivity extends Activity {
}
