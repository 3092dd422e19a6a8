/*
 * Runs the example game under Robolectric against a local SdkServer and prints what the SDK
 * answers. First it points each SDK host at the server. It then builds ExampleActivity, whose
 * onCreate starts SDKInit, and polls until init answers. After that it runs a device login the
 * same way and prints the login answer, the online params, the region, the ip and the server time.
 * Both waits idle the main looper, because callbacks posted there run only when the looper is
 * idled.
 */
package com.branelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.server.SdkServer;
import com.ralradex.push.core.network.PushUrlManager;
import com.valderia.core.func.open_params.OnlineParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the example game under Robolectric against the server stand-in and prints what SDKInit
 * answered: mvn -q test -Dtest=ExampleStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        // The server is started before any host is set, because getBaseUrl is read from the
        // running server.
        SdkServer server = new SdkServer().start();
        try {
            // the SDK's hosts, pointed at the stand-in
            BranelinSDKCore core = BranelinSDKCore.getInstance();
            // The hosts must be set before buildActivity, because setup runs onCreate and SDKInit
            // immediately.
            core.setSdkUrl(server.getBaseUrl());
            core.setCustomerUrl(server.getBaseUrl());
            core.setAnalyzeHost(server.getBaseUrl());
            core.setAttHost(server.getBaseUrl());
            PushUrlManager.setSdkHost(server.getBaseUrl());

            // setup() drives create, start and resume, so SDKInit is already running when this
            // returns.
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // One 30000 ms deadline covers both waits: if init takes 20 s, the login gets only the
            // remaining 10 s.
            long end = System.currentTimeMillis() + 30000;
            while (ExampleActivity.initAnswer == null && System.currentTimeMillis() < end) {
                // Idling runs the callbacks posted to the main looper, and the sleep leaves time
                // for the network threads between rounds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("SDKInit answered: " + (ExampleActivity.initAnswer == null ? "nothing within 30 s" : ExampleActivity.initAnswer));

            // the game's login button: a device login
            final String[] login = new String[1];
            // The one-element array lets the anonymous callback store its answer in a local the
            // loop can read.
            BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    login[0] = "uid " + result.getAccessToken().getUid();
                }

                @Override
                public void failure(BranelinSDKError error) {
                    login[0] = "failure: " + error;
                }
            });
            while (login[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Prints null when the login did not answer before the shared deadline.
            System.out.println("device login answered: " + login[0]);
            System.out.println("online params: " + OnlineParams.getInstance().getRootJson());
            System.out.println("region: " + core.getRegion() + ", ip: " + core.getIp() + ", server time: " + core.getTimestamp());
        } finally {
            // The finally block stops the server even when a wait or a print throws.
            server.stop();
        }
    }
}
