/*
 * Forwards an activity resume to analytics, MarketManager, the announcement service and, on market
 * group channels, the group SDK service. It also logs an app_resume event naming the resumed
 * activity. Any service that ServiceManager does not return is skipped.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.addition_event.MarketManager;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.IJodoGroupSDKService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;

public class CmdActivityOnResume extends BaseTask<BaseTaskStartInfo, Object> {
    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
        JMData.onResume();
        MarketManager.setResumeActivity((Activity) info.getContext());
        // getLocalClassName drops the package prefix, so com.example.ui.Main in package
        // com.example is logged as ui.Main.
        final String topActivity = ((Activity)info.getContext()).getLocalClassName();
        // Builds the map through an anonymous HashMap subclass with an instance initialiser, which
        // is why topActivity is declared final.
        JMData.onEvent("app_resume", new HashMap<String, String>(){
            {
                put("top_activity",topActivity);
            }
        } );

        IAnnouncementProviderService announcementService = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
        if(announcementService != null){
            announcementService.onResume(info.getContext());
        }

        if(AppUtils.isMarketGroupChannel()){
            IJodoGroupSDKService service = ServiceManager.getInstance().getService(IJodoGroupSDKService.class);
            if(service != null){
                service.onActivityResume((Activity) info.getContext());
            }
        }
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
