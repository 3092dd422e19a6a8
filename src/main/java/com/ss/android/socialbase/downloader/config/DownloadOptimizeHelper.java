/*
 * Reads per-download settings to decide whether the head-request and save-path optimizations
 * apply; each check is true only when that download id's setting equals 1.
 */
package com.ss.android.socialbase.downloader.config;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettingsManager;

public class DownloadOptimizeHelper {

    public static boolean isHeadRequestOptimized(DownloadInfo downloadInfo) {
        // A null download counts as not optimized.
        if (downloadInfo == null) return false;
        return DownloadSettingsManager.obtain(downloadInfo.getId()).optInt("optimize_head_request") == 1;
    }

    public static boolean isSavePathOptimized(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return false;
        return DownloadSettingsManager.obtain(downloadInfo.getId()).optInt("optimize_save_path") == 1;
    }
}
