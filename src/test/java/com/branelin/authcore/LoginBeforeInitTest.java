package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** A game that logs in without having called SDKInit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LoginBeforeInitTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"hadInit"}) {
            Field field = CmdAppinit.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
        Field sdkinit = CmdSdkinit.class.getDeclaredField("hadSdkinit");
        sdkinit.setAccessible(true);
        sdkinit.set(null, false);
        CmdSdkinit.hadinitSucceed = false;
        server = new SdkServer().start();
        BranelinSDKCore.getInstance().setSdkUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The login task (an SdkinitDependentTask) runs the SDK's init itself, then logs in. */
    @Test
    public void loginBeforeSdkInitRunsInitFirst() throws Exception {
        Object[] answer = loginWithDevice();
        assertNotNull(String.valueOf(answer[1]), answer[0]);
        assertTrue(BranelinSDKCore.getInstance().isHasInit());
    }

    /** When that implicit init fails (no online params), the login ends in 10022. */
    @Test
    public void loginBeforeSdkInitFailsWhenInitFails() throws Exception {
        server.route("/config/getOnlineParam", new SdkServer.Handler() {
            public JSONObject handle(ServerRequest request) throws SdkError {
                throw new SdkError(500, "unavailable");
            }
        });
        Object[] answer = loginWithDevice();
        assertNotNull(answer[1]);
        assertEquals(10022, ((BranelinSDKError) answer[1]).getClientCode());
        assertFalse(BranelinSDKCore.getInstance().isHasInit());
    }

    /** Logs in with the device account; answers {result, error}. */
    private Object[] loginWithDevice() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] answer = new Object[2];
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
            public void success(BranelinSDKLoginResult result) {
                answer[0] = result;
            }

            public void failure(BranelinSDKError e) {
                answer[1] = e;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }
}
