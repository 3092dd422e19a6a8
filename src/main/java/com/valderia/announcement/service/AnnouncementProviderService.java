/*
 * Implements IAnnouncementProviderService by forwarding each call, with its arguments unchanged,
 * to the matching static method of AnnouncementManager, so other modules reach the announcement
 * features through the interface. It holds no state of its own, so any instance behaves the same.
 */
package com.valderia.announcement.service;

import android.content.Context;

import com.valderia.announcement.AnnouncementManager;
import com.valderia.core.service.IAnnouncementProviderService;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;

import java.util.Map;

/**
 * @Describe 提供给其他服务的业务组件服务
 **/
public class AnnouncementProviderService implements IAnnouncementProviderService {

    @Override
    public void checkExtraApk(Context context) {
        AnnouncementManager.checkExtraApk(context);
    }

    /**
     * The callback goes to AnnouncementManager as given; when and whether it is invoked is decided
     * there.
     */
    @Override
    public void checkUpdate(Context context, String displayId, AnnouncementCheckCallback updateCheckCallback) {
        AnnouncementManager.checkUpdate(context, displayId, updateCheckCallback);
    }

    @Override
    public void checkUpdateForGame(Context context) {
        AnnouncementManager.checkUpdateForGame(context);
    }

    @Override
    public void downloadAdFile(String url, String md5, Map<String, Object> channelCustomInfo) {
        AnnouncementManager.downloadAdFile(url, md5, channelCustomInfo);
    }

    @Override
    public void executeInstallApk(Context context, String apkPath) {
        AnnouncementManager.executeInstallApk(context, apkPath);
    }

    @Override
    public void onResume(Context activity) {
        AnnouncementManager.onResume(activity);
    }
}
