/*
 * A lazily created singleton that logs in by reading the device's Puid from the activity and
 * reporting a CustomSVCAccount built from it at once. Silent login reports nothing, and logout
 * only reports success.
 */
package com.branelin.sdk.login.customsvc;

import android.app.Activity;

import com.valderia.core.utils.device.Puid;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class CustomSVCLoginManager extends BaseAdditionLoginManager<CustomSVCAccount> {

    private static CustomSVCLoginManager manager;

    private CustomSVCLoginManager() {
    }

    public static CustomSVCLoginManager getInstance() {
        // Created on the first getInstance call and reused afterwards.
        if (manager == null) {
            manager = new CustomSVCLoginManager();
        }
        return manager;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<CustomSVCAccount> listener) {
        // The id is read again on every login; the manager does not cache it.
        String device_id = Puid.getPuid(activity);
        listener.onSucceed(new CustomSVCAccount(device_id));
    }

    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<CustomSVCAccount> listener) {

    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener logoutListener) {
        if (null != logoutListener) {
            logoutListener.onSucceed();
        }
    }
}
