// Stand-in for com.tencent.tauth.Tencent of the QQ Connect open SDK (qqopensdk, served from JCenter,
// not Maven Central): hands a share to the QQ app through its mqqapi share links, with the share's
// parameters as extras; an app that cannot take it is answered through the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean permissionGranted;

    private final String appId;
    private final String authorities;

    private Tencent(String appId, Context context, String authorities) {
        this.appId = appId;
        this.authorities = authorities;
    }

    /** The player's consent to the SDK's privacy terms; nothing is shared without it. */
    public static void setIsPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context, authorities);
    }

    public boolean isQQInstalled(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "mqqapi://share/to_fri", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "mqqapi://share/to_qzone", params, listener);
    }

    private void share(Activity activity, String link, Bundle params, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-19, "permission not granted", null));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link + "?src_type=app&version=1&share_id=" + appId));
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("file_provider_authorities", authorities);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ not installed", link));
        }
    }
}
