/*
 * Once app initialisation has finished, hands the activity result's request code, result code and
 * data to AppShareManager. On market group channels it also hands them to the group SDK service if
 * one is registered. A null info does nothing.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.service.IJodoGroupSDKService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.social.share.AppShareManager;
import com.branelin.sdk.task.BaseTask;

public class CmdActivityResult extends AppinitDependentTask<ActivityResultInfo, Object> {
    @Override
    protected void onAppinitFinish(ActivityResultInfo activityResultInfo, BaseTask.CallbackHelper callbackHelper) {
        if(activityResultInfo != null){
            // The share manager is called on every channel, and it receives the same three values
            // as the group service below.
            AppShareManager.getInstance().onActivityResult(activityResultInfo.getRequestCode(),
                    activityResultInfo.getResultCode(), activityResultInfo.getData());

            if(AppUtils.isMarketGroupChannel()){
                IJodoGroupSDKService service = ServiceManager.getInstance().getService(IJodoGroupSDKService.class);
                if(service != null){
                    // Casts the info's context to Activity, so the info must have been built with
                    // an Activity.
                    service.onActivityResult((Activity) activityResultInfo.getContext(), activityResultInfo.getRequestCode(),
                            activityResultInfo.getResultCode(), activityResultInfo.getData() );
                }
            }
        }
    }

    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }

    @Override
    protected boolean onAppinitError(ActivityResultInfo activityResultInfo, BranelinSDKError branelinSDKError) {
        return false;
    }
}
