package com.gardezo;

import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.plugin.LifeCycleBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Unity door to the SDK, as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class MopubUnityPluginTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(null);
        UnityPlayer.clearSentMessages();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAnswersUnityWithInitResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCycleBridge.mActivity = activity;

        MopubUnityPlugin.init("3");

        waitFor(() -> !UnityPlayer.getSentMessages().isEmpty());
        UnityPlayer.Message answer = UnityPlayer.getSentMessages().get(0);
        assertEquals("MopubManager", answer.gameObject);
        assertEquals(answer.toString(), "sdkInitSuccess", answer.method);
        assertEquals("success", answer.message);
    }
}
