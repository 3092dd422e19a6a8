package com.valderia.core.func.permission.inteface;

/**
 * End of a permission request; the caller checks which permissions it got.
 */
public interface IPermRequestCallBack {
    void onFinishPermissionAsk();
}
