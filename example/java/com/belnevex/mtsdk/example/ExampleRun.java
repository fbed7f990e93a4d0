/*
 * Runs the example game end to end under Robolectric. The backend's base URL goes into the
 * mtsdk.host property before the SDK is first used. Then drive loops until the game finishes, each
 * pass answering open dialogs and, when the game has started the login screen, building that
 * screen and signing in. The backend's recorded events are printed afterwards, and finally stops
 * the backend even when the run fails.
 */
package com.belnevex.mtsdk.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belnevex.mtsdk.R;
import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.out.MeritImp;
import com.belnevex.mtsdk.sdk.widget.MeritExitdialog;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;
import com.belnevex.mtsdk.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The host of ExampleGameActivity: Robolectric as the Android device, the backend stand-in on
 * 127.0.0.1, and the user, who agrees to the privacy terms, signs in with a phone number and the
 * code the backend sent, and confirms the exit. It marks no order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final String PHONE = "13800138000";

    @Test
    public void playTheGame() throws Exception {
        BackendStandIn backend = new BackendStandIn().start();
        System.setProperty("mtsdk.host", backend.baseUrl());
        try {
            // This is the run's first getInstance call, made after the property is set, and the
            // cast expects the factory to return a MeritImp.
            System.out.println("host: channel " + ((MeritImp) MeritFactory.getInstance()).eyuImpNow.getClass().getSimpleName());
            // setup takes the activity through resume, so onCreate has already called init when
            // this returns.
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            ExampleGameActivity game = controller.get();
            drive(() -> {
                tapDialogs(game);
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // seen once, and intents for other screens are dropped.
                Intent started = shadowOf(game).getNextStartedActivity();
                if (started != null && MeritAccountLoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                    // signIn runs its own drive loop inside this one, so the looper keeps moving
                    // while the code is requested.
                    signIn(Robolectric.buildActivity(MeritAccountLoginActivity.class, started).setup().get(), backend);
                }
                return game.isFinishing();
            });
            controller.pause().stop().destroy();
            for (JSONObject event : backend.events()) {
                System.out.println("backend: event " + event.optString("event") + " " + event.opt("content"));
            }
        } finally {
            backend.stop();
        }
    }

    /** Taps OK on the privacy agreement and on the exit question while they show. */
    private static void tapDialogs(Activity game) {
        // The loop walks a copy, so dialogs that a click shows do not change the list being
        // walked.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            // The list also keeps closed dialogs, so isShowing stops an answered one from being
            // tapped again.
            if (!(dialog instanceof MeritMessageDialog) || !dialog.isShowing()) continue;
            String title = ((MeritMessageDialog) dialog).title;
            if (dialog instanceof MeritExitdialog || game.getString(R.string.merit_privacy_title).equals(title)) {
                System.out.println("host: the user taps OK on \"" + title + "\"");
                dialog.findViewById(R.id.btnOk).performClick();
            }
        }
    }

    /** The user types the phone number, asks for a code and types the code the backend sent. */
    private static void signIn(Activity login, BackendStandIn backend) {
        System.out.println("host: the user signs in with " + PHONE);
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        login.findViewById(R.id.btnGetCode).performClick();
        // Waits until the code entry view exists, then takes its first child as the EditText for
        // the code the backend sent to this phone.
        drive(() -> login.findViewById(R.id.vcInput) != null);
        ((EditText) ((ViewGroup) login.findViewById(R.id.vcInput)).getChildAt(0)).setText(backend.smsCode(PHONE));
    }

    /** Runs the main looper, moving its clock on, until the condition holds (60 s of real time at most). */
    private static void drive(BooleanSupplier done) {
        // The deadline uses wall-clock time, not the looper clock that idleFor moves on.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the run stalled");
            // idleFor moves the looper clock 100 ms and runs what is due, such as replies that
            // HttpClient posts. Parking for 10 ms gives okhttp's threads real time to answer.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(10_000_000L);
        }
    }
}
