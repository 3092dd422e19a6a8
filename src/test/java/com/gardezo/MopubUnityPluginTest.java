package com.gardezo;

import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.BraneLinSDK;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.LoginRoutes;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Unity door to the SDK, as the engine calls it from the Unity game's activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class MopubUnityPluginTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // the shipped online params choose GroMore for the rewarded videos
        server = startServer(null);
        // The message record is static, so it outlives a test. Clearing it here makes get(0) below
        // refer to this test's first message.
        UnityPlayer.clearSentMessages();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAndRewardedVideoAnswerUnity() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        MopubUnityPlugin.init("3");

        // The first message after init must be the init answer: sent to the MopubManager object,
        // with the method sdkInitSuccess and the text "success".
        waitFor(() -> !UnityPlayer.getSentMessages().isEmpty());
        UnityPlayer.Message answer = UnityPlayer.getSentMessages().get(0);
        assertEquals("MopubManager", answer.gameObject);
        assertEquals(answer.toString(), "sdkInitSuccess", answer.method);
        assertEquals("success", answer.message);

        waitFor(() -> BraneLinSDK.hasRewardedVideo("level_end"));
        BraneLinSDK.showVideoAd("level_end");
        // The test waits on the disappear callback and then asserts that appear and finish-play
        // were also sent.
        waitFor(() -> methods().contains("rewardedVideoDidDisappear"));
        assertTrue(methods().toString(), methods().contains("rewardedVideoDidAppear"));
        assertTrue(methods().toString(), methods().contains("rewardedVideoDidFinishPlay"));
    }

    @Test
    public void mobileLoginWithACountryCodeAnswersUnity() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        MopubUnityPlugin.init("3");
        waitFor(() -> methods().contains("sdkInitSuccess"));

        String phone = "13800000003";
        MopubUnityPlugin.fetchMobileAuthCode(phone);
        waitFor(() -> methods().contains("fetchMobileAuthCodeSuccess"));
        MopubUnityPlugin.loginWithMobile("86", phone, LoginRoutes.lastCode(server, "MOBILE", phone));
        // The wait ends on either outcome, so a failed login shows up in the assertion message
        // instead of as a timeout.
        waitFor(() -> methods().contains("sdkLoginMobileSuccess") || methods().contains("sdkLoginMobileFailed"));
        assertTrue(methods().toString(), methods().contains("sdkLoginMobileSuccess"));
    }

    /**
     * Only the method names, in the order they were sent, for checks that ignore the payloads.
     */
    private static List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.getSentMessages()) {
            methods.add(m.method);
        }
        return methods;
    }
}
