// Stand-in for com.xingin.xhssharesdk.XhsShareSdkTools of the Xiaohongshu share SDK (vendor AAR from
// the XHS open platform, not on Maven Central): whether the Xiaohongshu app can take a note.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class XhsShareSdkTools {
    public static final String XHS_PACKAGE = "com.xingin.xhs";

    /** The check's result: 0 supported, -1 app not installed. */
    public static class SupportResult {
        public final int checkResultCode;

        SupportResult(int checkResultCode) {
            this.checkResultCode = checkResultCode;
        }
    }

    public static SupportResult isSupportShareNote(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return new SupportResult(0);
        } catch (PackageManager.NameNotFoundException e) {
            return new SupportResult(-1);
        }
    }
}
