/*
 * Loads one reward-video ad through the shared loader, parses its VAST XML for video and image
 * URLs, and waits briefly for the video to preload before telling the listener it is ready. show()
 * launches the player activity and hands it a status model whose callbacks forward start, click,
 * complete and close events to the listener and to event reporting. A click starts an app download
 * (asking for storage permission where needed), opens a store URL or opens an in-app web page. The
 * ad info is static, so every instance reads whatever the latest successful load stored. show()
 * relies on loadAD having set the URLs first.
 */
package com.valderia.ads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.VAST;
import com.valderia.ads.jmopub.info.VASTHelper;
import com.valderia.ads.jmopub.info.VideoStatusModel;
import com.valderia.ads.jmopub.internal.JDAdInfo;
import com.valderia.ads.jmopub.internal.JDAdNativeLoader;
import com.valderia.ads.jmopub.ui.JDVideoPlayActivity;
import com.valderia.ads.jmopub.ui.WebInfoActivity;
import com.valderia.ads.util.PreloadManager;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd {
    private final String TAG = RewardVideoAd.class.getSimpleName() + "--";

    private RewardVideoAdListener listener;
    /**
     * Set by the player's status callbacks and held weakly so this object does not keep the player
     * activity alive; clickAction and the permission prompt use it.
     */
    private WeakReference<Context> videoActivity;
    /**
     * Static and shared by all instances; each successful fetch replaces it, and adInfo2Map,
     * clickAction and the show callbacks all read it.
     */
    public static JDAdInfo info;
    private String videoUrl, imageUrl;
    private String placementId;
    private PreloadManager preloadManager;
    public static DownloadManager mDownloadManager;
    public static long enqueueId;
    /**
     * Written on a background thread after preloading and read by isValid on the caller's thread,
     * so it is volatile for visibility; show clears it.
     */
    private volatile boolean loadStatus;
    /**
     * Makes sure a click starts the app download at most once per instance, whether through the
     * direct path or after the permission prompt.
     */
    private boolean hasDownLoad = false;

    /**
     * The context is not stored; launches and permission checks use the application context or the
     * player activity instead.
     */
    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener adListener) {
        this.listener = adListener;
        this.placementId = placementId;
    }

    /**
     * Builds the tracking parameters passed with an ad download. It expects info and its promote
     * object to be set; promoteCgi is added only when app info exists.
     */
    public Map<String, Object> adInfo2Map() {
        Map<String, Object> params = new HashMap<>();
        params.put("campaignId", info.getCampaignId());
        params.put("campaignName", info.getCampaignName());
        params.put("cid", info.getCid());
        params.put("cname", info.getCname());
        params.put("promoteType", info.getPromoteObject().getPromoteType());
        if (info.getPromoteObject().getAppInfo() != null) {
            params.put("promoteCgi", info.getPromoteObject().getAppInfo().getCgi());
        }
        params.put("placementId", placementId);
        return params;
    }

    /**
     * The listener and the loader hear about the click before the null checks, so a click is
     * reported even when there is nothing to open.
     */
    private void clickAction() {
        listener.onADClick();
        String platform = placementId;
        MobileAdSdk.getLoader().uploadClickAction(platform, info);
        if (info == null) return;
        if (info.getPromoteObject() == null) return;

        JDAdInfo.AppInfo appInfo = this.info.getPromoteObject().getAppInfo();
        JDAdInfo.WebInfo webInfo = this.info.getPromoteObject().getWebInfo();

        // App info wins over web info; the web page opens only when there is no app info at all. A
        // jump type other than download or shop does nothing.
        if (appInfo != null) {
            String jumpType = appInfo.getJumpType();

            String downloadUrl = appInfo.getDownloadUrl();
            String shopUrl = appInfo.getShopUrl();
            String appName = this.info.getAppName();

            if ("download".equals(jumpType)) {
                PermissionPurposeBean permissionPurposeBean = new PermissionPurposeBean("下载安装包到手机",
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                PermissionPurposeBean[] permissionPurposeBeen = new PermissionPurposeBean[]{permissionPurposeBean};

                String[] per = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Checks against the player activity captured by the most recent status change.
                boolean hasPermission = hasPermissions(videoActivity.get(), per);
                if (hasPermission) {
                    if (!hasDownLoad) {
                        hasDownLoad = true;
                        IAnnouncementProviderService service = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
                        if (service != null) {
                            service.downloadAdFile(downloadUrl, appName, adInfo2Map());
                        }
                    }
                } else {
                    // When the prompt finishes, the same once-only download runs; cancelling it
                    // does nothing.
                    PermissionFactory.create(videoActivity.get(), permissionPurposeBeen)
                            .askPermission(videoActivity.get(), new IPermRequestCallBackExt() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFinishPermissionAsk() {
                                    if (!hasDownLoad) {
                                        hasDownLoad = true;
                                        IAnnouncementProviderService service = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
                                        if (service != null) {
                                            service.downloadAdFile(downloadUrl, appName, adInfo2Map());
                                        }
                                    }
                                }
                            });
                }
            } else if ("shop".equals(jumpType)) {
                // Store links open from the application context, not from the player activity.
                PackageUtil.startAppWithUrl(ApplicationContextHolder.get(), shopUrl, null);
            }
        } else if (webInfo != null) {
            String webName = webInfo.getWebName();
            String webUrl = webInfo.getWebUrl();
            WebInfoActivity.startActivity(ApplicationContextHolder.get(), webName, webUrl);
        }
    }

    /**
     * Checks only on API 23 to 28 and stops at the first permission not granted. On older
     * versions, on API 29 and above, or with no permissions given, it returns true without asking,
     * so the download starts with no prompt.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        boolean result = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            for (String perm : permissions) {
                boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
                if (!hasPerm) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * True from the end of a load, whether or not the video finished preloading, until show is
     * called.
     */
    public boolean isValid() {
        return loadStatus;
    }

    /**
     * With no listener nothing is fetched, because every result would be reported to the listener.
     */
    public void loadAD() {
        if (listener == null) return;
        MobileAdSdk.getLoader().fetchAd(placementId, new BranelinCoreCallback<JDAdInfo>() {
            @Override
            public void failure(BranelinCoreError coreError) {
                listener.onError(coreError);
            }

            @Override
            public void success(JDAdInfo bean) {
                // Hands the fetched bean to the loader as not yet shown; show later clears it by
                // passing null.
                MobileAdSdk.getLoader().setNoShowAdBean(bean);
                info = bean;
                String vastTag = bean.getVastXml();
                if (!StringUtil.isBlank(vastTag)) {
                    // The XML string becomes bytes in the platform default charset, which is UTF-8
                    // on Android.
                    VASTHelper.getInstance().parseVAST(new ByteArrayInputStream(vastTag.getBytes()), new VASTHelper.VastRepListener() {
                        @Override
                        public void data(VAST vast) {

                            if (vast != null) {
                                VASTHelper helper = VASTHelper.getInstance();
                                String parsedVideoUrl = helper.getVideoUrl(vast);
                                imageUrl = helper.getImageUrl(vast);
                                if (StringUtil.isBlank(parsedVideoUrl)) {
                                    listener.onError(BranelinCoreError.newBuilder(100011)
                                            .setDomainMessage("视频链接为空").setErrorDomain("BranelinErrorDomainServer").build());
                                    return;
                                }
                                // Trimmed because XML text content can carry surrounding
                                // whitespace that would break the URL used as the preload key.
                                videoUrl = parsedVideoUrl.trim();
                                preloadManager = PreloadManager.getInstance(ApplicationContextHolder.get());
                                preloadManager.addPreloadTask(videoUrl);
                                // Polling runs off the parse callback's thread; onADLoad is then
                                // called on this background thread.
                                ThreadUtil.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        long d = System.currentTimeMillis();
                                        boolean isPreloaded;
                                        // Polls once a second and gives up once more than 5000 ms
                                        // have passed, so it makes about six checks over roughly
                                        // five seconds.
                                        while (!(isPreloaded = preloadManager.isPreloaded(videoUrl))) {
                                            if ((System.currentTimeMillis() - d) > 5000)
                                                break;
                                            try {
                                                Thread.sleep(1 * 1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        LManager.ilog(TAG + "" + isPreloaded);
                                        // Only a preloaded video's bean goes to setJdAdBean, but
                                        // the load still counts as done and onADLoad fires after a
                                        // timeout too.
                                        if (isPreloaded) {
                                            MobileAdSdk.getLoader().setJdAdBean(bean);
                                        }
                                        loadStatus = true;
                                        listener.onADLoad();
                                    }
                                });
                            } else {
                                // A null VAST result means parsing failed; it is reported with the
                                // same 100011 code as a missing video URL.
                                listener.onError(BranelinCoreError.newBuilder(100011)
                                        .setDomainMessage("VAST解析失败").setErrorDomain("BranelinErrorDomainServer").build());
                            }
                        }
                    });
                } else {
                    listener.onError(BranelinCoreError.newBuilder(100011)
                            .setDomainMessage("").setErrorDomain("BranelinErrorDomainServer").build());
                    return;
                }
            }
        });
    }

    /**
     * Does not check isValid; it plays whatever videoUrl and imageUrl the last load on this
     * instance left behind.
     */
    public void show() {
        if (listener == null) return;
        MobileAdSdk.getLoader().setNoShowAdBean(null);
        Intent intent = new Intent(ApplicationContextHolder.get(), JDVideoPlayActivity.class);
        // Needed because the activity starts from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_video_url", videoUrl);
        intent.putExtra("extra_image_url", imageUrl);
        VideoStatusModel videoStatusModel = new VideoStatusModel(new VideoStatusModel.OnStatusChangeListener() {

            @Override
            public void onChange(String status, Context activity) {
                // Each status change refreshes the weak reference so later clicks and permission
                // prompts use the current player activity.
                videoActivity = new WeakReference<>(activity);
                switch (status) {
                    case "onVideoClick":
                        clickAction();
                        JDAdNativeLoader.sendEvent("JdAdapterClick", placementId, RewardVideoAd.info);
                        break;
                    case "onVideoStart":
                        listener.onADShow();
                        JDAdNativeLoader.sendEvent("JdAdapterShow", placementId, RewardVideoAd.info);
                        break;
                    case "onVideoComplete":
                        listener.onVideoComplete();
                        // The reward carries an empty map, so the listener gets no reward details.
                        listener.onReward(new HashMap<>());
                        break;
                    case "onVideoClose":
                        listener.onADClose();
                        // On close, the loader is given the static info if the video is preloaded
                        // by now, even if the poll timed out during loading.
                        if (preloadManager.isPreloaded(videoUrl))
                            MobileAdSdk.getLoader().setJdAdBean(RewardVideoAd.info);
                        break;
                }
            }

            @Override
            public void onError(int code, String cause) {
                // Playback failures use code 107002 in the client error domain, with the player's
                // cause as the message.
                listener.onError(BranelinCoreError.newBuilder(BranelinAdsError.BranelinAdsErrorCodeVideoPlayError)
                        .setClientMessage(cause).setErrorDomain("BranelinErrorDomainClient").build());
            }
        });
        // The status model cannot travel in the intent, so it goes through a static field; it must
        // be set before startActivity so the player finds it.
        JDVideoPlayActivity.videoStatusModel = videoStatusModel;
        ApplicationContextHolder.get().startActivity(intent);
        // isValid stays false until the next load completes, so one load supports a single show.
        loadStatus = false;
    }

}
