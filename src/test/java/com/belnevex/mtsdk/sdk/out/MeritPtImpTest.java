/*
 * Plays the part of a game driving the default channel through MeritFactory. It covers init with
 * its privacy dialog, the login screens the SDK starts, third-party auth replies, retry after a
 * failed init, and logout, event, permission and toast handling. Each test uses one Result named
 * game as the login callback. loginScreen starts a login, waits for the SDK to start an activity,
 * checks its class, and builds that activity from the same intent so its views can be clicked.
 * resetPt clears pending handler work, the switch-user callback and the privacy flag, all of which
 * live beyond a single test.
 */
package com.belnevex.mtsdk.sdk.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.MtsdkTestBase;
import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.activity.MeritReLoginActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.network.NetworkApi;
import com.belnevex.mtsdk.privacy.PrivacyDialogState;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.belnevex.mtsdk.user.SdkCore;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The default (pt) channel as a game drives it through MeritFactory, against the backend stand-in.
 */
public class MeritPtImpTest extends MtsdkTestBase {
    private final Result game = new Result();
    private IMerit sdk;

    @Before
    public void resetPt() {
        sdk = MeritFactory.getInstance();
        MeritPtImp pt = (MeritPtImp) MeritPtImp.getInstance();
        // Removing every pending callback and message stops work that a previous test scheduled
        // from firing during this one.
        pt.handler.removeCallbacksAndMessages(null);
        pt.swithApiCallBack = null;
        PrivacyDialogState.isShow = false;
    }

    private static View view(Object owner, String id) {
        // A dialog resolves ids through its own context, while an activity serves as its own
        // context; the id is then looked up by name through ResourceUtil.
        Context c = owner instanceof Dialog ? ((Dialog) owner).getContext() : (Activity) owner;
        int res = ResourceUtil.getId(c, id);
        return owner instanceof Dialog ? ((Dialog) owner).findViewById(res) : ((Activity) owner).findViewById(res);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so a test can check that a toast was
        // suppressed.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Starts the game's login and opens the screen it asks for. */
    private Activity loginScreen(Class<? extends Activity> expected) {
        sdk.login(activity, game, true, false);
        // Peeking leaves the intent in place; getNextStartedActivity then takes it, which also
        // clears it before the next login in the same test.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the screen from the captured intent gives it the extras the SDK put there.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void initShowsSplashAndAgreementUntilAgreed() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Records the decor view's child count so that the splash view init adds can be detected
        // and its removal awaited.
        int children = decor.getChildCount();
        Result declined = new Result();
        sdk.init(activity, declined, "30", "code", "android");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, decor.getChildCount());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing() && PrivacyDialogState.isShow);
        // Declining removes the splash and clears PrivacyDialogState.isShow without ever calling
        // back to the game.
        view(privacy, "btnCancel").performClick();
        await(() -> decor.getChildCount() == children);
        assertFalse(declined.done() || PrivacyDialogState.isShow);

        Result agreed = new Result();
        sdk.init(activity, agreed, "30", "code", "android");
        shadowOf(Looper.getMainLooper()).idle();
        view(ShadowDialog.getLatestDialog(), "btnOk").performClick();
        assertEquals(1, agreed.await().success.optInt("result"));

        // After agreement, a third init shows no new dialog, so the count stays at two, and it
        // still succeeds.
        Result again = new Result();
        sdk.init(activity, again, "30", "code", "android");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(1, again.await().success.optInt("result"));
    }

    @Test
    public void loginByPhoneCode() throws Exception {
        Activity login = loginScreen(MeritAccountLoginActivity.class);
        String uuid = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID);
        // Opening the login screen has already run sdk/init, which stored a device uuid and sent
        // it.
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, server.lastRequest("sdk/init").getString("uuid"));

        EditText phone = (EditText) view(login, "etPhone");
        View getCode = view(login, "btnGetCode");
        // An empty phone number gives the hint toast, and the ten-digit number starting with 2
        // gives the invalid toast. Only the valid number sends a code and shows the vcInput view.
        getCode.performClick();
        assertEquals(login.getString(ResourceUtil.getStringId(login, "merit_login_phone_hint")), toastText());
        phone.setText("2380013800");
        getCode.performClick();
        assertEquals(login.getString(ResourceUtil.getStringId(login, "merit_login_phone_invalid")), toastText());
        phone.setText("13800138000");
        getCode.performClick();
        await(() -> view(login, "vcInput") != null);

        String code = server.smsCode("13800138000");
        EditText input = (EditText) ((ViewGroup) view(login, "vcInput")).getChildAt(0);
        // Picks a code that must differ from the real one, whichever it is, to force the
        // wrong-code path.
        input.setText(code.equals("000000") ? "111111" : "000000");
        // Entering the code starts the login without a button press. The wrong code reports
        // failure to the game and toasts the server's message; the right code then fills success,
        // and the screen finishes.
        game.await();
        assertEquals("wrong verification code", game.failure.getString("msg"));
        assertEquals("wrong verification code", toastText());
        input.setText(code);
        await(() -> game.success != null);
        String uid = game.success.getJSONObject("data").getJSONObject("user").getString("uid");
        assertEquals(uid, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginByWeChatAndDouyin() throws Exception {
        Activity login = loginScreen(MeritAccountLoginActivity.class);
        SeleteLoginFragment fragment = (SeleteLoginFragment) login.getFragmentManager()
                .findFragmentById(ResourceUtil.getId(login, "flLoginContent"));
        // The WeChat button only starts auth; the test then feeds replies straight to the
        // fragment's wxAuthHandler.
        view(login, "btnWxLogin").performClick();
        SendAuth.Resp wx = new SendAuth.Resp();
        // A non-zero errCode toasts a fixed prefix, the code and errStr followed by a trailing
        // space, and does not log in.
        wx.errCode = -2;
        wx.errStr = "cancelled";
        fragment.wxAuthHandler.onResp(wx);
        assertEquals("授权失败 -2 cancelled ", toastText());
        wx.errCode = 0;
        wx.code = "wx-code-1";
        // With errCode 0, the code goes to the server as login_params.token with login_type wxapp.
        fragment.wxAuthHandler.onResp(wx);
        game.await();
        JSONObject sent = server.lastRequest("account/user/login").getJSONObject("data");
        assertEquals("wxapp", sent.getString("login_type"));
        assertEquals("wx-code-1", sent.getJSONObject("login_params").getString("token"));
        assertTrue(login.isFinishing());

        // game.success must be cleared by hand: otherwise done is already true, and game.await
        // would return before the Douyin login answers.
        sdk.logout(activity, "");
        game.success = null;
        login = loginScreen(MeritAccountLoginActivity.class);
        fragment = (SeleteLoginFragment) login.getFragmentManager()
                .findFragmentById(ResourceUtil.getId(login, "flLoginContent"));
        view(login, "btnDyLogin").performClick();
        Authorization.Response dy = new Authorization.Response();
        dy.errorCode = -1;
        dy.errorMsg = "denied";
        fragment.douyinAuthHandler.onResp(dy);
        assertEquals("授权失败 -1 denied ", toastText());
        dy.errorCode = 0;
        dy.authCode = "dy-code-1";
        fragment.douyinAuthHandler.onResp(dy);
        game.await();
        sent = server.lastRequest("account/user/login").getJSONObject("data");
        assertEquals("dyapp", sent.getString("login_type"));
        assertEquals(game.success.getJSONObject("data").getJSONObject("user").getString("uid"),
                SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID));
    }

    @Test
    public void loginWithStoredToken() throws Exception {
        // Logs in directly through NetworkApi so that a token and uid are stored, which makes the
        // next login open MeritReLoginActivity.
        Result sms = new Result(), first = new Result();
        NetworkApi.networkWithGetSMSCode(activity, "13900000001", "", sms);
        sms.await();
        NetworkApi.networkWithregLoginByCode(activity, "13900000001", server.smsCode("13900000001"), "", "mobile", "", "", first);
        String uid = first.await().success.getJSONObject("data").getJSONObject("user").getString("uid");

        Activity relogin = loginScreen(MeritReLoginActivity.class);
        // The relogin screen posts the stored token without any clicks, with login_type token, and
        // finishes once it has an answer.
        game.await();
        assertEquals(uid, game.success.getJSONObject("data").getJSONObject("user").getString("uid"));
        assertEquals("token", server.lastRequest("account/user/login").getJSONObject("data").getString("login_type"));
        assertTrue(relogin.isFinishing());

        // An unknown token makes the relogin fail with the server's message. The screen still
        // finishes, and the following login falls back to MeritAccountLoginActivity.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "unknown-token");
        game.success = null;
        relogin = loginScreen(MeritReLoginActivity.class);
        game.await();
        assertEquals("unknown or expired login token", game.failure.getString("msg"));
        assertTrue(relogin.isFinishing());
        loginScreen(MeritAccountLoginActivity.class);
    }

    @Test
    public void initFailureTellsGameAndOkRetries() throws Exception {
        Dialog retry;
        // With the server offline, the init inside login fails. Going back online in finally means
        // the OK tap below retries against a working server.
        server.setOffline(true);
        try {
            sdk.login(activity, game, true, false);
            game.await();
            retry = ShadowDialog.getLatestDialog();
        } finally {
            server.setOffline(false);
        }
        assertEquals(11028, game.failure.getInt("result"));
        assertTrue(retry.isShowing());
        // The dialog message ends with the error code in brackets.
        assertEquals("网络连接错误[11028]", ((TextView) view(retry, "tvMessage")).getText().toString());
        // The device uuid is stored even though init failed.
        assertFalse(SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID).isEmpty());

        // OK retries the init, and once it succeeds the flow opens the account login screen.
        view(retry, "btnOk").performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MeritAccountLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fusionLoginWithoutPlugInOpensPtLoginScreen() {
        // In this class path, calling MeritDyImp directly falls back to the pt flow: the privacy
        // dialog, then the account login activity.
        MeritDyImp.getInstance().login(activity, game, false, false);
        await(() -> PrivacyDialogState.isShow);
        view(ShadowDialog.getLatestDialog(), "btnOk").performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MeritAccountLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReportPermissionAndToast() throws Exception {
        Result switched = new Result();
        // The switch-user callback registered here is answered by logout with an empty JSON
        // object, and logout also clears the stored token and account.
        sdk.swithUser(switched);
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "t");
        SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, "13800138000");
        sdk.logout(activity, "");
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT));
        assertEquals(0, switched.success.length());

        Map<String, String> role = new HashMap<>();
        role.put("roleID", "r-7");
        role.put("nickName", "hero");
        role.put("serverID", "s-2");
        // A create-role report saves roleID into SdkCore and is uploaded as role_create, with
        // serverID sent as the event's user server_id.
        sdk.reportToServer(activity, MeritReportEventName.EYU_CUSTOM_CREATE_ROLE, role);
        assertEquals("r-7", SdkCore.getInstance().roleId);
        await(() -> server.events().stream().anyMatch(e -> "role_create".equals(e.optString("event"))
                && "r-7".equals(e.optJSONObject("content").optString("roleID"))));
        JSONObject event = server.events().stream().filter(e -> "role_create".equals(e.optString("event"))
                && "r-7".equals(e.optJSONObject("content").optString("roleID"))).findFirst().get();
        assertEquals("s-2", event.getJSONObject("user").getString("server_id"));

        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // A denied READ_PHONE_STATE leaves the uuid empty. Once the permission is granted and a
        // device id is set on the telephony shadow, the response stores that id and a uuid.
        sdk.onPermissionResponsee(activity, NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES, perms,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID));
        shadowOf(activity.getApplication()).grantPermissions(perms);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("867530912345678");
        sdk.onPermissionResponsee(activity, NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES, perms,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("867530912345678", SPUtils.getInstance().getString(NetWorkConst.kEYU_REALIMEI));
        assertFalse(SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID).isEmpty());

        // Empty text shows no toast, while non-empty text with true shows a toast of LENGTH_LONG.
        MeritTool.toast(activity, "", true);
        assertNull(ShadowToast.getLatestToast());
        MeritTool.toast(activity, "hello", true);
        assertEquals("hello", toastText());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
