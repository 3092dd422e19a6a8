/*
 * Groups what the update timer watches: an interval in effect, whose close time UpdateTimerManager
 * checks, an upcoming interval, whose open time it checks, and the callback passed on to the next
 * update check after a config reload.
 */
package com.valderia.apkupdate.service;

import com.valderia.apkupdate.inner.ApkUpdateInfoV2;
import com.branelin.sdk.event_bus.UpdateCheckCallback;

/**
 * 封装定时器数据
 */

public class UpdateTimerInfo {
    private ApkUpdateInfoV2 currUpdateInfoV2;
    private ApkUpdateInfoV2 inActiveUpdateInfoV2;
    /**
     * Public as well as exposed by a getter, so it can be replaced after construction.
     */
    public UpdateCheckCallback updateCheckCallback;

    public UpdateTimerInfo() {
    }

    public UpdateTimerInfo(ApkUpdateInfoV2 currUpdateInfoV2, ApkUpdateInfoV2 inActiveUpdateInfoV2, UpdateCheckCallback updateCheckCallback) {
        this.currUpdateInfoV2 = currUpdateInfoV2;
        this.inActiveUpdateInfoV2 = inActiveUpdateInfoV2;
        this.updateCheckCallback = updateCheckCallback;
    }

    public ApkUpdateInfoV2 getCurrUpdateInfoV2() {
        return currUpdateInfoV2;
    }

    public ApkUpdateInfoV2 getInActiveUpdateInfoV2() {
        return inActiveUpdateInfoV2;
    }

    public UpdateCheckCallback getUpdateCheckCallback() {
        return updateCheckCallback;
    }
}
