package com.valderia.core.func.permission.inteface;

import java.util.List;

/**
 * Result of the system permission dialogs.
 */
public interface PermissionCallBack {
    void onGranted();

    void onDenied(List<String> deniedList);
}
