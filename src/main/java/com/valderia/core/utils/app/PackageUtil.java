package com.valderia.core.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.valderia.core.utils.LogUtil;

public class PackageUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * This app's versionCode, 0 if unknown.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isWeChatInstalled(Context context) {
        return getPackageInfo(context, WECHAT_PACKAGE) != null;
    }

    /**
     * Whether installs from unknown sources are allowed (the pre-Android-O system switch).
     */
    @SuppressWarnings("deprecation")
    public static boolean enableInstallNonMarketApps(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    /**
     * Opens the URL (a store page or web page). With packageName given and installed, that app
     * handles it; otherwise any app that can.
     */
    public static void startAppWithUrl(Context context, String url, String packageName) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName) && getPackageInfo(context, packageName) != null) {
            intent.setPackage(packageName);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                LogUtil.e("startAppWithUrl with package failed:" + e);
                intent.setPackage(null);
            }
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("startAppWithUrl failed:" + e);
        }
    }
}
