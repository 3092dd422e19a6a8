package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.branelin.server.SdkServer;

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

    @Test
    public void loginBeforeSdkInitFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BranelinSDKError[] error = new BranelinSDKError[1];
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
            public void success(BranelinSDKLoginResult result) {
            }

            public void failure(BranelinSDKError e) {
                error[0] = e;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(error[0]);
        assertEquals(10022, error[0].getClientCode());
    }
}
