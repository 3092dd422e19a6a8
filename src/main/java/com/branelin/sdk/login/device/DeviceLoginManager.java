/*
 * Logs in by device. Each login or silent login records an SDK_DeviceLogin event with an
 * isSilently flag, then reads the device Puid and at once reports a fresh DeviceAccount to the
 * listener. Logout records SDK_DeviceLogout and reports success. The lazily created singleton
 * holds no login state between calls.
 */
package com.branelin.sdk.login.device;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.login.BaseAdditionLoginManager;

import java.util.HashMap;

/**
 * 设备登录，利用PUID
 */
public class DeviceLoginManager extends BaseAdditionLoginManager<DeviceAccount>{

    private static DeviceLoginManager manager;

    private DeviceLoginManager() {

    }

    public static DeviceLoginManager getInstance() {
        if (manager == null) {
            manager = new DeviceLoginManager();
        }
        return manager;
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, final AdditionLoginListener<DeviceAccount> listener) {
        // The event is logged before the listener check, so it is recorded even when no listener
        // is given. The anonymous HashMap subclass fills its single isSilently entry in an
        // instance initializer.
        BranelinSDKEventsInternal.logSDKInfo("SDK_DeviceLogin", new HashMap() {
            {
                put("isSilently", false);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        if (null != listener) {
            // The Puid is read only when there is a listener to receive it, and it is read again
            // on each call.
            String puid = Puid.getPuid(activity);
            DeviceAccount loginInfo = new DeviceAccount(puid);
            listener.onSucceed(loginInfo);
        }
    }

    /**
     * 静默登录，无需用户交互
     */
    @Override
    public void silentLogin(Activity activity, final AdditionLoginListener<DeviceAccount> listener) {
        // Identical to login except that isSilently is true, which is the only way the logged
        // events tell the two calls apart.
        BranelinSDKEventsInternal.logSDKInfo("SDK_DeviceLogin", new HashMap() {
            {
                put("isSilently", true);
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        if (null != listener) {
            String puid = Puid.getPuid(activity);
            DeviceAccount loginInfo = new DeviceAccount(puid);
            listener.onSucceed(loginInfo);
        }
    }

    /**
     * 登出
     */
    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        // Logged before the listener check, so a logout is recorded even without a listener.
        BranelinSDKEventsInternal.logSDKInfo("SDK_DeviceLogout", new BranelinSDKModuleInfo("sdk", "login"));
        if (null != logoutListener) {
            logoutListener.onSucceed();
        }
    }
}
