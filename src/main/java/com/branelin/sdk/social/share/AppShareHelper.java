/*
 * Static helpers for sharing, with no shared state between them. They detect whether QQ or WeChat
 * can take a share, turn a local file into a content URI that another package can read, report
 * each share attempt as an "app_share" analytics event, and pick a random media entry whose image
 * is already in the downloader's cache. Only logAppShare reaches outside the class: for invite
 * shares it also asks AppShareManager for the current invite activity.
 */
package com.branelin.sdk.social.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AppShareHelper {

    public static boolean isQQAppInstalled(Context context, Tencent tencent) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://share"));
        // 获取系统中可以分享到QQ的应用
        PackageManager packageManager = context.getPackageManager();
        boolean isInstall = !packageManager.queryIntentActivities(shareIntent, 0).isEmpty();
        if (isInstall) {
            return true;
        }

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            // A match only sets the flag and the loop runs to the end; the check after the loop
            // returns.
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    isInstall = true;
                }
            }
        }
        if (isInstall) {
            return true;
        }
        // Reached only when both the intent query and the package scan found nothing.
        return tencent.isQQInstalled(context);
    }

    /**
     * The WeChat SDK is asked first; the package scan ignores case, and false means neither check
     * matched.
     */
    public static boolean isWeChatAppInstalled(Context context, IWXAPI api) {
        if (api.isWXAppInstalled()) {
            return true;
        }
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null or missing file. Otherwise it builds a content URI under the
     * authority "<own package>.AppShareProvider", grants the target package read access to it, and
     * returns its string form.
     */
    public static String getFileUri(Context context, String packageName, File file) {
        if (file != null && file.exists()) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".AppShareProvider", file);
            context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        }
        return null;
    }

    public static void logAppShare(String entrance, String shareChannel, long shareTime,
                            BranelinSDKBaseShareData shareData,
                            AppShareV2Bean.MediaBean mediaBean,
                            BranelinSDKError error) {

        // Keys are filled in order, so a later put replaces an earlier one: "title" is first set
        // from the media template, then overwritten by the share data's title.
        JMData.onEvent("app_share", new HashMap<String, Object>() {{
            if (mediaBean != null) {
                put("mid", mediaBean.getMid());
                put("imageUrl", mediaBean.getImageUrl());
                put("title", mediaBean.getTemplate());
            }
            put("share_channel", shareChannel);
            put("share_entry", entrance);
            put("text", shareData.getDescription());
            put("title", shareData.getTitle());
            put("is_success", error == null ? "1" : "0");
            put("activity_type", shareData.getActivityType().getValue());
            put("share_type", shareData.getMediaType().getName());
            put("scene", shareData.getShareScene().getName());
            if (error != null) {
                put("error_code", String.valueOf(error.getClientCode()));
                put("error_msg", error.getClientMessage());
            }
            // inviteId is added only for invite shares, and only when the manager returns an
            // activity.
            if (shareData.getActivityType() == BranelinSDKInviteShareActivityBean.ActivityType.invite) {
                BranelinSDKInviteShareActivityBean shareActivity = AppShareManager.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
                if (shareActivity != null) {
                    put("inviteId", shareActivity.getActivityName());
                }
            }
            // Integer division by 1000, so 12345 becomes 12.
            put("real_share_time", shareTime / 1000);
        }});
    }

    /**
     * Returns null when the cache is empty or when no media entry matches it. A match is tested by
     * building an ImageDownloadBean from the media's mid and URL and calling contains on the cache
     * set, so it depends on that class's equality. With 3 media of which 2 are cached, nextInt(2)
     * picks index 0 or 1.
     */
    public static AppShareV2Bean.MediaBean randomValidMediaBean(ImageDownloader imageDownloader, List<AppShareV2Bean.MediaBean> mediaList) {

        Set<ImageDownloadBean> cacheSet = imageDownloader.getImageCacheSet();
        int cacheSize = cacheSet.size();
        if (cacheSize == 0) {
            return null;
        }
        List<AppShareV2Bean.MediaBean> validMediaList = new ArrayList<>(cacheSize);
        for (AppShareV2Bean.MediaBean media : mediaList) {
            ImageDownloadBean downloadBean = new ImageDownloadBean(media.getMid(), media.getImageUrl());
            if (cacheSet.contains(downloadBean)) {
                validMediaList.add(media);
            }
        }
        if (validMediaList.size() == 0) {
            return null;
        }
        int randomIndex = new Random().nextInt(validMediaList.size());
        return validMediaList.get(randomIndex);
    }
}
