/*
 * Forwards an activity pause to analytics through JMData.onPause, and on market group channels
 * also to the group SDK service when ServiceManager has one registered.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.service.IJodoGroupSDKService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdActivityOnPause extends BaseTask<BaseTaskStartInfo, Object> {

    @Override
    protected void onStart(BaseTaskStartInfo baseTaskStartInfo, CallbackHelper callbackHelper) {
        JMData.onPause();

        if(AppUtils.isMarketGroupChannel()){
            IJodoGroupSDKService service = ServiceManager.getInstance().getService(IJodoGroupSDKService.class);
            if(service != null){
                // The start info's context is cast to Activity, so this task must be started with
                // an Activity context or the cast throws.
                service.onActivityPause((Activity) baseTaskStartInfo.getContext());
            }
        }
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
