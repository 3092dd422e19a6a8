/*
 * Holds the announcement configs and the callback that AnnouncementTimerManager watches between
 * checks: the currently active config, the not-yet-active one, and the callback passed back to the
 * update check.
 */
package com.valderia.announcement.service;

import com.valderia.announcement.inner.AnnouncementInfoV2;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;

/**
 * @Describe 上次检查的更新信息缓存
 **/
public class AnnouncementTimerInfo {
    //上次获取的公告信息
    private AnnouncementInfoV2 currUpdateInfoV2;

    /**
     * Config whose open time is watched when no current config is set.
     */
    private AnnouncementInfoV2 inActiveUpdateInfoV2;

    //检查更新回调
    public AnnouncementCheckCallback updateCheckCallback;

    public AnnouncementInfoV2 getCurrUpdateInfoV2() {
        return currUpdateInfoV2;
    }

    public AnnouncementInfoV2 getInActiveUpdateInfoV2() {
        return inActiveUpdateInfoV2;
    }

    public AnnouncementCheckCallback getUpdateCheckCallback() {
        return updateCheckCallback;
    }

    public AnnouncementTimerInfo(AnnouncementInfoV2 currUpdateInfoV2, AnnouncementInfoV2 inActiveUpdateInfoV2, AnnouncementCheckCallback updateCheckCallback) {
        this.currUpdateInfoV2 = currUpdateInfoV2;
        this.inActiveUpdateInfoV2 = inActiveUpdateInfoV2;
        this.updateCheckCallback = updateCheckCallback;
    }

    /**
     * Leaves every field null; only the public callback field can be set afterwards.
     */
    public AnnouncementTimerInfo() {

    }
}
