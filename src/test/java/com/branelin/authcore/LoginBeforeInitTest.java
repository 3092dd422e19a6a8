/*
 * Robolectric tests of a device login made before the game has initialised the SDK. setUp starts a
 * local server through SdkTestSupport and tearDown stops it. loginWithDevice builds an activity
 * and runs the login through SdkTestSupport.run, which returns an Answer holding either a value or
 * an error. One test expects the login to bring up init by itself; the other makes the
 * online-params route fail and expects both the login and init to fail.
 */
package com.branelin.authcore;

import static com.branelin.testing.SdkTestSupport.run;
import static com.branelin.testing.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;
import com.branelin.testing.SdkTestSupport.Answer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game that logs in without having called SDKInit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class LoginBeforeInitTest {

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(null);
    }

    @After
    public void tearDown() {
        // Stopped after every test, including failing ones, so the next setUp can start its own
        // server.
        server.stop();
    }

    /** The login task (an SdkinitDependentTask) runs the SDK's init itself, then logs in. */
    @Test
    public void loginBeforeSdkInitRunsInitFirst() throws Exception {
        Answer<BranelinSDKLoginResult> answer = loginWithDevice();
        // The error is used as the assertion message, so a failed login shows why it failed.
        assertNotNull(String.valueOf(answer.error), answer.value);
        assertTrue(BranelinSDKCore.getInstance().isHasInit());
    }

    /** When that implicit init fails (no online params), the login ends in 10022. */
    @Test
    public void loginBeforeSdkInitFailsWhenInitFails() throws Exception {
        // Replacing the online-params route with a 500 error makes the init that the login starts
        // on its own fail.
        server.route("/config/getOnlineParam", new SdkServer.Handler() {
            public JSONObject handle(ServerRequest request) throws SdkError {
                throw new SdkError(500, "unavailable");
            }
        });
        Answer<BranelinSDKLoginResult> answer = loginWithDevice();
        assertNotNull(answer.error);
        // The login is expected to end with client code 10022.
        assertEquals(10022, answer.error.getClientCode());
        // A failed implicit init must leave the core marked as not initialised.
        assertFalse(BranelinSDKCore.getInstance().isHasInit());
    }

    /** Logs in with the device account. */
    private Answer<BranelinSDKLoginResult> loginWithDevice() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return run(cb -> BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
    }
}
