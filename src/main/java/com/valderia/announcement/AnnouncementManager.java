/*
 * Gives static entry points for the announcement features. The update, game-update and extra-APK
 * checks are each wrapped in ThreadUtil.runOnMainThread before they reach the AnnouncementDelegate
 * singleton. Installing an APK and the resume hook call the delegate directly. It also starts an
 * APK download for an ad through the system DownloadManager, keeping the download id, the manager
 * and the ad data in public static fields shared by all callers.
 */
package com.valderia.announcement;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.valderia.announcement.inner.AnnouncementDelegate;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;

import java.util.Map;

public class AnnouncementManager {

    /**
     * Only the id of the most recent downloadAdFile call is kept; each call overwrites it.
     */
    public static long enqueueId;
    public static DownloadManager mDownloadManager;
    public static Map<String,Object> rewardAdInfo;

    public static void checkUpdate(final Context context, final String data, final AnnouncementCheckCallback checkCallback) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AnnouncementDelegate.getInstance().checkUpdate(context, data, checkCallback);
            }
        });
    }

    public static void checkUpdateForGame(final Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AnnouncementDelegate.getInstance().checkUpdateForGame(context, null);
            }
        });
    }

    public static void checkExtraApk(final Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AnnouncementDelegate.getInstance().checkExtraApk(context);
            }
        });
    }

    public static void executeInstallApk(final Context context, final String apkPath) {
        AnnouncementDelegate.getInstance().executeInstallExtraApk(context, apkPath);
    }

    public static void onResume(final Context context) {
        AnnouncementDelegate.getInstance().onActivityResume(context);
    }

    public static void downloadAdFile(String url, String appName, Map<String, Object> adInfo) {
        // The ad data is stored before the download starts and is also sent with the start event
        // below; a later call replaces it.
        rewardAdInfo = adInfo;
        long timeMillis = System.currentTimeMillis();
        // The file name is the current time in milliseconds, so a call at 123456 ms writes
        // 123456.apk into the public Downloads directory.
        String downloadPath = String.valueOf(timeMillis);
        mDownloadManager = (DownloadManager) ApplicationContextHolder.get().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //下载的文件的文件名和存放路径
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadPath + ".apk");
        // Both mobile and Wi-Fi networks are allowed, and the notification stays after completion
        // so the user can see the finished download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        //设置下载显示的标题
        request.setTitle(appName);
        //调用加入下载队列的方法开启下载
        enqueueId = mDownloadManager.enqueue(request);
        ToastUtil.center("安装包下载中，可以在通知栏查看下载进度", ApplicationContextHolder.get());
        JMData.onEvent("JdAdapterStartDownload",rewardAdInfo);
        //下载完毕后，DownLoadCompleteReceiver会收到完成的广播，通过intent获取id，再使用downloadManager查询完成状态，即可完成完装操作
    }

}
