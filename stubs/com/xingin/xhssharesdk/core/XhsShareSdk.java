// Stand-in for com.xingin.xhssharesdk.core.XhsShareSdk of the Xiaohongshu share SDK (vendor AAR from
// the XHS open platform, not on Maven Central): registers the app key, then hands a note to the
// Xiaohongshu app's editor and answers through the share callback: success for that session once
// the note is handed over, an error when the app cannot take it.
package com.xingin.xhssharesdk.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public class XhsShareSdk {
    private static String appKey;
    private static XhsShareGlobalConfig globalConfig;
    private static XhsShareCallback shareCallback;

    public static void registerApp(Context context, String key, XhsShareGlobalConfig config, XhsShareRegisterCallback callback) {
        if (key == null || key.trim().isEmpty()) {
            callback.onError(-1, "app key is empty", null);
            return;
        }
        appKey = key;
        globalConfig = config;
        callback.onSuccess();
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    public static void shareNote(Context context, XhsNote note) {
        String sessionId = String.valueOf(System.currentTimeMillis());
        if (appKey == null) {
            if (shareCallback != null) {
                shareCallback.onError2(sessionId, -1, -1, "app not registered", null);
            }
            return;
        }
        Intent intent = new Intent("com.xingin.xhs.SHARE_NOTE");
        intent.setPackage(XhsShareSdkTools.XHS_PACKAGE);
        intent.putExtra("appKey", appKey);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("fileProviderAuthority", globalConfig == null ? null : globalConfig.getFileProviderAuthority());
        note.writeTo(intent);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // the app's return: the game hears it after this call, through the callback then set
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shareCallback != null) {
                    shareCallback.onSuccess(sessionId);
                }
            });
        } catch (ActivityNotFoundException e) {
            if (shareCallback != null) {
                shareCallback.onError2(sessionId, -2, -2, "Xiaohongshu app cannot take the note", e);
            }
        }
    }
}
