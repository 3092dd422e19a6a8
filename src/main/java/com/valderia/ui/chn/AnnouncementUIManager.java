/*
 * Keeps the latest V1 and V2 announcement helpers and routes show, close and progress calls to
 * them. Each show call replaces the stored helper with the one showDialog returns, and every other
 * call does nothing while its helper is null.
 */
package com.valderia.ui.chn;

import android.content.Context;

import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;
import com.valderia.announcement.inner.AnnouncementInfo;
import com.valderia.announcement.inner.AnnouncementInfoV2;

public class AnnouncementUIManager {
    AnnouncementUIHelper helperV1;
    AnnouncementUIHelperV2 helperV2;

    public void closeUIV2Dialog() {
        if (helperV2 != null) {
            helperV2.remove();
        }
    }

    public void closeV1ProgressView(boolean cancel) {
        if (helperV1 != null) {
            helperV1.closeProgressView();
            helperV1.setCancelAble(cancel);
        }
    }

    public void closeV2ProgressView(boolean cancel) {

    }

    /**
     * While progress shows, the dialog is made non-cancelable; closeV1ProgressView later restores
     * the flag from its argument.
     */
    public void initV1ProgressView(Context context) {
        if (helperV1 != null) {
            helperV1.initProgressView(context);
            helperV1.setCancelAble(false);
        }
    }

    public void initV2ProgressView(Context context) {
        if (helperV2 != null) {
            helperV2.initProgressView(context);
            helperV2.setCancelAble(false);
        }
    }

    public void showUIV1Dialog(ShowUIV1Info v1Info) {
        AnnouncementInfo apkUpdateInfo = v1Info.getApkUpdateInfo();
        // The cancelable argument is the inverse of the mandatory flag, so mandatory announcements
        // get false.
        helperV1 = AnnouncementUIHelper.showDialog(v1Info.getContext(), !apkUpdateInfo.isIs_mandatory(), apkUpdateInfo.getMessage_url(), v1Info.getActionListener(), v1Info.getCancelListener(), v1Info.getCreateListener());
    }

    public void showUIV2Dialog(ShowUIV2Info v2Info) {
        AnnouncementInfoV2 apkUpdateInfoV2 = v2Info.getApkUpdateInfoV2();
        helperV2 = AnnouncementUIHelperV2.showDialog(v2Info.getContext(), apkUpdateInfoV2, v2Info.getActionListener(), v2Info.getCancelListener(), v2Info.getCreateListener());
    }
}
