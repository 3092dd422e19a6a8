package com.branelin.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.example.ExampleActivity;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.server.SdkServer;
import com.ralradex.push.core.network.PushUrlManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests share: a fresh SDK start against the server stand-in, and waiting on the main looper. */
public final class SdkTestSupport {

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

    public static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
