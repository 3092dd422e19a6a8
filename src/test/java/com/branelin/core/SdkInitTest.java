/*
 * Runs the SDK's start-up inside Robolectric with the example application, against a local
 * SdkServer started before each test and stopped after it. The tests reach BranelinSDKCore.SDKInit
 * directly or through startSdk. They check what the server's answer leaves in the core and in
 * OnlineParams, the error for a config file with no publisher entry, and that a second init does
 * not repeat app init. Further tests cover the minute clock tick, event-SDK init and registration
 * around a device login, and what reaches TDAnalytics. Tests that swap static state or services
 * put the old value back in finally blocks.
 */
package com.branelin.core;

import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branelin.addition_event.CommonEventManager;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;
import com.branelin.sdk.service.TimeManager;
import com.branelin.server.ServerRequest;
import com.branelin.server.routes.ShareRoutes;
import com.branelin.testing.SdkTestSupport;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.ServiceManager;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's start, as the example game runs it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SdkInitTest {

    /**
     * Reassigned by the event-SDK test, so tearDown stops whichever server is current.
     */
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // online params of this game, answered from what the request says about the game
        server = startServer(new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                try {
                    // The game field echoes the request's game-id header, so the first test's
                    // check for "10001" shows which game id the SDK sent.
                    return new JSONObject()
                            .put("region", "CN")
                            .put("ip", "10.0.0.8")
                            .put("timestamp", "1700000000000")
                            .put("game", request.header("game-id"))
                            .put("open_params", new JSONObject().put("customer_system_enable", true));
                } catch (Exception e) {
                    // JSONObject.put declares the checked JSONException, which this handle cannot
                    // throw, so it is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFromExampleGameSucceedsWithOnlineParams() throws Exception {
        // startSdk runs the example game's init against the reply built in setUp.
        startSdk();

        assertTrue(BranelinSDKCore.getInstance().isHasInit());
        JSONObject root = OnlineParams.getInstance().getRootJson();
        assertEquals("10001", root.optString("game"));
        // Region, ip and timestamp come straight from the handler's reply.
        assertEquals("CN", BranelinSDKCore.getInstance().getRegion());
        assertEquals("10.0.0.8", BranelinSDKCore.getInstance().getIp());
        assertEquals("1700000000000", BranelinSDKCore.getInstance().getTimestamp());
    }

    @Test
    public void configFileWithoutPublisherEndsIn10022() throws Exception {
        // setup() takes the activity through create, start and resume, so SDKInit gets a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // jsonConfig is a private static field, hence the reflection and the null receiver; the
        // old value is kept for the finally block.
        Field config = com.branelin.sdk.config.SDKConfigManager.class.getDeclaredField("jsonConfig");
        config.setAccessible(true);
        Object saved = config.get(null);
        // Only game_id and distributor are set, with no publisher entry, and the SDK is expected
        // to answer with client code 10022.
        config.set(null, new JSONObject().put("game_id", "10001").put("distributor", "CHN_ANDROID"));
        try {
            final BranelinSDKError[] error = new BranelinSDKError[1];
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), new BranelinSDKCallback<BranelinSDKInitResult>() {
                public void success(BranelinSDKInitResult result) {
                }

                public void failure(BranelinSDKError e) {
                    error[0] = e;
                }
            });
            waitFor(() -> error[0] != null);
            assertNotNull(error[0]);
            assertEquals(10022, error[0].getClientCode());
            assertEquals("SdkConfigFileError", error[0].getClientMessage());
        } finally {
            // Restored even when an assertion fails, since the static config outlives this test.
            config.set(null, saved);
        }
    }

    @Test
    public void twoInitCallsRunAppInitOnce() throws Exception {
        // CmdAppinit hands the game id ("cgi") to the addition service once per run
        final AtomicInteger appInitRuns = new AtomicInteger();
        // The current service is saved so the finally block can register it again for later tests.
        IAdditionProviderService saved = ServiceManager.getInstance().getService(IAdditionProviderService.class);
        ServiceManager.getInstance().register(IAdditionProviderService.class, (IAdditionProviderService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAdditionProviderService.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only calls whose first argument is a map holding cgi are counted, so
                        // other global-property updates leave the count alone.
                        if (method.getName().equals("setStaticGlobalProperties") && ((Map<?, ?>) args[0]).containsKey("cgi")) {
                            appInitRuns.incrementAndGet();
                        }
                        // A proxy returning null for a primitive boolean would throw
                        // NullPointerException on unboxing, so boolean methods get FALSE and all
                        // others null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final AtomicInteger answers = new AtomicInteger();
            final String[] failure = new String[1];
            BranelinSDKCallback<BranelinSDKInitResult> callback = new BranelinSDKCallback<BranelinSDKInitResult>() {
                public void success(BranelinSDKInitResult result) {
                    answers.incrementAndGet();
                }

                public void failure(BranelinSDKError e) {
                    failure[0] = String.valueOf(e);
                    answers.incrementAndGet();
                }
            };
            // The same callback goes to both calls; each init must answer once, so the wait is for
            // two answers while appInitRuns must stay at one.
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), callback);
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), callback);
            waitFor(() -> answers.get() == 2);
            assertEquals(null, failure[0]);
            assertEquals(2, answers.get());
            assertEquals(1, appInitRuns.get());
        } finally {
            ServiceManager.getInstance().register(IAdditionProviderService.class, saved);
        }
    }

    @Test
    public void appStartTicksTheSdkClockEachMinute() throws Exception {
        final boolean[] ticked = new boolean[1];
        // No startSdk here: the tick receiver must already be registered by the application
        // started under @Config.
        TimeManager.getInstance().registerChangeListener(() -> ticked[0] = true);
        // The first idle runs main-looper work queued during start-up; the idle after the
        // broadcast lets the registered receiver handle it.
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ticked[0]);
    }

    @Test
    public void registrationReachesByteDanceOnceInitStartsTheEventSdks() throws Exception {
        // the event-SDK switches are fetched once a process: this process has not
        SdkTestSupport.setStatic(CommonEventManager.class, "configJson", null);
        // The setUp server is replaced by one that answers every request with sdk_params holding
        // one appId; assigning the field lets tearDown stop the new one.
        server.stop();
        final JSONObject params = new JSONObject().put("sdk_params", new JSONObject()
                .put("toutiaoSDKConfig", new JSONArray().put(new JSONObject().put("appId", "ocean-1"))));
        server = startServer(request -> params);
        // Turns initTouTiaoSDK on for game 10001, so init should start the event SDK with appId
        // ocean-1.
        ShareRoutes.setEventSdkConfig(server, "10001", new JSONObject().put("initTouTiaoSDK", true));
        final Activity activity = startSdk().get();
        // Init alone must log the appId under the AppLog tag before any login.
        waitFor(() -> logged("AppLog", "init appId=ocean-1"));

        // The device login is what must produce the register log for the same appId.
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
        waitFor(() -> logged("AppLog", "register appId=ocean-1"));
    }

    @Test
    public void gameThinkingEventsReachThinkingDataWithGlobalProperties() throws Exception {
        startSdk();
        Map<String, Object> global = new HashMap<>();
        global.put("server", "s1");
        // Global properties are set before the event, so the recorded event should carry them
        // alongside its own.
        BranelinSDKCore.getInstance().setThinkingGlobalProperties(global);
        Map<String, Object> event = new HashMap<>();
        event.put("level", 3);
        BranelinSDKCore.getInstance().logThinkingEvent("level_up", event);

        // Takes the most recent record, expected to be the payload for level_up.
        JSONObject sent = TDAnalytics.records.get(TDAnalytics.records.size() - 1);
        assertEquals("td00000000000001", sent.getString("#app_id"));
        // Event fields sit in the first element of data, with both the global and the event
        // properties under properties.
        JSONObject record = sent.getJSONArray("data").getJSONObject(0);
        assertEquals("level_up", record.getString("#event_name"));
        assertEquals("s1", record.getJSONObject("properties").getString("server"));
        assertEquals(3, record.getJSONObject("properties").getInt("level"));
    }

    /**
     * True as soon as any ShadowLog entry for the tag starts with the prefix; false when the tag
     * has no entries.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
