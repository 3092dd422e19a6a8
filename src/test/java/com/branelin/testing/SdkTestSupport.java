package com.branelin.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleActivity;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.AnalyticsRoutes;
import com.ralradex.push.core.network.PushUrlManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** What the tests share: a fresh SDK start against the server stand-in, and waiting on the main looper. */
public final class SdkTestSupport {

    /** The certificate WeChat's app is signed with (public), which the WeChat SDK checks. */
    public static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private SdkTestSupport() {
    }

    public interface Check {
        boolean done();
    }

    /** A job that answers through a callback, e.g. {@code cb -> login.logout(activity, cb)}. */
    public interface Job<T> {
        void start(BranelinSDKCallback<T> callback);
    }

    public static final class Answer<T> implements BranelinSDKCallback<T> {
        public volatile boolean done;
        public T value;
        public BranelinSDKError error;

        @Override
        public void success(T result) {
            value = result;
            done = true;
        }

        @Override
        public void failure(BranelinSDKError e) {
            error = e;
            done = true;
        }
    }

    /**
     * Starts the server stand-in (with this online params route, if any) and points the SDK's hosts
     * at it, after resetting the SDK's once-per-process init flags: each test starts from a process
     * that has not run init.
     */
    public static SdkServer startServer(SdkServer.Handler onlineParams) throws Exception {
        setStatic(CmdAppinit.class, "hadInit", false);
        setStatic(CmdSdkinit.class, "hadSdkinit", false);
        CmdSdkinit.hadinitSucceed = false;
        ExampleActivity.initAnswer = null;
        SdkServer server = new SdkServer().start();
        if (onlineParams != null) {
            server.route("/config/getOnlineParam", onlineParams);
        }
        BranelinSDKCore core = BranelinSDKCore.getInstance();
        core.setSdkUrl(server.getBaseUrl());
        core.setCustomerUrl(server.getBaseUrl());
        core.setAnalyzeHost(server.getBaseUrl());
        core.setAttHost(server.getBaseUrl());
        PushUrlManager.setSdkHost(server.getBaseUrl());
        return server;
    }

    /** Starts the example game, whose SDKInit must succeed. */
    public static ActivityController<ExampleActivity> startSdk() throws InterruptedException {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        waitFor(() -> ExampleActivity.initAnswer != null);
        assertEquals("success", ExampleActivity.initAnswer);
        return controller;
    }

    /**
     * Runs the main looper (where answers arrive) until the check holds, at most 30 s; its clock
     * moves on with real time, so delayed posts run too.
     */
    public static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Starts the job and waits for its answer. */
    public static <T> Answer<T> run(Job<T> job) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        job.start(answer);
        waitFor(() -> answer.done);
        return answer;
    }

    /** The job's result; it must not fail. */
    public static <T> T call(Job<T> job) throws InterruptedException {
        Answer<T> answer = run(job);
        assertNull(String.valueOf(answer.error), answer.error);
        return answer.value;
    }

    /** The job's error; it must fail with one. */
    public static <T> BranelinSDKError fail(Job<T> job) throws InterruptedException {
        Answer<T> answer = run(job);
        assertNotNull("expected a failure", answer.error);
        assertFalse(answer.error.getErrorDomain() == null && answer.error.getDomainCode() == 0 && answer.error.getClientCode() == 0);
        return answer.error;
    }

    /** Installs an app of this package, signed with this certificate (hex) when one is given. */
    public static void installApp(Context context, String packageName, String certificate) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        if (certificate != null) {
            app.signatures = new Signature[]{new Signature(certificate)};
        }
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    /** The event of that name among the analytics posts, or null. */
    public static JSONObject posted(SdkServer server, String name) {
        for (JSONObject body : new ArrayList<>(AnalyticsRoutes.events(server))) {
            JSONArray events = body.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null && name.equals(event.optString("event"))) {
                    return event;
                }
            }
        }
        return null;
    }

    public static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
