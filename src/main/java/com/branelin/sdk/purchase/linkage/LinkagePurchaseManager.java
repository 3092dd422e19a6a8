/*
 * Singleton that opens the external purchase app, or asks the announcement service to handle it
 * when the app is missing. launchLinkage records in preferences that the user asked for the
 * linkage, and can also save the extra JSON so LinkageTransActivity can replay it. init runs the
 * install step on a later start when that flag is set and a value is stored under a key derived
 * from the package name.
 */
package com.branelin.sdk.purchase.linkage;

import android.content.Context;

import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

public class LinkagePurchaseManager {

    private static final String KEY_USER_LAUNCH_LINKAGE = "user_launch_linkage";

    public static LinkagePurchaseManager getInstance(){
        return Holder.instance;
    }

    private LinkagePurchaseManager() {
    }

    public String getLinkagePackageName(){
        return "com.cxgame.caihongshouweijun";
    }

    private static class Holder{
        static LinkagePurchaseManager instance = new LinkagePurchaseManager();
    }

    public void init(Context context){
        boolean userAskedForLinkage = PreferencesUtil.getBoolean(context, KEY_USER_LAUNCH_LINKAGE);
        // The key is built from the package name with dots turned into underscores, for example
        // "a.b" becomes "is_not_install_a_b". The key name itself is saved under linkage_pkg_name,
        // and init then reads the value stored at that key.
        String userLaunchLinkage = "is_not_install_" + getLinkagePackageName().replace('.', '_');
        PreferencesUtil.putString(context, "linkage_pkg_name", userLaunchLinkage);
        String pkgName = PreferencesUtil.getString(context, userLaunchLinkage);
        // Proceeds only if the user asked for the linkage before and a non-blank value is stored
        // under the derived key.
        if (!userAskedForLinkage || StringUtil.isBlank(pkgName)){
            return;
        }
        IAnnouncementProviderService announcementService = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
        if (announcementService != null) {
            announcementService.executeInstallApk(context, pkgName);
        }
    }

    public void launchLinkage(Context context, String extraJson, boolean linkageTrans){
        // A replay from LinkageTransActivity passes true and already reads the saved JSON, so it
        // is not written again.
        if(!linkageTrans){
            PreferencesUtil.putString(context, "launch_extra_json", extraJson );
        }
        // The flag is set before the launch attempt, so init sees it even if the launch fails.
        PreferencesUtil.putBoolean(context, KEY_USER_LAUNCH_LINKAGE, true);

        try{
            BaseLinkagePurchase retailLinkage = new CaiHongLinkage();
            if (retailLinkage.canJumpToTarget()){
                retailLinkage.launchLinkageNative(context, extraJson);
            }else {
                IAnnouncementProviderService announcementService = ServiceManager.getInstance().getService(IAnnouncementProviderService.class);
                if (announcementService != null) {
                    announcementService.checkExtraApk(context);
                }
            }
        }catch (Exception e){
            LogUtil.e("launchLinkage---error:" + e);
            e.printStackTrace();
        }
    }
}
