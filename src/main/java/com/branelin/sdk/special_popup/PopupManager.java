/*
 * Singleton that forwards popup requests to the IBaseUIProviderService looked up from
 * ServiceManager. It is created once, on the first getInstance, through class initialization of
 * Holder.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;

/**
 * 弹窗管理类
 * */
public class PopupManager {
    private PopupManager() {

    }
    private static class Holder {
        static PopupManager instance = new PopupManager();
    }

    public static PopupManager getInstance() {
        return Holder.instance;
    }

    /**
     * 充值限额提醒弹窗
     */
    public void showRechargeLimitReminderPopup(Activity activity) {
        // When no such service is registered, nothing is shown and no error is raised.
        IBaseUIProviderService baseUIProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
        if (baseUIProviderService != null) {
            // Wraps the activity, with both other arguments null.
            SDKServiceActivity sdkServiceActivity = new SDKServiceActivity(activity, null, null);
            baseUIProviderService.showReminderPopup(sdkServiceActivity);
        }
    }


}
