/*
 * Exercises sharing to other apps, cloud save, redeem codes, the game's analytics events and the
 * purchase event retry queue through the SDK's public calls under Robolectric, against a test
 * server started in setUp. Share tests install the target app packages, then check the intent the
 * SDK started and the answer its callback gives. The purchase-event tests hook MarketManager's
 * payment-id listener to see which ids leave the queue, and read CommonEventManager's private
 * retryIndex by reflection. The helpers at the end turn each callback style into a string or
 * object in an AtomicReference that waitFor polls.
 */
package com.branelin.sdk.social;

import static com.branelin.testing.SdkTestSupport.call;
import static com.branelin.testing.SdkTestSupport.posted;
import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branelin.addition_event.CommonEventManager;
import com.branelin.addition_event.MarketManager;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.example.ExampleActivity;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.redeem.RedeemManager;
import com.branelin.sdk.social.share.ShareMessageObject;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.ShareRoutes;
import com.branelin.testing.SdkTestSupport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Share, cloud save, redeem codes, the game's events and the purchase event queue, as a game
 * reaches them after SDKInit, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ShareJobsTest {

    private SdkServer server;
    private ActivityController<ExampleActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // No Google Play services here: the advertising id service does not bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        server = startServer(null);
        // The controller is kept so a test can pause and resume the game's activity.
        controller = startSdk();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The listener is set through a static method, so clearing it stops one test's list from
        // collecting ids during a later test.
        MarketManager.setOnPaymentIdOpListener(null);
        server.stop();
    }

    @Test
    public void weChatImageShareReachesWeChatAndAnswersSuccess() throws Exception {
        // Installs the com.tencent.mm package with the WeChat certificate from the test support
        // class, so the SDK finds WeChat on the device.
        SdkTestSupport.installApp(activity, "com.tencent.mm", SdkTestSupport.WECHAT_CERT);
        // A four-byte temp file is enough, because only its path is checked in the request sent to
        // WeChat.
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        BranelinSDKWeChatShareData.ImageObject imageObject = new BranelinSDKWeChatShareData.ImageObject();
        imageObject.setImagePath(image.getAbsolutePath());
        AtomicReference<String> answer = new AtomicReference<>();

        BranelinSDKCore.getInstance().openShareToWeChat(activity, "main", new BranelinSDKWeChatShareData(
                BranelinSDKInviteShareActivityBean.ActivityType.share, "Join me", "A fine game", "",
                BranelinSDKBaseShareData.MediaType.Image, imageObject, BranelinSDKBaseShareData.ShareScene.Timeline), callback(answer));

        // No wait is needed: the test expects the SDK to start WeChat's activity during
        // openShareToWeChat. The request is rebuilt from the intent extras to check its scene and
        // image path.
        Intent toWeChat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("nothing reached WeChat", toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(image.getAbsolutePath(), ((WXImageObject) req.message.mediaObject).imagePath);

        // Pausing and resuming plays the player returning from WeChat; the answer is awaited only
        // after this.
        controller.pause().resume();
        waitFor(() -> answer.get() != null);
        assertEquals("success", answer.get());
    }

    @Test
    public void weiboShareAnswersTheGame() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        ShareMessageObject message = new ShareMessageObject();
        message.setEntrance("main");

        BranelinSDKCore.getInstance().openShareWeibo(activity, coreCallback(answer), message);

        // Weibo's SDK registered the app and checked for its app, which this device lacks
        assertEquals("error 105001", answer.get());
    }

    @Test
    public void xiaohongshuShareHandsTheNoteOverAndAnswersSuccess() throws Exception {
        SdkTestSupport.installApp(activity, "com.xingin.xhs", null);
        // The storage permissions are granted before the share, and the temp image path is put in
        // the note's image list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareMessageObject note = new ShareMessageObject();
        note.setEntrance("main");
        note.setImageUrlList(Collections.singletonList(File.createTempFile("share", ".png").getAbsolutePath()));
        AtomicReference<String> answer = new AtomicReference<>();

        BranelinSDKCore.getInstance().openShareXHS(activity, note, coreCallback(answer));

        Intent toXhs = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("nothing reached Xiaohongshu", toXhs);
        assertEquals("com.xingin.xhs", toXhs.getPackage());
        assertEquals("Join me", toXhs.getStringExtra("title"));
        waitFor(() -> answer.get() != null);
        assertEquals("success", answer.get());
    }

    @Test
    public void cloudSaveIsThePlayersOwn() throws Exception {
        BranelinSDKLoginManager login = BranelinSDKLoginManager.getInstance();
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithDevice(activity, new LoginWithDeviceRequest(), cb));
        // Saves slot-1 at version 3 for the device player, then reads it back and parses the
        // returned JSON string.
        call(cb -> BranelinSDKCore.getInstance().saveCloudFile("slot-1", 3, "{\"stage\":7}", cb));
        JSONObject file = new JSONObject(SdkTestSupport.<String>call(cb -> BranelinSDKCore.getInstance().getCloudFile("slot-1", cb)));
        assertEquals("{\"stage\":7}", file.getString("fileData"));
        assertEquals(3, file.getInt("fileVersion"));

        // another player of the game has no such file
        SdkTestSupport.<BranelinSDKLoginResult>call(cb -> login.loginWithVisitor(activity, new LoginWithVisitorRequest(), cb));
        assertEquals(5050, SdkTestSupport.<String>fail(cb -> BranelinSDKCore.getInstance().getCloudFile("slot-1", cb)).getDomainCode());
    }

    @Test
    public void redeemCodeGivesItsRewardAndAnUnknownCodeFails() throws Exception {
        // Registers GIFT-100 on the server with a reward of 100 gems; the reward comes back to the
        // listener as a JSON string.
        ShareRoutes.addRedeemCode(server, "GIFT-100", new JSONObject().put("gems", 100), 5);

        AtomicReference<Object> reward = new AtomicReference<>();
        BranelinSDKCore.getInstance().getRedeemData("GIFT-100", redeemAnswer(reward));
        waitFor(() -> reward.get() != null);
        assertEquals(100, new JSONObject((String) reward.get()).getInt("gems"));

        AtomicReference<Object> refused = new AtomicReference<>();
        BranelinSDKCore.getInstance().getRedeemData("NO-SUCH-CODE", redeemAnswer(refused));
        waitFor(() -> refused.get() != null);
        // The failure message prints whatever arrived, which helps when a string came back instead
        // of an error.
        assertTrue(String.valueOf(refused.get()), refused.get() instanceof BranelinSDKError);
        assertEquals(5070, ((BranelinSDKError) refused.get()).getDomainCode());
    }

    @Test
    public void playerInfoAndCustomEventReachTheAnalyticsPost() throws Exception {
        BranelinSDKEvents.logPlayerInfo("role-7", "Hero", 12, "Server One", "s1");
        Map<String, String> params = new HashMap<>();
        params.put("shop", "gems");
        BranelinSDKEvents.logCustomEvent("open_shop", params);

        // The level passed as the int 12 reaches the server as the string "12".
        waitFor(() -> posted(server, "playerInfoUpload") != null && posted(server, "open_shop") != null);
        JSONObject player = posted(server, "playerInfoUpload").getJSONObject("params");
        assertEquals("role-7", player.getString("characterID"));
        assertEquals("Hero", player.getString("characterName"));
        assertEquals("12", player.getString("characterLevel"));
        assertEquals("s1", player.getString("serverID"));
        assertEquals("Server One", player.getString("serverName"));
        assertEquals("gems", posted(server, "open_shop").getJSONObject("params").getString("shop"));
    }

    @Test
    public void purchaseEventQueueRetriesAfterAFailure() throws Exception {
        final List<String> removed = removedPaymentIds();
        // Port 1 on the loopback address is used as an unreachable host for the first attempt.
        BranelinSDKCore.getInstance().setAttHost("http://127.0.0.1:1");
        CommonEventManager.checkPurchaseEvent("PM-42");

        // First try after 2 s: the host is down, so the id stays queued and a retry is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // retryIndex reaching 2 while removed stays empty shows the id was kept and a retry was
        // set.
        waitFor(() -> retryIndex() == 2);
        assertEquals(2, retryIndex());
        assertTrue(removed.isEmpty());

        // The retry 5 s later reaches the server and the id leaves the queue.
        BranelinSDKCore.getInstance().setAttHost(server.getBaseUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !removed.isEmpty());
        assertEquals(Collections.singletonList("PM-42"), removed);
    }

    @Test
    public void aPurchaseEventWhoseDataCannotBeReadDoesNotHoldBackTheNext() throws Exception {
        final List<String> removed = removedPaymentIds();
        // the server's events for PM-1 and PM-3 lack all but their item type
        server.method("dryRunPayEvent", request -> {
            try {
                String paymentId = request.params().optString("paymentId");
                return "PM-1".equals(paymentId) || "PM-3".equals(paymentId) ? new JSONObject().put("itemType", "gems") : null;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        CommonEventManager.checkPurchaseEvent("PM-1");
        CommonEventManager.checkPurchaseEvent("PM-2");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> removed.size() == 2);
        // Both ids leave the queue in the order they were added, even though PM-1's event data
        // could not be read.
        assertEquals(Arrays.asList("PM-1", "PM-2"), removed);

        // the Baidu channel's own queue
        SDKConfigManager.setJodoChannel("BAIDU_CN");
        try {
            MarketManager.checkPurchaseEvent("PM-3");
            MarketManager.checkPurchaseEvent("PM-4");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> removed.size() == 4);
            assertEquals(Arrays.asList("PM-1", "PM-2", "PM-3", "PM-4"), removed);
        } finally {
            SDKConfigManager.setJodoChannel(null);
        }
    }

    // ---- helpers ----

    /** The payment ids the purchase event queue lets go, in order. */
    private static List<String> removedPaymentIds() {
        // The list is synchronized because the test thread reads it while the queue may add ids
        // from another thread.
        final List<String> removed = Collections.synchronizedList(new ArrayList<String>());
        MarketManager.setOnPaymentIdOpListener(new MarketManager.OnPaymentIdOpListener() {
            @Override
            public void onAddPaymentId(String paymentId) {
            }

            @Override
            public void onRemovePaymentId(String paymentId) {
                removed.add(paymentId);
            }
        });
        return removed;
    }

    private static int retryIndex() {
        try {
            Field field = CommonEventManager.class.getDeclaredField("retryIndex");
            field.setAccessible(true);
            // retryIndex is a static field, so it is read with a null target.
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * success stores the result's string form; failure stores "error " followed by the error's
     * string form.
     */
    private static <T> BranelinSDKCallback<T> callback(final AtomicReference<String> answer) {
        return new BranelinSDKCallback<T>() {
            @Override
            public void success(T result) {
                answer.set(String.valueOf(result));
            }

            @Override
            public void failure(BranelinSDKError error) {
                answer.set("error " + error);
            }
        };
    }

    /**
     * success ignores the result text and stores "success". failure keeps only the domain code,
     * giving strings such as "error 105001".
     */
    private static BranelinCoreCallback<String> coreCallback(final AtomicReference<String> answer) {
        return new BranelinCoreCallback<String>() {
            @Override
            public void success(String result) {
                answer.set("success");
            }

            @Override
            public void failure(BranelinCoreError error) {
                answer.set("error " + error.getDomainCode());
            }
        };
    }

    /**
     * Stores either the result string or the error object, so callers tell them apart with
     * instanceof.
     */
    private static RedeemManager.RedeemListener redeemAnswer(final AtomicReference<Object> answer) {
        return new RedeemManager.RedeemListener() {
            @Override
            public void onSuccessful(String result) {
                answer.set(result);
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                answer.set(error);
            }
        };
    }
}
