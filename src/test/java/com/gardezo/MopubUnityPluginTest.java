package com.gardezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branelin.core.BranelinSDKCore;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdSdkinit;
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

import java.lang.reflect.Field;

/** The Unity door to the SDK, as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class MopubUnityPluginTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        Field hadInit = CmdAppinit.class.getDeclaredField("hadInit");
        hadInit.setAccessible(true);
        hadInit.set(null, false);
        Field hadSdkinit = CmdSdkinit.class.getDeclaredField("hadSdkinit");
        hadSdkinit.setAccessible(true);
        hadSdkinit.set(null, false);
        CmdSdkinit.hadinitSucceed = false;
        server = new SdkServer().start();
        BranelinSDKCore core = BranelinSDKCore.getInstance();
        core.setSdkUrl(server.getBaseUrl());
        core.setCustomerUrl(server.getBaseUrl());
        core.setAnalyzeHost(server.getBaseUrl());
        core.setAttHost(server.getBaseUrl());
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

        long end = System.currentTimeMillis() + 30000;
        while (UnityPlayer.getSentMessages().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        UnityPlayer.Message answer = UnityPlayer.getSentMessages().get(0);
        assertEquals("MopubManager", answer.gameObject);
        assertEquals(answer.toString(), "sdkInitSuccess", answer.method);
        assertEquals("success", answer.message);
    }
}
