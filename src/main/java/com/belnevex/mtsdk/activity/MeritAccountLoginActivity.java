/*
 * The login fragments live in the flLoginContent container, and the layout and the id are both
 * looked up by name through ResourceUtil.
 */
package com.belnevex.mtsdk.activity;

import android.os.Bundle;

import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * The pt login screen: SeleteLoginFragment first, VCodeFragment once a code was sent.
 */
public class MeritAccountLoginActivity extends MeritBaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_login"));
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(ResourceUtil.getId(this, "flLoginContent"), new SeleteLoginFragment())
                    .commit();
        }
    }
}
