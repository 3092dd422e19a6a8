/*
 * Two no-argument notifications, one for each outcome of an update check.
 */
package com.branelin.sdk.event_bus;

import com.IPublic;

public interface UpdateCheckCallback extends IPublic {
    void onApkUnUpdate();
    void onApkNeedToUpdate();
}
