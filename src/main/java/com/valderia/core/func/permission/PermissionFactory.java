package com.valderia.core.func.permission;

import android.content.Context;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;

/**
 * Entry point of the runtime permission requests:
 * {@code PermissionFactory.create(activity, beans).askPermission(activity, callback)}.
 */
public class PermissionFactory {

    public static BasePermissionMutual create(Context context, PermissionPurposeBean[] beans) {
        return new BasePermissionMutual(beans);
    }
}
