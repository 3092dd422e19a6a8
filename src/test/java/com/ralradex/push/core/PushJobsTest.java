package com.ralradex.push.core;

import static com.branelin.testing.SdkTestSupport.call;
import static com.branelin.testing.SdkTestSupport.setStatic;
import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.NoticeRoutes;
import com.branelin.testing.SdkTestSupport;
import com.ralradex.push.core.internal.DefaultPushReceiver;
import com.ralradex.push.core.internal.MainPushManager;
import com.ralradex.push.core.main.PushReceiveActivity;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Push registration after a login (and the game's push init callback), a notification click and a friend push, from the example start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class PushJobsTest {

    /**
     * The broadcast action for which the click test declares and registers the game's receiver.
     */
    private static final String ACTION = "com.ralradex.push.intent.RECEIVE_MESSAGE";

    private SdkServer server;

    /** The game's receiver of push messages. */
    public static class GameReceiver extends JodoPushMessageReceiver {
        /**
         * Static so that the test can read what the receiver got. The click test sets it to null
         * before the tap.
         */
        static JodoPushMessage clicked;

        @Override
        public boolean onNotificationClick(Context context, JodoPushMessage message) {
            clicked = message;
            return true;
        }

        @Override
        public void onPassThroughMessageArrived(Context context, JodoPushMessage message) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Push init runs once a process (one platform answer, one server init) and the game hears it
     * once: each test starts before all of them. */
    private static List<String> resetPushInit(Activity activity) throws Exception {
        // Clears three markers: MainPushManager's init flag, DefaultPushReceiver's platform, and
        // the push manager's flag that the game has already been answered. The last is an instance
        // field, so it is reset on the singleton through reflection.
        setStatic(MainPushManager.class, "sdkInitialized", false);
        setStatic(DefaultPushReceiver.class, "platform", null);
        Field heard = BranelinSDKPushManager.class.getDeclaredField("hadInitCallback");
        heard.setAccessible(true);
        heard.setBoolean(BranelinSDKPushManager.getInstance(), false);
        final List<String> answers = new CopyOnWriteArrayList<>();
        // Each answer is recorded either as the token or as "fail" plus the client code and
        // domain, so a test can compare the whole list with a single expected entry.
        BranelinSDKPushManager.getInstance().setOnPushInitCallback(activity, new BranelinSDKPushManager.OnPushInitCallback() {
            @Override
            public void onSuccess(String token) {
                answers.add(token);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                answers.add("fail " + error.getClientCode() + " " + error.getErrorDomain());
            }
        });
        return answers;
    }

    @Test
    public void loginRegistersTheDeviceAndAnswersTheGame() throws Exception {
        Activity activity = startSdk().get();
        List<String> answers = resetPushInit(activity);
        JodoPushClient.setTags(Collections.singleton("vip"));
        // The uid from this device login is later expected as the alias of the registered device.
        BranelinSDKLoginResult login = call(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), cb));

        final JSONObject[] device = new JSONObject[1];
        // The wait re-reads the stored device on every pass. It ends only when alias, tags and
        // passThroughRegId are all present, not as soon as the device exists.
        waitFor(() -> {
            // The key is the route prefix plus the device id the SDK saved in its preferences, so
            // this reads the device the SDK registered.
            device[0] = (JSONObject) server.state().get(NoticeRoutes.PUSH_DEVICE + PreferencesUtil.getString(activity, "jodo_push_device_id"));
            return device[0] != null && device[0].has("alias") && device[0].has("tags") && device[0].has("passThroughRegId");
        });
        assertEquals("huawei", device[0].getString("platform"));
        assertEquals(login.getAccessToken().getUid(), device[0].getString("alias"));
        // The tag set before the login is stored as the string form of that set.
        assertEquals("[vip]", device[0].getString("tags"));
        assertEquals("self", device[0].getString("passThroughPlatform"));
        // The game is answered exactly once, and the token it gets is that same device id.
        assertEquals(Collections.singletonList(PreferencesUtil.getString(activity, "jodo_push_device_id")), answers);
    }

    @Test
    public void aRefusedPushInitAnswersTheGameWithTheError() throws Exception {
        Activity activity = startSdk().get();
        List<String> answers = resetPushInit(activity);
        // The app's Authorization header is saved and put back in the finally block, because
        // HeaderManager is a shared singleton that later requests also use.
        String appAuthorization = HeaderManager.getInstance().getHeadersMap().get("Authorization");
        // the push server wants the app's id and secret for init
        HeaderManager.getInstance().putHeader("Authorization", "Bearer none");
        try {
            // The login itself must still succeed; only push init is refused.
            SdkTestSupport.<BranelinSDKLoginResult>call(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
            // Waits for the push init answer, not for a stored device.
            waitFor(() -> !answers.isEmpty());
        } finally {
            HeaderManager.getInstance().putHeader("Authorization", appAuthorization);
        }
        // Exactly one answer is expected: a failure with the expected client code in the SDK
        // client domain.
        assertEquals(Collections.singletonList("fail 1006 " + BranelinSDKError.BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKClient), answers);
    }

    @Test
    public void aNotificationClickReachesTheGamesReceiver() throws Exception {
        // the game declares its receiver; then the user clicks a notification
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is both declared to the package manager, with a filter for the action, and
        // registered at runtime with the same filter.
        ComponentName receiver = new ComponentName(app, GameReceiver.class);
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ACTION));
        app.registerReceiver(new GameReceiver(), new IntentFilter(ACTION));
        GameReceiver.clicked = null;
        // Starting PushReceiveActivity with platform, payload and task id extras plays the user's
        // tap on a notification. The game's receiver must get the payload and task id back
        // unchanged.
        Robolectric.buildActivity(PushReceiveActivity.class, new Intent(app, PushReceiveActivity.class)
                .putExtra("platform", "huawei").putExtra("payload", "{\"page\":\"shop\"}").putExtra("task_id", "t-9")).setup();
        waitFor(() -> GameReceiver.clicked != null);
        assertEquals("{\"page\":\"shop\"}", GameReceiver.clicked.getPayload());
        assertEquals("t-9", GameReceiver.clicked.getTaskId());
    }

    @Test
    public void friendPushReachesTheServer() throws Exception {
        startSdk();
        final String[] pushId = new String[1];
        // The success callback gives the id under which the server stored the push.
        BranelinSDKPushManager.getInstance().friendPush(Arrays.asList("100000001", "100000002"), "Come back", "Your crops are ready",
                new BranelinCoreCallback<String>() {
                    @Override
                    public void success(String id) {
                        pushId[0] = id;
                    }

                    @Override
                    public void failure(BranelinCoreError error) {
                        // A failure also fills the slot, which ends the wait. The lookup below
                        // then fails with the error text as its message.
                        pushId[0] = "failure: " + error;
                    }
                });
        waitFor(() -> pushId[0] != null);
        // The stored push is keyed by the friend-push prefix plus the returned id.
        JSONObject push = (JSONObject) server.state().get(NoticeRoutes.FRIEND_PUSH + pushId[0]);
        assertNotNull(pushId[0], push);
        // The uids are compared as a JSON array string, so their order counts.
        assertEquals("[\"100000001\",\"100000002\"]", push.getJSONArray("uids").toString());
        assertEquals("Your crops are ready", push.getString("content"));
    }
}
