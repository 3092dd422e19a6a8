package com.gardezo;

import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.branelin.BraneLinSDK;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Cocos door to the SDK, as the engine calls it from the Cocos game's activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class MopubCocosPluginTest {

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardedVideoAnswersTheCocosListener() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        BraneLinSDK.setCocosPluginListener((method, params) -> heard.add(method + " " + params));
        Robolectric.buildActivity(AppActivity.class).setup();

        MopubCocosPlugin.init("3");
        waitFor(() -> heard.contains("sdkInitSuccess success"));
        waitFor(() -> BraneLinSDK.hasRewardedVideo("level_end"));
        BraneLinSDK.showVideoAd("level_end");
        waitFor(() -> heard.toString().contains("rewardedVideoDidDisappear"));

        String adInfo = "{\"gameEntry\":\"level_end\",\"adInfo\":{\"networkType\":\"15\",\"placementId\":\"rv-g\",\"adUnitId\":\"rv-g\"}}";
        assertTrue(heard.toString(), heard.contains("rewardedVideoDidAppear " + adInfo));
        assertTrue(heard.toString(), heard.contains("rewardedVideoDidFinishPlay " + adInfo));
        assertTrue(heard.toString(), heard.contains("rewardedVideoDidDisappear " + adInfo));
    }
}
