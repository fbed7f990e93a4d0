/*
 * Gives every Robolectric test one shared HTTP server, started on first use, plus fresh SDK state
 * and a polling wait. setUpSdk runs before each test body. It publishes the server address through
 * a system property, wipes both preference stores and the SdkCore instance, and installs a new
 * activity as GameSDKApi.gameActivity. Result records whichever SDK callback fires. Its await
 * keeps idling the main looper so that posted callbacks can run while the test thread polls.
 */
package com.belnevex.mtsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.standin.BackendStandIn;
import com.belnevex.mtsdk.user.SdkCore;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: one backend stand-in per test JVM (NetHostConst reads its address once), a game
 * activity, SDK state reset between tests, and a wait that drives the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MtsdkTestBase {
    protected static BackendStandIn server;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        // Locking on the class means only one server is ever created and started, even if set-up
        // runs on more than one thread.
        synchronized (MtsdkTestBase.class) {
            if (server == null) {
                server = new BackendStandIn();
                server.start();
                System.setProperty("mtsdk.host", server.baseUrl());
            }
        }
        Utils.init(RuntimeEnvironment.getApplication());
        // Clears the default store and the merit_deviceinfo store so that a uid, token or uuid
        // saved by an earlier test cannot leak into this one.
        SPUtils.getInstance().clear();
        SPUtils.getInstance("merit_deviceinfo").clear();
        // Nulling the instance field means no state held by the previous SdkCore instance carries
        // over to this test.
        SdkCore.instance = null;
        MeritHeader.gameId = "30";
        MeritHeader.isInitStatus = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDKApi.gameActivity = activity;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (15 s of real time at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each round idles 100 ms of looper time so delayed main-thread messages fire; the
            // short real sleep gives network threads time to answer before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A MeritApiCallback that keeps what it was told. */
    public static class Result implements MeritApiCallback {
        public volatile JSONObject success;
        public volatile JSONObject failure;

        @Override
        public void EyuApiSuccessCallBack(JSONObject result) {
            success = result;
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            // The error message is parsed as JSON so tests can read fields such as result and msg;
            // a message that is not JSON becomes an empty object, which still makes done true.
            try {
                failure = new JSONObject(error.getMessage());
            } catch (Exception e) {
                failure = new JSONObject();
            }
        }

        public boolean done() {
            return success != null || failure != null;
        }

        public Result await() {
            MtsdkTestBase.await(this::done);
            return this;
        }
    }
}
