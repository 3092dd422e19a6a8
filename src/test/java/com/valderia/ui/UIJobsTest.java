/*
 * Drives the CN login and account screens through taps and typing, with a server started per test
 * whose online params setUp edits before the SDK starts. The test method's name decides two
 * switches in those params: real name is on only when it contains RealName, the buoy only when it
 * contains Buoy. Screens are found on the activity's content frame by topScreen and shown, dialogs
 * by latestDialogView, and tap climbs from a label to the clickable view or list row holding it.
 * Each UIListener callback's type name is appended to callbacks, which tests compare as a string.
 */
package com.valderia.ui;

import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.InitRoutes;
import com.branelin.server.routes.LoginRoutes;
import com.branelin.server.routes.RealNameRoutes;
import com.branelin.testing.SdkTestSupport;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.plugin.GamePlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The CN screens as a game opens them (BranelinSDKUIManager's BaseView, after the example game's
 * SDKInit), driven by taps and typing, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class UIJobsTest {

    private SdkServer server;
    private Activity activity;
    private BaseView baseView;
    /**
     * Filled by the UIListener set in setUp, in order of arrival.
     */
    private final List<String> callbacks = new ArrayList<>();
    /**
     * Gives setUp the running test's method name.
     */
    @Rule
    public TestName testName = new TestName();

    @Before
    public void setUp() throws Exception {
        // No handler: the online params come from the server's own state, edited below.
        server = startServer(null);
        // as the operator sets them: SMS login first; real name on only for the real-name test
        String enableRealName = testName.getMethodName().contains("RealName") ? "1" : "0";
        JSONObject cn = new JSONObject().put("enable_realname", enableRealName)
                .put("main_login_methods", "短信登录,账号密码登录").put("third_login_methods", "游客登录")
                .put("buoy_params", new JSONObject().put("is_show", testName.getMethodName().contains("Buoy")));
        ((JSONObject) server.state().get(InitRoutes.ONLINE_PARAMS))
                .put("sdk_params", new JSONObject().put("cn_sdk_params", new JSONArray().put(cn)));
        // Started after the params are edited so that SDK init reads them.
        activity = startSdk().get();

        baseView = BranelinSDKUIManager.getInstance().getBaseView(activity);
        baseView.setUIListener(new UIListener() {
            @Override
            public void onCallBack(CallBackType type, String data) {
                callbacks.add(type.name());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsCodeLoginFromTheLoginScreenToTheGamesCallback() throws Exception {
        String phone = "13800000002";
        baseView.showLoginView();
        // The phone screen is the one holding edittext0.
        waitFor(() -> topScreen().findViewById(R.id.edittext0) != null);
        View phoneScreen = topScreen();
        ((EditText) phoneScreen.findViewById(R.id.edittext0)).setText(phone);
        phoneScreen.findViewById(R.id.xieyi_imageview1).performClick();
        phoneScreen.findViewById(R.id.button0).performClick();
        waitFor(() -> topScreen().findViewById(R.id.et0) != null);

        View codeScreen = topScreen();
        // The code the server issued for this phone; typing it in full logs in with no further
        // tap.
        String code = LoginRoutes.lastCode(server, "MOBILE", phone);
        assertNotNull(code);
        ((EditText) codeScreen.findViewById(R.id.et0)).setText(code);
        waitFor(() -> callbacks.contains("LoginSuccess"));

        assertEquals("[LoginSuccess]", callbacks.toString());
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        // The token's Mobile linked account carries the phone number as its id.
        assertEquals(phone, token.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
    }

    @Test
    public void anEmptyPhoneOrAShortCodeSendsNothing() throws Exception {
        baseView.showLoginView();
        waitFor(() -> topScreen().findViewById(R.id.edittext0) != null);
        View phoneScreen = topScreen();
        phoneScreen.findViewById(R.id.xieyi_imageview1).performClick();
        phoneScreen.findViewById(R.id.button0).performClick();
        idle();
        // An empty phone number shows this toast and the screen stays the same.
        assertEquals("请输入正确的手机号", toastText());
        // No code was issued for an empty number.
        assertNull(LoginRoutes.lastCode(server, "MOBILE", ""));
        assertTrue(topScreen() == phoneScreen);

        String phone = "13800000003";
        ((EditText) phoneScreen.findViewById(R.id.edittext0)).setText(phone);
        Thread.sleep(1100); // the button drops a click within 1 s of the last (OnThrottleClickListener)
        phoneScreen.findViewById(R.id.button0).performClick();
        waitFor(() -> topScreen() != phoneScreen);
        String code = LoginRoutes.lastCode(server, "MOBILE", phone);
        ((EditText) topScreen().findViewById(R.id.et0)).setText(code.substring(0, code.length() - 1));
        idle();
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void switchingAccountFromTheAccountCentreLogsOut() throws Exception {
        loginWithDevice();
        baseView.showAccountCenter();
        waitFor(() -> topScreen().findViewById(R.id.rl2) != null);
        // rl2 on the account centre is the switch-account entry.
        topScreen().findViewById(R.id.rl2).performClick();
        idle();

        // Only Logout is reported, and the token is cleared.
        assertEquals("[Logout]", callbacks.toString());
        assertNull(BranelinSDKAccessToken.currentAccessToken());
    }

    @Test
    public void aRealNameSubmittedFromRealNameUIReachesTheServer() throws Exception {
        loginWithDevice();
        baseView.showRealNameView();
        // The real-name form is shown in a dialog, not on the content frame.
        waitFor(() -> latestDialogView(R.id.et_idnum) != null);

        ((EditText) latestDialogView(R.id.et_name)).setText("张三");
        ((EditText) latestDialogView(R.id.et_idnum)).setText("11010519491231002X");
        latestDialogView(R.id.iv_read).performClick();
        latestDialogView(R.id.btn_confirm_realName).performClick();
        // A second dialog holding btn_confirm_lower follows the submit; confirming it ends in
        // LoginSuccess.
        waitFor(() -> latestDialogView(R.id.btn_confirm_lower) != null);
        latestDialogView(R.id.btn_confirm_lower).performClick();
        waitFor(() -> callbacks.contains("LoginSuccess"));

        Map<?, ?> accounts = (Map<?, ?>) server.state().get(RealNameRoutes.ACCOUNTS);
        assertNotNull(accounts);
        // The server's account state holds the submitted ID number.
        assertTrue(accounts.toString(), accounts.toString().contains("11010519491231002X"));
    }

    @Test
    public void theLoginCentreLinksOpenThePagesTheirLabelsName() throws Exception {
        baseView.showLoginView();
        idle();
        // Each tap waits for its label and drains the looper after clicking, so the next label has
        // time to appear.
        tap("账号登录");
        tap("注册账号");
        assertEquals("账号注册", ((TextView) topScreen().findViewById(R.id.chn_title_tv0)).getText().toString());

        baseView.showLoginView();
        idle();
        tap("其他方式登录");
        tap("游客登录"); // consent not yet given: the consent popup
        tap("同意");
        // After consent the same label logs in as a guest.
        tap("游客登录");
        waitFor(() -> callbacks.contains("LoginSuccess"));
        assertNotNull(BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Device));
    }

    @Test
    public void theRecordsPageListsTheDevicesEarlierLoginsAndLogsInAgain() throws Exception {
        loginWithDevice();
        String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        baseView.showAccountCenter();
        waitFor(() -> shown("切换账号") != null);
        // Switching account logs out, leaving the device's earlier login in the records that the
        // login view lists.
        tap("切换账号");
        idle();

        baseView.showLoginView();
        waitFor(() -> shown("选择账号登录") != null);
        assertNotNull(shown("上次登录"));
        // Tapping the guest entry logs in again as the same uid.
        tap("游客");
        waitFor(() -> callbacks.contains("LoginSuccess"));
        assertEquals(uid, BranelinSDKAccessToken.currentAccessToken().getUid());
    }

    @Test
    public void theBuoyShownTwiceInARowIsAddedOnce() throws Exception {
        baseView.showBuoyView();
        // The second call must not add another buoy.
        baseView.showBuoyView();
        idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        int buoys = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Counts content children that hold the buoy's red dot view.
            if (content.getChildAt(i).findViewById(R.id.ui_core_chn_buoy_red_dot) != null) {
                buoys++;
            }
        }
        assertEquals(1, buoys);
    }

    @Test
    public void theGamePluginsUIListenerIsSkippedInABuildWithoutTheCnUI() throws Exception {
        // jsonConfig is a private static field of the other SDKConfigManager; it is read and
        // replaced by reflection with a copy whose game_region is US.
        Field config = com.branelin.sdk.config.SDKConfigManager.class.getDeclaredField("jsonConfig");
        config.setAccessible(true);
        Object saved = config.get(null);
        config.set(null, new JSONObject(saved.toString()).put("game_region", "US"));
        try {
            LifeCycleBridge.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
            GamePlugin.setUIListener();
            // No BaseView exists after setUIListener runs for the US region.
            assertNull(BranelinSDKUIManager.getInstance().getBaseView());
        } finally {
            // Restored in finally since the static field outlives the test.
            config.set(null, saved);
        }
    }

    // ---- helpers ----

    /** The shown text view with this label, on the screen added last that shows one. */
    private TextView shown(String label) {
        // Searches from the last added child backwards so the newest screen wins;
        // findViewsWithText matches substrings case-insensitively, so each hit must also be shown
        // and equal the label exactly.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            content.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown() && label.equals(((TextView) view).getText().toString())) {
                    return (TextView) view;
                }
            }
        }
        return null;
    }

    /** Taps the label as a user would: the clickable view (or list row) that holds it. */
    private void tap(String label) throws InterruptedException {
        waitFor(() -> shown(label) != null);
        View view = shown(label);
        // Climbs parents until a clickable view or a direct child of an AdapterView; list rows get
        // performItemClick instead, since their clicks go through the list.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        idle();
    }

    private void loginWithDevice() throws InterruptedException {
        // Logs in with the device account and waits for the login result through
        // SdkTestSupport.call.
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
    }

    /** The screen added last on the activity's content frame (not the loading mask or uid tag). */
    private View topScreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A child counts as a screen if it holds a phone field, a code field or the account
        // centre's rl2; if none does, the content frame itself is returned.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child.findViewById(R.id.edittext0) != null || child.findViewById(R.id.et0) != null
                    || child.findViewById(R.id.rl2) != null) {
                return child;
            }
        }
        return content;
    }

    private View latestDialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when no dialog has been shown or the latest one is no longer showing.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's R.id.text view; null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of draining the main looper with 20 ms pauses, about 200 ms, so work posted
        // from other threads has time to land and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
