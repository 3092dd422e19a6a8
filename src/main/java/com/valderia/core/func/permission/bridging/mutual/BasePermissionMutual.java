package com.valderia.core.func.permission.bridging.mutual;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inner.PermissionHelper;
import com.valderia.core.func.permission.inner.PermissionManager;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.List;

/**
 * One permission request: asks the system for each missing permission (with its purpose shown);
 * when one is denied and the request is forced, asks the user to grant it in the settings.
 * Ends in onFinishPermissionAsk (the caller checks the grants again) or, for an
 * IPermRequestCallBackExt whose user declined the settings, onCancel.
 */
public class BasePermissionMutual {

    private final PermissionPurposeBean[] purposeBeans;

    public BasePermissionMutual(PermissionPurposeBean[] purposeBeans) {
        this.purposeBeans = purposeBeans;
    }

    public PermissionPurposeBean[] getPurposeBeans() {
        return purposeBeans;
    }

    public void askPermission(final Context context, final IPermRequestCallBack callBack) {
        if (PermissionHelper.hasAllPermission(context, purposeBeans) || !(context instanceof Activity)) {
            callBack.onFinishPermissionAsk();
            return;
        }
        PermissionManager.requestPermission((Activity) context, new PermissionCallBack() {
            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }

            @Override
            public void onDenied(List<String> deniedList) {
                if (PermissionHelper.isForce(context)) {
                    PermissionManager.goToSetting(context, BasePermissionMutual.this, callBack);
                } else {
                    callBack.onFinishPermissionAsk();
                }
            }
        }, purposeBeans);
    }
}
