/*
 * Base for purchases handed off to a separately installed app. Subclasses decide whether the
 * target can be opened, usually through the installed-package check. The base launch only records
 * an analytics event, so overrides call it after starting their own activity.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;

public abstract class BaseLinkagePurchase {

    public abstract boolean canJumpToTarget();

    /**
     * Returns false for an empty package name, or when PackageManager throws, as it does for a
     * package that is not installed.
     */
    protected boolean checkLinkageClientInstalled(String linkageClientPackageName){
        try {
            return !TextUtils.isEmpty(linkageClientPackageName) && ApplicationContextHolder.get().getPackageManager().getPackageInfo(linkageClientPackageName, 0) != null;
        }catch (Exception e){
            LogUtil.e(linkageClientPackageName +" isInstalled = false");
            return false;
        }
    }

    public void launchLinkageNative(Context context, String extraJson){
        JMData.onEvent("jump_to_linkage", null);
    }
}
