package com.gardezo;

import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.branelin.BraneLinSDK;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;

import org.cocos2dx.javascript.AppActivity;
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
        // the shipped online params choose GroMore for the rewarded videos
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rewardedVideoAnswersTheCocosListener() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        // Each callback becomes a single string, so the checks below match whole entries. A
        // copy-on-write list lets contains and toString read it while callbacks are still adding.
        BraneLinSDK.setCocosPluginListener((method, params) -> heard.add(method + " " + params));
        Robolectric.buildActivity(AppActivity.class).setup();

        MopubCocosPlugin.init("3");
        waitFor(() -> heard.contains("sdkInitSuccess success"));
        // The video is shown only after the load that follows init has made one ready for this
        // entry.
        waitFor(() -> BraneLinSDK.hasRewardedVideo("level_end"));
        BraneLinSDK.showVideoAd("level_end");
        waitFor(() -> heard.toString().contains("rewardedVideoDidDisappear"));

        // The params are compared as an exact JSON string, so the field order and values must
        // match what the plugin sends, character for character.
        String adInfo = "{\"gameEntry\":\"level_end\",\"adInfo\":{\"networkType\":\"15\",\"placementId\":\"rv-sandbox\",\"adUnitId\":\"rv-sandbox\"}}";
        assertTrue(heard.toString(), heard.contains("rewardedVideoDidAppear " + adInfo));
        assertTrue(heard.toString(), heard.contains("rewardedVideoDidFinishPlay " + adInfo));
        assertTrue(heard.toString(), heard.contains("rewardedVideoDidDisappear " + adInfo));
    }
}
