package com.gardezo;

import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.BraneLinSDK;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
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
        // online params whose sdk_params choose GroMore for the rewarded videos
        JSONObject gromore = new JSONObject().put("type", "gromore").put("appId", "app-g")
                .put("rewarded_placementId", "rv-g").put("banner_placementId", "").put("inter_placementId", "").put("ratio", "100");
        JSONArray adMediation = new JSONArray().put(new JSONObject().put("channel", "CHN").put("appVerMediation",
                new JSONArray().put(new JSONObject().put("appVer", "").put("mediation", new JSONArray().put(gromore)))));
        JSONObject onlineParams = new JSONObject().put("sdk_params", new JSONObject().put("adMediation", adMediation.toString()));
        server = startServer(request -> onlineParams);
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

        waitFor(() -> !UnityPlayer.getSentMessages().isEmpty());
        UnityPlayer.Message answer = UnityPlayer.getSentMessages().get(0);
        assertEquals("MopubManager", answer.gameObject);
        assertEquals(answer.toString(), "sdkInitSuccess", answer.method);
        assertEquals("success", answer.message);

        waitFor(() -> BraneLinSDK.hasRewardedVideo("level_end"));
        BraneLinSDK.showVideoAd("level_end");
        waitFor(() -> methods().contains("rewardedVideoDidDisappear"));
        assertTrue(methods().toString(), methods().contains("rewardedVideoDidAppear"));
        assertTrue(methods().toString(), methods().contains("rewardedVideoDidFinishPlay"));
    }

    private static List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.getSentMessages()) {
            methods.add(m.method);
        }
        return methods;
    }
}
