/*
 * Drives the announcement and update prompt end to end under Robolectric. setUp starts a local
 * SdkServer whose online-params answer is the mutable onlineParams object, so each test can put an
 * announcement into it before the SDK starts, or can call the announcement service directly with a
 * config string. Tests find the prompt's buttons by id name among the WindowManager's overlay
 * views through waitForView, click them, and check what init, the callbacks or the started intents
 * report. downloadUpdate carries the download path: it queues the update through the service,
 * writes the served file to the DownloadManager request's destination, and hands the completion
 * broadcast to DownLoadCompleteReceiver directly.
 */
package com.valderia.announcement;

import static com.branelin.testing.SdkTestSupport.startSdk;
import static com.branelin.testing.SdkTestSupport.startServer;
import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.branelin.core.BranelinSDKCore;
import com.branelin.example.ExampleActivity;
import com.branelin.example.ExampleApplication;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;
import com.branelin.server.SdkServer;
import com.valderia.announcement.component.DownLoadCompleteReceiver;
import com.valderia.announcement.download.DownLoadWorker;
import com.valderia.announcement.inner.AnnouncementDelegate;
import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The announcement and update prompt, as SDK init runs it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AnnouncementJobsTest {

    /**
     * Replaced inside confirmedUpdateIsAnsweredOnceTheNewVersionStarts, so tearDown stops
     * whichever instance is current.
     */
    private SdkServer server;
    /**
     * The server's handler lambda returns this same object, so puts and removes made after
     * startServer change what later requests get.
     */
    private JSONObject onlineParams;

    @Before
    public void setUp() throws Exception {
        // Region CN is fixed for every test; the timestamp is the current time as a string.
        onlineParams = new JSONObject().put("region", "CN").put("timestamp", String.valueOf(System.currentTimeMillis()));
        server = startServer(request -> onlineParams);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sdkInitShowsUpdateAnnouncementAndClosingItFinishesInit() throws Exception {
        // Put before the activity is built so that SDK init, which the build starts, finds the V2
        // update; cancelable 1, unlike the mandatory update in downloadUpdate.
        onlineParams.put("update_info_v2", announcement(1, "SHOP", null, null));
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        View close = waitForView(activity, "btn_close");

        assertNotNull("the V2 announcement is shown", close);
        // initAnswer is a static on ExampleActivity and stays null while the prompt is open.
        assertNull("init waits for the announcement", ExampleActivity.initAnswer);
        close.performClick();
        // Closing lets init finish, and initAnswer is set asynchronously, hence the wait.
        waitFor(() -> ExampleActivity.initAnswer != null);
        assertEquals("success", ExampleActivity.initAnswer);
    }

    @Test
    public void confirmedUpdateIsAnsweredOnceTheNewVersionStarts() throws Exception {
        // A one-element array so the lambda can count calls.
        final int[] updates = new int[1];
        BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(() -> updates[0]++);
        onlineParams.put("update_info_v2", announcement(1, "SHOP", null, null));
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The update is confirmed first and the prompt closed after, before the restarts below
        // check the success callback.
        waitForView(activity, "btn_update_now").performClick();
        waitForView(activity, "btn_close").performClick();
        waitFor(() -> ExampleActivity.initAnswer != null);

        // Removed so the restarts below see no announcement.
        onlineParams.remove("update_info_v2");
        // Raising the installed versionCode by one makes the app look like the new version at the
        // next SDK start.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode++;
        // Two restarts, each with a fresh server: the count is 1 after the first and still 1 after
        // the second, so the success callback fires once, not on every start.
        for (int start = 0; start < 2; start++) {
            server.stop();
            server = startServer(request -> onlineParams);
            startSdk();
            assertEquals(1, updates[0]);
        }
    }

    @Test
    public void loginNoticeFromOnlineParamsShowsUntilGotIt() throws Exception {
        JSONArray rules = new JSONArray();
        // One display rule per period, each with count 1.
        for (String period : new String[]{"P1D", "P1W", "P30D"}) {
            rules.put(new JSONObject().put("period", period).put("count", 1));
        }
        // imageUrl and jumpUrl are empty strings; the notice is still expected to show its button.
        onlineParams.put("login_notices", new JSONArray().put(new JSONObject().put("uniqueId", "n1").put("method", "IMG")
                .put("langInfo", new JSONObject().put("title", "Welcome").put("imageUrl", "").put("buttonTitle", "Got it").put("jumpUrl", ""))
                .put("displayRules", rules)));
        Activity activity = startSdk().get();
        final boolean[] closed = new boolean[1];
        // The lambda sets closed[0] when the dialog reports being closed.
        BranelinSDKCore.getInstance().openLoginNoticeDialog(activity, () -> closed[0] = true);

        View gotIt = waitForView(activity, "button");
        // Showing the notice alone must not fire the close callback.
        assertFalse(closed[0]);
        gotIt.performClick();
        waitFor(() -> closed[0]);
    }

    @Test
    public void mandatoryUpdateWithRightMd5AsksToInstall() throws Exception {
        byte[] apk = "the new game package".getBytes(StandardCharsets.UTF_8);
        // md5Of gives the lowercase hex digest of exactly the bytes the server will serve, so the
        // check matches.
        Activity activity = downloadUpdate(apk, md5Of(apk));

        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a content URI whose authority is the package name plus
        // .CustomerProvider.
        assertEquals(activity.getPackageName() + ".CustomerProvider", install.getData().getAuthority());
    }

    @Test
    public void mandatoryUpdateWithWrongMd5Fails() throws Exception {
        byte[] apk = "a damaged game package".getBytes(StandardCharsets.UTF_8);
        // A 32-digit hex string that does not match the digest of these bytes.
        Activity activity = downloadUpdate(apk, "0123456789abcdef0123456789abcdef");

        // No intent was started at all, so no install was asked for.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertFalse("the damaged file is deleted",
                new File(AnnouncementDelegate.getInstance().getDownLoadWorkerV2().getDownloadInfo().getFileAbsolutePath()).exists());
    }

    @Test
    public void inactiveGameAnnouncementLetsInitGoOn() throws Exception {
        final boolean[] unRefresh = new boolean[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The announcement sits under inactive_update_info_v2 with display_module GAME; the
        // service is expected to pass it over and answer onAnnouncementUnRefresh.
        JSONObject config = new JSONObject().put("inactive_update_info_v2", announcement(1, "SHOP", null, null).put("display_module", "GAME"));
        announcementService().checkUpdate(activity, config.toString(), new AnnouncementCheckCallback() {
            public void onAnnouncementUnRefresh() {
                unRefresh[0] = true;
            }

            public void onAnnouncementNeedToRefresh() {
            }
        });
        waitFor(() -> unRefresh[0]);
        assertTrue(unRefresh[0]);
    }

    @Test
    public void laterConfigWithoutV1UpdateDoesNotPromptTheOldOne() throws Exception {
        final int[] needToRefresh = new int[1];
        final boolean[] unRefresh = new boolean[1];
        AnnouncementCheckCallback callback = new AnnouncementCheckCallback() {
            public void onAnnouncementUnRefresh() {
                unRefresh[0] = true;
            }

            public void onAnnouncementNeedToRefresh() {
                needToRefresh[0]++;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A V1 update_info block with method SHOP and no V2 key.
        JSONObject config = new JSONObject().put("update_info", new JSONObject().put("method", "SHOP")
                .put("shop_info", new JSONObject().put("url", "https://example.com/game").put("package_name", "com.example.game")));
        announcementService().checkUpdate(activity, config.toString(), callback);
        // The first check prompts exactly once.
        waitFor(() -> needToRefresh[0] == 1);

        // A second check with an empty config; waiting for either callback and then requiring the
        // refresh count to stay 1 shows the earlier V1 update was not kept and prompted again.
        announcementService().checkUpdate(activity, new JSONObject().toString(), callback);
        waitFor(() -> unRefresh[0] || needToRefresh[0] > 1);
        assertEquals("the old V1 update is not prompted again", 1, needToRefresh[0]);
    }

    /**
     * Shows a mandatory download update through the announcement service (as SDK init calls it),
     * clicks update, then plays the system's download service: fetches the file from the server
     * into the download's destination and reports it complete.
     */
    private Activity downloadUpdate(byte[] apk, String md5) throws Exception {
        server.file("/files/game.apk", apk);
        // no ad download is running (Robolectric numbers downloads from 0, where Android starts at 1)
        AnnouncementManager.enqueueId = -1L;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // So canRequestPackageInstalls() answers true when the update goes on to install.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        final boolean[] waiting = new boolean[1];
        JSONObject config = new JSONObject().put("update_info_v2",
                announcement(0, "DOWNLOAD", server.getBaseUrl() + "/files/game.apk", md5));
        announcementService().checkUpdate(activity, config.toString(), new AnnouncementCheckCallback() {
            public void onAnnouncementUnRefresh() {
            }

            public void onAnnouncementNeedToRefresh() {
                waiting[0] = true;
            }
        });
        View update = waitForView(activity, "btn_update_now");
        // By the time the prompt shows, the service has already answered
        // onAnnouncementNeedToRefresh.
        assertTrue("a mandatory update holds init", waiting[0]);
        update.performClick();
        // Runs the main-looper work the click posted, so the worker has enqueued its download
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        DownLoadWorker worker = AnnouncementDelegate.getInstance().getDownLoadWorkerV2();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request recorded under the worker's download id gives the source URL and the
        // destination file.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(worker.getDownloadId()));
        File destination = new File(request.getDestination().getPath());
        // Nothing has really downloaded, so the destination's directory may not exist yet.
        destination.getParentFile().mkdirs();
        InputStream in = new URL(request.getUri().toString()).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies chunks of up to 4096 bytes until read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        FileOutputStream out = new FileOutputStream(destination);
        out.write(bytes.toByteArray());
        out.close();
        // Set before the broadcast so the manager reports this download as successful to anything
        // that queries it.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the same id the worker enqueued; the receiver is invoked directly
        // rather than by the system.
        new DownLoadCompleteReceiver().onReceive(activity.getApplication(),
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, worker.getDownloadId()));
        // Drains the work the receiver posted, so the install intent or file deletion has happened
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a V2 announcement of type UPDATE for the SDK module, with a shop_info block and a
     * download_files array that gets one APK entry only when url is non-null; for example
     * announcement(0, "DOWNLOAD", url, md5) gives cancelable 0 and download_files [{type APK, url,
     * md5}].
     */
    private static JSONObject announcement(int cancelable, String method, String url, String md5) throws Exception {
        JSONObject update = new JSONObject().put("method", method)
                .put("shop_info", new JSONObject().put("type", "web").put("url", "https://example.com/game").put("package_name", "com.example.game"))
                .put("download_files", new JSONArray());
        if (url != null) {
            update.getJSONArray("download_files").put(new JSONObject().put("type", "APK").put("url", url).put("md5", md5));
        }
        return new JSONObject().put("type", "UPDATE").put("display_module", "SDK").put("method", "IMGTEXT")
                .put("title", "New version").put("content", "Please update").put("button_title", "Update")
                .put("image_url", "").put("webview_url", "").put("cancelable", cancelable).put("update_info", update);
    }

    /**
     * Lowercase hex, two digits per byte, 32 characters in all; a byte of -1 formats as ff.
     */
    private static String md5Of(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static IAnnouncementProviderService announcementService() {
        return ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
    }

    /** Waits for an overlay view (added to the WindowManager) holding a view with this id name. */
    private static View waitForView(final Activity activity, String idName) throws InterruptedException {
        // Resolves the id name at runtime against the app's resources, so tests can name ids as
        // strings.
        final int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        final View[] found = new View[1];
        waitFor(() -> {
            ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
            // Scans every overlay root; if several hold the id, the last one listed wins.
            for (View root : windowManager.getViews()) {
                if (root.findViewById(id) != null) {
                    found[0] = root.findViewById(id);
                }
            }
            // waitFor repeats this lambda until it returns true.
            return found[0] != null;
        });
        return found[0];
    }
}
