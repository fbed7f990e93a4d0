/*
 * Checks SDK entry points under Robolectric: the exit dialog's answer, the questionnaire web
 * screen and its close callback, and the BBS url's query. It also covers the permission request,
 * app info storage, and SdkCore.send handing work to the main looper. Views are found by resource
 * name through ResourceUtil. Results come back through Result, an AtomicReference or the backend
 * event log, and asynchronous ones are awaited.
 */
package com.belnevex.mtsdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.MtsdkTestBase;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.web.MeritWebActivity;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class SdkCoreTest extends MtsdkTestBase {

    /**
     * OK answers true and dismisses the dialog; a second exit answered with Cancel gives false.
     */
    @Test
    public void exitDialogAnswersTheGame() {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        MeritFactory.getInstance().exit(activity, answer::set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tvTitle"))).getText());
        dialog.findViewById(ResourceUtil.getId(activity, "btnOk")).performClick();
        assertEquals(true, answer.get());
        assertFalse(dialog.isShowing());

        MeritFactory.getInstance().exit(activity, answer::set);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "btnCancel")).performClick();
        assertEquals(false, answer.get());
    }

    @Test
    public void questionnaireOpensWebScreenAndTellsCallbackOnClose() {
        String url = "http://127.0.0.1/questionnaire?id=1";
        Result result = new Result();
        MeritTool.openQuestionnaireWeb(activity, url, result);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeritWebActivity.class.getName(), intent.getComponent().getClassName());
        // The web screen is built from the very intent the call started, and its first content
        // child is the WebView, which must have loaded the url.
        ActivityController<MeritWebActivity> web = Robolectric.buildActivity(MeritWebActivity.class, intent).setup();
        ViewGroup content = web.get().findViewById(android.R.id.content);
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // The callback stays unset while the screen is open, and is expected, carrying the url,
        // only after finish and the full teardown.
        assertNull(result.success);
        web.get().finish();
        web.pause().stop().destroy();
        assertEquals(url, result.success.optString("url"));
    }

    @Test
    public void bbsUrlFallsBackToAccountAndServerOne() {
        // With only a user id and an account stored, role_name falls back to the account,
        // server_id to 1, role_id is empty and game_id is 30, giving 123|acc|1||30.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, "123");
        SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, "acc");
        Uri uri = Uri.parse(MeritTool.getBBSUrl(activity));
        // clearQuery leaves the base, which must be SDKH5_URL followed by bbs.
        assertEquals(NetHostConst.SDKH5_URL + "bbs", uri.buildUpon().clearQuery().toString());
        assertEquals("123|acc|1||30", query(uri, "user_id", "role_name", "server_id", "role_id", "game_id"));

        // Once the SdkCore role fields are set they replace the fallbacks. Hero One comes back
        // with its space, since getQueryParameter decodes the value.
        SdkCore.getInstance().roleName = "Hero One";
        SdkCore.getInstance().serverId = "7";
        SdkCore.getInstance().roleId = "r9";
        assertEquals("Hero One|7|r9", query(Uri.parse(MeritTool.getBBSUrl(activity)), "role_name", "server_id", "role_id"));
    }

    @Test
    public void permissionListenerIsCalledAtOnceOutsideApi23To28() {
        AtomicReference<Boolean> called = new AtomicReference<>(false);
        // On the SDK level this runs on, the listener is called synchronously and no permission
        // screen is started.
        PermissionActivity.requestPermission(activity, () -> called.set(true));
        assertTrue(called.get());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appInfoIsStoredAndRoleEventsCarryIt() {
        // App info is stored in the merit_deviceinfo preferences asynchronously, hence the wait.
        // It carries the user id passed in.
        SdkCore.getInstance().submitAppInfo(activity, "u7");
        await(() -> !SPUtils.getInstance("merit_deviceinfo").getString("appinfo").isEmpty());
        String app = SPUtils.getInstance("merit_deviceinfo").getString("appinfo");
        assertTrue(app.contains("\"user_id\":\"u7\""));

        // A login role event must carry that same stored string as app; roleID app-r1 tags the
        // event in the backend log.
        Map<String, String> role = new HashMap<>();
        role.put("roleID", "app-r1");
        MeritFactory.getInstance().reportToServer(activity, MeritReportEventName.EYU_LOGIN, role);
        await(() -> roleLogin().isPresent());
        assertEquals(app, roleLogin().get().optString("app"));
    }

    @Test
    public void sendRunsTheWorkOnTheMainLooper() throws Exception {
        SdkCore core = SdkCore.getInstance();
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        // send is called from another thread, which is then joined. Nothing has run after the
        // join, so send posts the work rather than running it inline, and it later runs on the
        // main looper.
        Thread sender = new Thread(() -> core.send(7, (Runnable) () -> ranOn.set(Looper.myLooper())));
        sender.start();
        sender.join();
        assertNull(ranOn.get());
        await(() -> ranOn.get() != null);
        assertEquals(Looper.getMainLooper(), ranOn.get());
    }

    /**
     * The role_login content tagged app-r1, if it has been logged.
     */
    private static Optional<JSONObject> roleLogin() {
        return server.events().stream().filter(e -> "role_login".equals(e.optString("event")))
                .map(e -> e.optJSONObject("content")).filter(c -> "app-r1".equals(c.optString("roleID"))).findFirst();
    }

    /**
     * Joins the named query values with |. An absent parameter shows as null and an empty one as
     * nothing, which is how role_id yields || above.
     */
    private static String query(Uri uri, String... names) {
        return Arrays.stream(names).map(uri::getQueryParameter).collect(Collectors.joining("|"));
    }
}
