/*
 * Declares update and APK operations: update checks, one of which reports through an
 * AnnouncementCheckCallback, installing or downloading an APK, and a resume hook that takes a
 * Context.
 */
package com.valderia.core.service;

import android.content.Context;

import com.branelin.sdk.event_bus.AnnouncementCheckCallback;

import java.util.Map;

public interface IAnnouncementProviderService {
    void checkUpdateForGame(Context context);

    void checkUpdate(final Context context, final String city, final AnnouncementCheckCallback callback);

    void executeInstallApk(final Context context, final String apk);

    void checkExtraApk(Context context);

    void onResume(Context context);

    void downloadAdFile(String apk, String descStr, Map<String, Object> extr);

}
