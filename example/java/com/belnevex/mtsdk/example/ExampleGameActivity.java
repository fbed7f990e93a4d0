/*
 * Each SDK result comes back through a callback built by then. That callback logs the step and
 * runs the next method only on success, so a failure anywhere ends the chain and nothing further
 * is called. The lifecycle overrides pass each event to the SDK: super runs first on the way up
 * and last on the way down. Purchase details reach the SDK through static MeritPayModel fields,
 * not through Pay's arguments.
 */
package com.belnevex.mtsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.entities.MeritPayModel;
import com.belnevex.mtsdk.sdk.out.IMerit;
import com.belnevex.mtsdk.sdk.out.MeritFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An example game. It calls the SDK through MeritFactory: init, then login, Pay, reportToServer and
 * exit, each step once the one before has succeeded, and prints what each callback got.
 */
public class ExampleGameActivity extends Activity {
    private final IMerit sdk = MeritFactory.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this);
        // The SDK gets onCreate before init, and only init's success starts login.
        sdk.init(this, then("init", this::login), "30", "example", "android");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK hears of pause and destroy while the activity is still whole, before super runs.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    private void login() {
        sdk.login(this, then("login", this::pay), true, false);
    }

    private void pay() {
        // Pay takes no product: the game describes the purchase first.
        MeritPayModel.productId = "gem60";
        // RhPayInitBean reads these static fields when Pay builds its body, so they are set first
        // and stay set afterwards.
        MeritPayModel.productName = "60 gems";
        MeritPayModel.money = "600";
        MeritPayModel.cpOrderId = "example-order-1";
        sdk.Pay(this, then("pay", this::reportAndExit));
    }

    private void reportAndExit() {
        Map<String, String> role = new HashMap<>();
        role.put("roleID", "hero-1");
        role.put("nickName", "Hero");
        role.put("serverID", "s1");
        System.out.println("game: reportToServer " + MeritReportEventName.EYU_LOGIN + " " + role);
        sdk.reportToServer(this, MeritReportEventName.EYU_LOGIN, role);
        sdk.exit(this, quit -> {
            System.out.println("game: exit answered " + quit);
            // Only a true answer finishes the activity, and ExampleRun waits on isFinishing.
            if (quit) finish();
        });
    }

    /** A callback that prints how a step ended and, when it succeeded, starts the next one. */
    private MeritApiCallback then(String step, Runnable next) {
        return new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                System.out.println("game: " + step + " succeeded: " + result);
                next.run();
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                System.out.println("game: " + step + " failed: " + error.getMessage());
            }
        };
    }
}
