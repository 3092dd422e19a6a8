package com.ralradex.push.core;

import static com.branelin.testing.SdkTestSupport.setStatic;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.branelin.server.SdkServer;
import com.branelin.server.routes.NoticeRoutes;
import com.ralradex.push.core.internal.DefaultPushReceiver;
import com.ralradex.push.core.internal.MainPushManager;
import com.ralradex.push.core.main.PushCoreInitProvider;
import com.ralradex.push.core.main.PushReceiveActivity;
import com.ralradex.push.core.network.PushUrlManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.service.IPushCoreInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.io.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Queue;

/** Push registration after login, the alias, and a notification click, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String ACTION = "com.ralradex.push.intent.RECEIVE_MESSAGE";

    /** A push platform as its vendor library brings it (listed in META-INF/services): registers at once. */
    public static class FakePlatform extends BaseJodoPushProvider {
        @Override
        public String getPlatformName() {
            return "fake";
        }

        @Override
        public void register(Context context, JodoPushRegisterType type, Map<String, String> params) {
            JodoPushHandler.getInstance().getPushReceiver().onRegisterSucceed(context, new JodoPushPlatform("fake", "reg-42"));
        }
    }

    /** The game's receiver of push messages. */
    public static class GameReceiver extends JodoPushMessageReceiver {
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

    @Test
    public void pushInitRegistersTheDeviceAndAClickReachesTheGamesReceiver() throws Exception {
        // push init runs once per process; this test starts from a process that has not run it
        setStatic(MainPushManager.class, "sdkInitialized", false);
        setStatic(DefaultPushReceiver.class, "platform", null);
        SdkServer server = new SdkServer().start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            ApplicationContextHolder.set(app);
            // nor holds the aliases earlier tests' logins queued while push was not initialised
            Field pendingAliases = MainPushManager.class.getDeclaredField("pendingAliases");
            pendingAliases.setAccessible(true);
            ((Queue<?>) pendingAliases.get(MainPushManager.getInstance())).clear();
            PushUrlManager.setSdkHost(server.getBaseUrl());
            Bundle metaData = new Bundle();
            metaData.putString("JODO_APPID", "push-app-1");
            metaData.putString("JODO_APPSECRET", "push-secret");
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
            PushCoreInitProvider.initService(app);

            // what the SDK does after a login: the alias, then the init
            IPushCoreInitProviderService push = ServiceManager.getInstance().getService(IPushCoreInitProviderService.class);
            push.updateAlias("uid-7");
            push.initPush(app, "10001", "puid-1");
            final JSONObject[] device = new JSONObject[1];
            waitFor(() -> {
                String deviceId = PreferencesUtil.getString(app, "jodo_push_device_id");
                device[0] = (JSONObject) server.state().get(NoticeRoutes.PUSH_DEVICE + deviceId);
                return device[0] != null && device[0].has("alias");
            });
            assertNotNull(device[0]);
            assertEquals("reg-42", device[0].getString("regId"));
            assertEquals("fake", device[0].getString("platform"));
            assertEquals("10001", device[0].getString("cgi"));
            assertEquals("puid-1", device[0].getString("openDeviceId"));
            assertEquals("uid-7", device[0].getString("alias"));

            // the game declares its receiver; then the user clicks a notification
            ComponentName receiver = new ComponentName(app, GameReceiver.class);
            shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
            shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(ACTION));
            app.registerReceiver(new GameReceiver(), new IntentFilter(ACTION));
            GameReceiver.clicked = null;
            Robolectric.buildActivity(PushReceiveActivity.class, new Intent(app, PushReceiveActivity.class)
                    .putExtra("platform", "fake").putExtra("payload", "{\"page\":\"shop\"}").putExtra("task_id", "t-9")).setup();
            waitFor(() -> GameReceiver.clicked != null);
            assertNotNull(GameReceiver.clicked);
            assertEquals("{\"page\":\"shop\"}", GameReceiver.clicked.getPayload());
            assertEquals("t-9", GameReceiver.clicked.getTaskId());
        } finally {
            server.stop();
        }
    }
}
