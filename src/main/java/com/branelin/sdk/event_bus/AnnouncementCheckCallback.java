package com.branelin.sdk.event_bus;

import com.IPublic;

/**
 * 公告检查接口回调
 */
public interface AnnouncementCheckCallback extends IPublic {

    /**
     * 不需要刷新 Announcement
     */
    void onAnnouncementUnRefresh();

    /**
     * 需要刷新 Announcement
     */
    void onAnnouncementNeedToRefresh();
}
