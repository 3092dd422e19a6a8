/*
 * Drives account services a game reaches after SDKInit and a device login, each test with a fresh
 * local SdkServer and the activity from startSdk. Real-name tests go through the
 * BranelinSDKRealNameManager singleton and check submission, ID checking before sending, the minor
 * heartbeat, and what the analytics event carries. Other tests work the activation-code popup, the
 * customer-service page and the stop-service overlay through their views. Helpers build ID numbers
 * with a valid check character and turn callback calls into waits. tearDown stops the heartbeat
 * and the unread-message polling before stopping the server they talk to.
 */
package com.branelin.sdk;

import static com.branelin.testing.SdkTestSupport.call;
import static com.branelin.testing.SdkTestSupport.posted;
import static com.branelin.testing.SdkTestSupport.setStatic;
import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.customer.CSerJSToAndroid;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.customer.CSerManager;
import com.branelin.sdk.customer.VerticalCSerWebActivity;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;
import com.branelin.server.routes.LoginRoutes;
import com.branelin.server.routes.RealNameRoutes;
import com.valderia.ui.active_code.TestNoticePopup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Real name and anti-addiction, the activation code, customer service and the stop-service
 * overlay, as a game reaches them after SDKInit and a device login, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AccountServicesJobsTest {

    private SdkServer server;
    private Activity activity;
    /**
     * Singleton shared by every real-name test; tearDown closes its prevention heartbeat.
     */
    private final BranelinSDKRealNameManager realName = BranelinSDKRealNameManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // This handler answers with an empty JSON object; tests add routes or server state on top
        // of it.
        server = startServer(request -> new JSONObject());
        // Popups and overlays attach their views to this activity, so tests look them up through
        // it.
        activity = startSdk().get();
    }

    @After
    public void tearDown() {
        // Heartbeat and polling are stopped first so they do not run on against a stopped server
        // or into the next test.
        realName.closePrevention();
        CSerLoopManager.getInstance().stopListen();
        server.stop();
    }

    @Test
    public void adultSubmissionIsVerified() throws Exception {
        login();
        // A fresh device login starts with no real-name data.
        assertEquals(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.NotAuthentication, query().getStatus());

        // as a mobile login leaves it
        realName.phoneNum = "13800000009";
        // idNumber("19900307") gives 110101199003071233, and the birthday 1990-03-07 is expected
        // back from its birth-date digits.
        String idCard = idNumber("19900307");
        BranelinSDKRealNameInfo info = submit("张三", idCard);
        assertEquals(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified, info.getStatus());
        assertEquals("1990-03-07", info.getBirthday());
        assertTrue(realName.getAge() >= 18);
        assertEquals("1990-03-07", query().getBirthday());
        // the analytics event tells the birthday, and neither the ID nor the phone number
        waitFor(() -> posted(server, "realname_auth_succ") != null);
        JSONObject params = posted(server, "realname_auth_succ").getJSONObject("params");
        assertEquals("1990-03-07", params.getString("birthday"));
        for (String personal : new String[]{idCard, "13800000009"}) {
            // The Base64 form is checked too, so an encoded copy of the ID or phone number in the
            // params also fails the test.
            String encoded = Base64.getEncoder().encodeToString(personal.getBytes(StandardCharsets.UTF_8));
            assertFalse(params.toString(), params.toString().contains(personal) || params.toString().contains(encoded));
        }
    }

    @Test
    public void minorHeartbeatStartsAndTheTimeLimitEndsPlay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The heartbeat reports minors' time only after 20:59 local time: make it 22:xx now.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts the local hour at 22: with UTC hour 14 it is (22-14+24)%24 = 8 hours;
        // with UTC hour 23 it is 23 hours, and 23+23 wraps to 22.
        TimeZone.setDefault(new SimpleTimeZone(((22 - utcHour + 24) % 24) * 3600000, "late"));
        try {
            // The server-side minor time limit is set to 100 before login, so the heartbeat runs
            // against it.
            server.state().put(RealNameRoutes.MINOR_LIMIT, 100L);
            login();
            // The birth date is exactly 12 years before today, so getAge must report 12.
            Calendar birth = Calendar.getInstance();
            birth.add(Calendar.YEAR, -12);
            assertEquals(BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.Verified,
                    submit("李四", idNumber(new SimpleDateFormat("yyyyMMdd").format(birth.getTime()))).getStatus());
            assertEquals(12, realName.getAge());

            // openPrevention replaces the heartbeat object, so waiting for a different instance
            // shows it has started.
            Object before = realName.getHeatBeat();
            realName.openPrevention();
            waitFor(() -> realName.getHeatBeat() != before);
            assertEquals(BranelinSDKRealnameHeartBeat.Status.NORMAL, BranelinSDKRealnameHeartBeat.getStatus());

            // Real time passes first; idleFor then moves the main looper's clock 60 seconds so
            // queued heartbeat work runs until online time reaches the limit.
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            waitFor(() -> BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT);
            // Both the static status and the current heartbeat's own status must show
            // ADDICTION_PREVENT.
            assertEquals(BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT, realName.getHeatBeat().getStatus());
            assertTrue(realName.getTotalOnlineTime() >= 100);
        } finally {
            // The default time zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void idNumberFailingItsCheckIsRefusedAndNotSent() throws Exception {
        login();
        final AtomicInteger sent = new AtomicInteger();
        // The submit route counts every call and answers with an error, so any request reaching
        // the server shows up in sent.
        server.route("/addictionPrevent/realname/submit", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                sent.incrementAndGet();
                throw new SdkError(5034, "id card illegal");
            }
        });
        String good = idNumber("19900307");
        // For 110101199003071233 the check character '3' becomes '0'; a check character of '0'
        // would become '1', so the result always differs from the valid one.
        String badCheckDigit = good.substring(0, 17) + (good.charAt(17) == '0' ? '1' : '0');

        AtomicReference<BranelinSDKError> error = new AtomicReference<>();
        realName.realnameAuthentication("张三", badCheckDigit, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                // A success would mean the bad ID was accepted, which fails the test.
                throw new AssertionError("accepted " + info);
            }

            @Override
            public void onFail(BranelinSDKError e) {
                error.set(e);
            }
        });
        waitFor(() -> error.get() != null);
        // Client code 10067 with nothing sent shows the ID is refused before any request.
        assertEquals(10067, error.get().getClientCode());
        assertEquals(0, sent.get());
    }

    @Test
    public void activationCodeAcceptedAndRefused() throws Exception {
        // Registers GOOD-CODE on the server; BAD-CODE is never registered, so it must be refused.
        RealNameRoutes.addActiveCode(server, "GOOD-CODE", "");
        AtomicReference<String> confirmed = new AtomicReference<>();
        // The popup hands the confirmed code to confirmed::set.
        TestNoticePopup popup = new TestNoticePopup(activity, confirmed::set);

        popup.show();
        enterCode("BAD-CODE");
        // The refusal appears as a tip view whose text must be the active-code error string.
        waitFor(() -> activity.findViewById(com.valderia.ui.R.id.tv_tip_content) != null);
        assertEquals(activity.getString(com.valderia.ui.R.string.uicore_active_code_error),
                ((TextView) activity.findViewById(com.valderia.ui.R.id.tv_tip_content)).getText().toString());
        // btn_back closes the tip, and idling lets that run before the next code is entered.
        activity.findViewById(com.valderia.ui.R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        enterCode("GOOD-CODE");
        // Acceptance shows as the code field gone while a confirm button is present, which is a
        // later screen of the popup.
        waitFor(() -> activity.findViewById(com.valderia.ui.R.id.edit_active_code) == null
                && activity.findViewById(com.valderia.ui.R.id.btn_confirm) != null);
        activity.findViewById(com.valderia.ui.R.id.btn_confirm).performClick();
        waitFor(() -> confirmed.get() != null);
        assertEquals("GOOD-CODE", confirmed.get());
    }

    @Test
    public void activationCodeRequestThatCannotBeSentShowsTheNetworkTip() throws Exception {
        TestNoticePopup popup = new TestNoticePopup(activity, code -> { });
        popup.show();
        // The server stops only after the popup is up, so only the code request fails to send.
        server.stop();
        enterCode("ANY-CODE");
        waitFor(() -> activity.findViewById(com.valderia.ui.R.id.tv_tip_content) != null);
        // The tip must show this literal network text, not the code-error string.
        assertEquals("请检查网络",
                ((TextView) activity.findViewById(com.valderia.ui.R.id.tv_tip_content)).getText().toString());
    }

    @Test
    public void customerServiceOpensWithTheSessionAndHearsThePage() throws Exception {
        BranelinSDKLoginResult result = login();
        String token = result.getAccessToken().getSessionToken();
        AtomicReference<Map<String, Integer>> unread = new AtomicReference<>();
        AtomicInteger backToSignIn = new AtomicInteger();
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void deleteAccountSuccess() {
                backToSignIn.incrementAndGet();
            }

            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> unreadMessagesMap) {
                unread.set(unreadMessagesMap);
            }

            @Override
            public void onUnreadMessageNull() {
            }
        });
        // Unread counts are keyed by LoginRoutes.UNREAD plus the uid, so the entry answers only
        // this login's polling.
        server.state().put(LoginRoutes.UNREAD + result.getAccessToken().getUid(), new JSONObject().put("service", 2));
        // starListen polls for unread messages, and the callback must receive the service count of
        // 2.
        CSerLoopManager.getInstance().starListen();
        waitFor(() -> unread.get() != null);
        assertEquals(Integer.valueOf(2), unread.get().get("service"));

        CSerManager.setEnableCustomer(true);
        BranelinSDKCustomerManager.launchCustomer(activity);
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // instead of being lost on a later poll.
        waitFor(() -> {
            if (started.get() == null) {
                started.set(shadowOf(activity).getNextStartedActivity());
            }
            return started.get() != null;
        });
        assertNotNull(started.get());
        assertEquals(VerticalCSerWebActivity.class.getName(), started.get().getComponent().getClassName());

        // The page is built from the captured intent, as the launch made it.
        Activity page = Robolectric.buildActivity(VerticalCSerWebActivity.class, started.get()).setup().get();
        WebView webView = page.findViewById(com.valderia.core.R.id.cus_ser_web_view);
        // The WebView must have loaded the server's base URL.
        assertEquals(server.getBaseUrl(), shadowOf(webView).getLastLoadedUrl());
        CSerJSToAndroid customer = (CSerJSToAndroid) shadowOf(webView).getJavascriptInterface("customer");
        // getSDKInfo answers by evaluating sendSDKInfo(...) in the page, and the session token
        // from login must appear in that script.
        customer.getSDKInfo();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("sendSDKInfo(") && script.contains(token));

        // backToSignIn from the page must reach deleteAccountSuccess exactly once and finish the
        // page.
        customer.sendClientMessage("backToSignIn", "");
        assertEquals(1, backToSignIn.get());
        assertTrue(page.isFinishing());
    }

    @Test
    public void stopServiceOverlayShowsWhenTheServerSaysSo() throws Exception {
        // Clearing the cached manager makes getInstance build a new one that sees the open serve
        // state and this server's stop notice.
        setStatic(ServeStateManager.class, "manager", null);
        ServeStateManager.setOpenServeState(true);
        RealNameRoutes.setServeStopped(server, "Service stopped", "Back at 10:00", "");
        try {
            login();
            // The overlay appears after login with the server's content and hint texts.
            waitFor(() -> activity.findViewById(com.valderia.core.R.id.serve_content) != null);
            assertEquals("Back at 10:00", ((TextView) activity.findViewById(com.valderia.core.R.id.serve_content)).getText().toString());
            assertEquals("Service stopped", ((TextView) activity.findViewById(com.valderia.core.R.id.tv_hint)).getText().toString());
        } finally {
            // Stopping the loop and clearing the manager keep the overlay and its polling out of
            // later tests.
            ServeStateManager.getInstance(activity).stopLoop();
            ServeStateManager.setOpenServeState(false);
            setStatic(ServeStateManager.class, "manager", null);
        }
    }

    // ---- helpers ----

    /** A GB 11643 ID number for a birth date (yyyyMMdd), with its check character. */
    private static String idNumber(String birth) {
        // The fixed prefix 110101 and suffix 123 frame the birth date, giving the 17-digit body.
        String body = "110101" + birth + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // For 19900307 the weighted sum is 174, and 174 % 11 = 9 picks '3', giving
        // 110101199003071233.
        return body + "10X98765432".charAt(sum % 11);
    }

    private void enterCode(String code) throws InterruptedException {
        // Idling first lets the popup's views attach so the lookup finds them; assertNotNull fails
        // plainly if the field is absent.
        shadowOf(Looper.getMainLooper()).idle();
        EditText edit = activity.findViewById(com.valderia.ui.R.id.edit_active_code);
        assertNotNull(edit);
        edit.setText(code);
        activity.findViewById(com.valderia.ui.R.id.btn_confirm).performClick();
    }

    private BranelinSDKLoginResult login() throws InterruptedException {
        // Passes the device-login callback to SdkTestSupport.call and returns the login result it
        // yields.
        return call(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
    }

    private BranelinSDKRealNameInfo query() throws InterruptedException {
        AtomicReference<BranelinSDKRealNameInfo> info = new AtomicReference<>();
        // The callback from answer fills info on success; on failure it throws instead.
        realName.queryRealnameInfo(answer(info));
        waitFor(() -> info.get() != null);
        return info.get();
    }

    private BranelinSDKRealNameInfo submit(String name, String idCard) throws InterruptedException {
        AtomicReference<BranelinSDKRealNameInfo> info = new AtomicReference<>();
        realName.realnameAuthentication(name, idCard, answer(info));
        waitFor(() -> info.get() != null);
        assertNotNull("no answer", info.get());
        return info.get();
    }

    /**
     * Failure throws AssertionError carrying the error text, so a refused call shows its reason.
     */
    private static BranelinSDKRealNameInfoCallback answer(final AtomicReference<BranelinSDKRealNameInfo> info) {
        return new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo result) {
                info.set(result);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                throw new AssertionError(String.valueOf(error));
            }
        };
    }
}
