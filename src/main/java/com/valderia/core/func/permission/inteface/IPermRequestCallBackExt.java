package com.valderia.core.func.permission.inteface;

/**
 * Like IPermRequestCallBack, and told when the user declined to grant in the settings.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
