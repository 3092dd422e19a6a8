/*
 * Starts the TapTap game update flow for the given activity. Only a cancel is handled, and it is
 * just logged.
 */
package com.branelin.sdk.service;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

public class TapTapManager {

    public static void goToUpdatePage(Activity activity) {
        TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
                LogUtil.d("taptap更新取消");
            }
        });
    }

}
