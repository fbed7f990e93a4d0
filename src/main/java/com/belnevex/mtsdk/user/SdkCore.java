/*
 * Holds process-wide SDK state in a lazily created singleton. This covers login, session and role
 * fields, a string cache, SdkInfo, the callbacks, a main-thread Handler and a five-thread pool.
 * send posts a keyed message, with an optional object, to an SdkHandler on the main looper, while
 * sendSingle and submit run tasks on the pool. submitAppInfo queues an AppInfoTask through submit.
 * getAppInfo and getUserToken fill their fields lazily from SPUtils storage, and exit shows a
 * MeritExitdialog whose result goes to an ExitDialogListener.
 */
package com.belnevex.mtsdk.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.model.SdkInfo;
import com.belnevex.mtsdk.sdk.widget.MeritExitdialog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkCore {

    public boolean loggedIn;

    /**
     * Starts at 1 and is read and written through the static getState and setState.
     */
    public int state = 1;
    public ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    public static volatile SdkCore instance = null;
    public MeritApiCallback apiCallback;
    public String app;
    public String channel;
    public boolean debug;
    public int retryCount;
    public String roleId;
    public String roleName;
    public String serverId;
    public String uid;
    public String userToken;
    public String packageName;
    /**
     * A fixed pool of five threads, created with the instance, that both sendSingle and submit
     * queue onto.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    public Handler handler;
    public SdkInfo info;
    public String afterLoginNotice;
    public String gameFloatStatus;
    public boolean isSubmitAppInfo;
    public MeritApiCallback questionnaireCallback;


    public SdkCore() {
        // Bound to the main looper, so messages from send are handled on the main thread whichever
        // thread calls send.
        handler = new SdkHandler(this, Looper.getMainLooper());
    }

    public static int getState(SdkCore core) {
        return core.state;
    }

    public static SdkInfo getInfo(SdkCore core) {
        return core.info;
    }

    public static SdkCore getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one. Because the field is volatile, other
        // threads see a fully built object.
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();

                }
            }
        }
        return instance;
    }

    public void exit(Activity context, MeritBoolCallback callBack) {

        MeritExitdialog dialog = new MeritExitdialog(context, new ExitDialogListener(this, callBack));

        dialog.show();
    }


    public String getAppInfo() {
        // A null or empty field is refilled from the "merit_deviceinfo" store. If that store has
        // no "appinfo", the empty default is kept and the store is read again on the next call.
        if (TextUtils.isEmpty(app)) app = SPUtils.getInstance("merit_deviceinfo").getString("appinfo", "");
        return app;
    }

    public String getUserToken() {
        if (TextUtils.isEmpty(userToken)) {
            // Reads the default SPUtils store. An empty result leaves the field empty, so the
            // store is read again on the next call.
            userToken = com.blankj.utilcode.util.SPUtils.getInstance().getString("key_User-Token");
        }
        return userToken;
    }

    public void send(int key) {
        // obtainMessage takes a pooled Message tied to this handler, and the key in what lets
        // SdkHandler tell requests apart.
        Message message = handler.obtainMessage();
        message.what = key;
        handler.sendMessage(message);
    }

    public void sendSingle(Runnable runnable) {
        if (null != executor) {
            // Queues directly on the pool, while submit is the path that also checks the pool's
            // state and a null runnable.
            executor.execute(runnable);
        }
    }

    public synchronized void submit(Runnable runnable) {
        // Being synchronized lets one caller at a time through the check-then-submit. A null
        // runnable or a shut-down pool means the task is dropped without error.
        if (null != executor && !executor.isTerminated() && !executor.isShutdown() && runnable != null) {
            executor.submit(runnable);
        }

    }

    public void submitAppInfo(Activity context, String userId) {
        // The task runs on the pool, so the call returns before the app info is sent.
        submit(new AppInfoTask(this, context, userId));


    }

    public static int setState(SdkCore core, int state) {
        // Returns the value it was given, so a caller can set and use it in one expression.
        core.state = state;
        return state;
    }

    public static SdkInfo setInfo(SdkCore core, SdkInfo info) {
        core.info = info;
        return info;
    }

    public void send(int key, Object obj) {
        Message message = handler.obtainMessage();
        message.what = key;
        message.obj = obj;
        // Same as send(int) but also attaches obj, which SdkHandler receives in message.obj.
        handler.sendMessage(message);
    }


}
