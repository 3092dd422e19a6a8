/*
 * Drives in-app update announcements from one process-wide instance. checkUpdate parses a JSON
 * config into V1, V2, inactive V2 and wallet-derived extra announcement fields, then tries the V2
 * flow before the V1 flow; each flow asks IBaseUIProviderService to show either a shop-jump UI or
 * a download UI. Downloads run on a DownLoadWorker whose ResumeCallback drives the progress view
 * and, on completion, checks the MD5 before installing. Installing goes through
 * checkInstallPermission, which on Android O and later may show a dialog and wait on lifecycle
 * callbacks until the user returns from settings. installApk then defers further until the app is
 * in the foreground, and the shared isDownloading, isExtraApk and updateUIV* fields tie these
 * steps together.
 */
package com.valderia.announcement.inner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.core.content.FileProvider;

import com.valderia.announcement.R;
import com.valderia.announcement.download.DownLoadWorker;
import com.valderia.announcement.download.DownloadInfo;
import com.valderia.announcement.download.ResumeCallback;
import com.valderia.announcement.event_bus.OnAnnouncementUICreateListener;
import com.valderia.announcement.event_bus.OnAnnouncementUIDismissListener;
import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;
import com.valderia.announcement.service.AnnouncementTimerInfo;
import com.valderia.announcement.service.AnnouncementTimerManager;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.StorageUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.sdk.event_bus.AnnouncementCheckCallback;
import com.branelin.sdk.service.TapTapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Singleton holding all announcement and download state; every public entry point works on the
 * same fields, so a later checkUpdate or checkExtraApk replaces what an earlier call left behind.
 */
public class AnnouncementDelegate {

    public static final String TAG = "update";
    /**
     * Rebuilt by prepareDownloadV1 for each V1 download and read afterwards by the V1 callback and
     * installV1Apk for the file path and expected MD5; null until the first V1 download starts.
     */
    DownloadInfo downloadInfoV1;
    DownloadInfo downloadInfoV2;
    /**
     * Assigned only from the OnAnnouncementUICreateListener handed to the UI provider, so it stays
     * null, or keeps an older UI, if the provider never reports a new one.
     */
    AnnouncementUI updateUIV1;
    AnnouncementUI updateUIV2;
    /**
     * Percentage from 0 to 100 written by both download callbacks and reset to 0 when a download
     * finishes.
     */
    int downloadProgress = 0;
    private AnnouncementInfo announcementInfoV1;
    private AnnouncementInfoV2 announcementInfoV2;
    /**
     * Filled only when the config has no active V2 entry; it is passed to the timer manager and
     * never shown directly.
     */
    private AnnouncementInfoV2 inactiveAnnouncementInfoV2;
    /**
     * Set from wallet_config only when that key is present, so a config without it keeps the value
     * from an earlier checkUpdate.
     */
    private ExtraAnnouncementInfo extraAnnouncementInfo;
    private DownLoadWorker downLoadWorkerV1;
    private DownLoadWorker downLoadWorkerV2;
    /**
     * Prevents a second worker from starting while one is running; set when a UI-driven download
     * starts and cleared in onResult of either callback.
     */
    private boolean isDownloading = false;
    /**
     * Cleared around the V1 start sequence to drop clicks that arrive while it runs.
     */
    private boolean clickEnabled = true;
    /**
     * True on the extra-APK paths; it selects the permission dialog strings, makes installV2Apk
     * record the file path, and suppresses failure analytics in the V2 callback.
     */
    private boolean isExtraApk = false;
    // Waits for the user to come back from the install permission settings
    private Application.ActivityLifecycleCallbacks installPermissionCallbacks;

    /**
     * Looked up once in the constructor; every show or resume call below is skipped when it is
     * null.
     */
    private IBaseUIProviderService uiProviderService;

    /**
     * Continuation run once install permission is settled, either at once or after the user comes
     * back from settings.
     */
    interface OnInstallPermissionCallBack {
        void onCallBack();
    }

    public static AnnouncementDelegate getInstance() {
        return Holder.instance;
    }

    /**
     * Measures free space on the app's external files root, the parent of its downloads directory;
     * returns -1 when the external storage directory or its parent is unavailable.
     */
    public static long getLeftStorageSpace() {

        File downloadRootDir = AppUtils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadRootDir != null) {
            File packageRootDir = downloadRootDir.getParentFile();
            if (packageRootDir != null) {
                return StorageUtil.getSDcardAvailableSize(packageRootDir.getAbsolutePath());
            }
        }
        return -1;
    }

    /**
     * Guards showInstallPermissionDialog so repeated resumes do not stack dialogs; cleared by the
     * dialog's dismiss listener.
     */
    private boolean permissionDialogShowing = false;

    /**
     * Runs once, on first access to Holder, so the service lookup happens at most once per
     * process.
     */
    private AnnouncementDelegate() {
        uiProviderService = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
    }

    /**
     * Sets isExtraApk before launching so the permission dialog and install steps use the
     * extra-APK behaviour; a null context skips the launch without logging.
     */
    public void checkExtraApk(Context context) {
        isExtraApk = true;
        LogUtil.d(TAG, "testLogCheckExtraApk");
        if (context != null && !checkExtraApkInternal(context)) {
            LogUtil.e("testLogCheckExtraApk---can not launch");
        }
    }

    /**
     * Holder class idiom: the instance is created when getInstance first touches Holder, and class
     * initialisation makes that creation happen once.
     */
    private static class Holder {
        static AnnouncementDelegate instance = new AnnouncementDelegate();
    }

    /**
     * Parses the update configuration and shows the matching update UI,
     * supporting both shop jump and file download updates.
     * @param callback may be null
     */
    public void checkUpdate(Context context, String updateInfoStr, final AnnouncementCheckCallback callback) {
        // Any V2 UI left from an earlier call is removed first; if it was still visible, its type
        // and method are reported as notice_auto_close before removal.
        if (updateUIV2 != null) {
            if (updateUIV2.isShow() && announcementInfoV2 != null) {
                Map<String, String> data = new HashMap<>();
                data.put("type", announcementInfoV2.getType());
                if (announcementInfoV2.getUpdateInfo() != null) {
                    data.put("method", announcementInfoV2.getUpdateInfo().getMethod());
                }
                JMData.onEvent("notice_auto_close", data);
            }
            updateUIV2.remove();
        }
        // A normal update check is never an extra-APK install, so the flag from an earlier
        // checkExtraApk is cleared here.
        isExtraApk = false;
        // The timer manager is initialised before any startUpdateTimer or stopUpdateTimer call
        // below.
        AnnouncementTimerManager.getInstance().init(context);
        LogUtil.d(TAG, "testLogCheckUpdate:" + updateInfoStr);
        // A malformed string throws at the first parse, before the fields are reset, so the
        // internal checks below then run on whatever announcements were stored before.
        try {
            JSONObject updateInfoJson = new JSONObject(updateInfoStr);
            JSONObject extraInfoJson = updateInfoJson.optJSONObject("update_info");
            JSONObject extraWalletConfigJson = updateInfoJson.optJSONObject("wallet_config");
            if (extraWalletConfigJson != null) {
                extraAnnouncementInfo = ExtraAnnouncementInfo.parse(extraWalletConfigJson.toString());
            }
            // V1 is cleared before parsing so a config without update_info leaves no V1 flow to
            // run.
            announcementInfoV1 = null;
            if (extraInfoJson != null) {
                announcementInfoV1 = AnnouncementInfo.parse(extraInfoJson.toString());
            }
            JSONObject updateInfoJsonV2 = updateInfoJson.optJSONObject("update_info_v2");
            JSONObject inactiveUpdateInfoJsonV2 = updateInfoJson.optJSONObject("inactive_update_info_v2");
            // Both V2 fields are cleared together; at most one of them is filled below, with the
            // active entry taking priority.
            announcementInfoV2 = null;
            inactiveAnnouncementInfoV2 = null;
            if (updateInfoJsonV2 != null) {
                AnnouncementInfoV2 currentInfo = AnnouncementInfoV2.parse(updateInfoJsonV2.toString());
                // Stored before the display-module test, so a GAME announcement stays available
                // for checkUpdateForGame even though this call returns early for it.
                announcementInfoV2 = currentInfo;
                if (announcementInfoV2 != null) {
                    // Only announcements meant for the SDK are shown here
                    if (!currentInfo.getDisplayModule().equals("SDK")) {
                        if (callback != null) {
                            callback.onAnnouncementUnRefresh();
                        }
                        return;
                    }
                    AnnouncementInfoV2.OpenOrCloseTimeConfig closeTimeConfig = currentInfo.getCloseTimeConfig();
                    // The close timer runs only when its config is present with enable equal to 1;
                    // otherwise any running timer is stopped.
                    if (closeTimeConfig != null && closeTimeConfig.getEnable() == 1) {
                        AnnouncementTimerManager.getInstance().startUpdateTimer(new AnnouncementTimerInfo(currentInfo, null, callback));
                    } else {
                        AnnouncementTimerManager.getInstance().stopUpdateTimer();
                    }
                }
            } else if (inactiveUpdateInfoJsonV2 != null) {
                // With no active entry, an inactive one only feeds the timer, with no callback,
                // while announcementInfoV2 stays null; the V1 check below may still show a UI.
                AnnouncementInfoV2 currentInfo = AnnouncementInfoV2.parse(inactiveUpdateInfoJsonV2.toString());
                inactiveAnnouncementInfoV2 = currentInfo;
                if (inactiveAnnouncementInfoV2 != null) {
                    if (!currentInfo.getDisplayModule().equals("SDK")) {
                        if (callback != null) {
                            callback.onAnnouncementUnRefresh();
                        }
                        return;
                    }
                    AnnouncementTimerManager.getInstance().startUpdateTimer(new AnnouncementTimerInfo(null, inactiveAnnouncementInfoV2, null));
                }
            } else {
                // Neither V2 key is present, so any running update timer is stopped.
                AnnouncementTimerManager.getInstance().stopUpdateTimer();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse_update_info_from_json_fail:" + e);
        }
        // V2 takes priority over V1. Each internal check returns true whenever its announcement
        // exists and reports to the callback itself, so the final onAnnouncementUnRefresh fires
        // only when neither exists or context is null.
        if (context != null) {
            if (checkUpdateV2Internal(context, callback)) {
                return;
            }
            if (checkUpdateInternal(context, callback)) {
                return;
            }
        }
        if (callback != null) {
            callback.onAnnouncementUnRefresh();
        }
    }

    /**
     * Reuses the V2 announcement stored by the last checkUpdate and shows it only when its display
     * module is GAME; it parses nothing itself.
     */
    public void checkUpdateForGame(Context context, final AnnouncementCheckCallback callback) {
        isExtraApk = false;
        LogUtil.d(TAG, "testLogCheckUpdateForGame");
        try {
            if (announcementInfoV2 == null || !announcementInfoV2.getDisplayModule().equals("GAME")) {
                if (callback != null) {
                    callback.onAnnouncementUnRefresh();
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse_update_info_from_json_fail:" + e);
        }
        if (context != null) {
            if (checkUpdateV2Internal(context, callback)) {
                return;
            }
        }
        if (callback != null) {
            callback.onAnnouncementUnRefresh();
        }
    }

    /**
     * Installs an already downloaded extra APK; if the file is gone, the preference keyed by the
     * stored linkage package name is removed so that stale path is dropped.
     */
    public void executeInstallExtraApk(final Context context, String filePath) {
        isExtraApk = true;
        final File file = new File(filePath);
        if (!file.exists()) {

            PreferencesUtil.removeKey(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""));
            return;
        }
        // Installation is deferred through the permission check, which may run the continuation
        // only after the user grants the permission in settings.
        checkInstallPermission(context, new OnInstallPermissionCallBack() {
            @Override
            public void onCallBack() {
                installApk(context, file);
            }
        });
    }

    public DownLoadWorker getDownLoadWorker() {
        return downLoadWorkerV1;
    }

    public DownLoadWorker getDownLoadWorkerV2() {
        return downLoadWorkerV2;
    }

    public boolean isExtraApkInstall() {
        return isExtraApk;
    }

    /**
     * Forwards resume to the UI provider for whichever announcement exists, preferring V2 when
     * both are set.
     */
    public void onActivityResume(Context activity) {
        if (announcementInfoV2 != null) {
            LogUtil.d("ApkUpdateUIHelperV2---onActivityResume");
            if (uiProviderService != null) {
                uiProviderService.resumeUpdateUIV2(activity);
            }
        } else if (announcementInfoV1 != null) {
            LogUtil.d("ApkUpdateUIHelper---onActivityResume");
            if (uiProviderService != null) {
                uiProviderService.resumeUpdateUIV1(activity);
            }
        }
    }

    public void removeUIV2() {
        if (updateUIV2 != null) {
            updateUIV2.remove();
        }
    }

    /**
     * Opens the settings page for allowing installs from unknown sources.
     */
    private void openInstallPermissionSettings(Context context) {
        // The result of this activity is not read through the request code; the user's return is
        // picked up by installPermissionCallbacks when an activity resumes. The cast requires an
        // Activity context.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        try {
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "ApicomPat Settings activity not found for action: " + Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        }
    }

    /**
     * Installs the APK downloaded by the V2 flow.
     */
    private void installV2Apk(final Context context) {
        // For an extra APK, the downloaded path is stored under the key held in linkage_pkg_name;
        // startPackageInstall removes that key once installation starts.
        if (isExtraApk) {
            PreferencesUtil.putString(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""), downloadInfoV2.getFileAbsolutePath());
        }
        final File file = new File(downloadInfoV2.getFileAbsolutePath());
        // The file may be missing if the worker or an earlier MD5 failure deleted it, so a toast
        // replaces the install.
        if (!file.exists()) {
            String msg = context.getResources().getString(R.string.mobile_apkupdate_download_error);
            ToastUtil.bottom(msg, context);
            return;
        }
        checkInstallPermission(context, new OnInstallPermissionCallBack() {
            @Override
            public void onCallBack() {
                installApk(context, file);
            }
        });
    }

    private void showInstallPermissionDialog(Context context) {
        // Avoid stacking several permission dialogs
        if (permissionDialogShowing) {
            return;
        }
        // A finishing or destroyed activity cannot host a new dialog window, so nothing is shown
        // in that case.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() ||
                    ((Activity) context).isDestroyed()) {
                return;
            }
        }
        String title;
        String message;
        String positiveText;
        // The extra-APK flow uses its own title, message and button strings; the message lookup
        // falls back to the extra announcement title or a built-in English sentence.
        if (isExtraApk) {
            title = context.getResources().getString(R.string.mobile_extra_install_permission_title);
        } else {
            title = context.getResources().getString(R.string.mobile_install_permission_title);
        }
        if (isExtraApk) {
            message = ResourceUtil.getResourceString(context, "mobile_extra_install_permission_message", "We need APK installation authority for game update, please click OK to jump to settings and allow.", (extraAnnouncementInfo != null ? extraAnnouncementInfo.getTitle() : "We need APK installation authority for game update, please click OK to jump to settings and allow."));
        } else {
            message = context.getResources().getString(R.string.mobile_install_permission_message);
        }
        if (isExtraApk) {
            positiveText = context.getResources().getString(R.string.mobile_extra_install_permission_btn);
        } else {
            positiveText = context.getResources().getString(R.string.mobile_install_permission_btn);
        }
        String negativeText = context.getResources().getString(R.string.mobile_install_permission_btn_cancel);
        // The positive button only opens settings; the actual install waits for the lifecycle
        // callback to see the permission granted on a later resume.
        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openInstallPermissionSettings(context);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning true consumes every key, including Back, so the dialog cannot be
                    // closed that way.
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        // Swallow all key events
                        return true;
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also unregisters the lifecycle callbacks, so coming back to
                        // the app neither re-shows the dialog nor continues the install.
                        dialog.dismiss();
                        if (installPermissionCallbacks != null) {
                            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(installPermissionCallbacks);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Runs on every dismissal path, letting a later resume show the dialog
                        // again.
                        permissionDialogShowing = false;
                    }
                })
                .setCancelable(true)
                .create()
                .show();
        // Set after show so that the guard at the top blocks further dialogs until this one is
        // dismissed.
        permissionDialogShowing = true;
    }

    /**
     * Shows the V2 update UI that jumps to a shop.
     */
    private void showShopUpdateUIV2(final Context context, final AnnouncementInfoV2 info, final View.OnClickListener closeListener) {
        LogUtil.d(TAG, "testLogClickToOpenV2");
        OnClickListener updateListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen method is cached in preferences and reported as notice_click_confirm
                // before leaving the app.
                PreferencesUtil.putString(context, "cache_update_method", info.getUpdateInfo().getMethod());
                JMData.onEvent("notice_click_confirm", new HashMap<String, String>() {{
                    put("type", info.getType());
                    put("method", info.getUpdateInfo().getMethod());
                }});
                // A taptap shop entry opens the update page through TapTapManager only when
                // AppUtils reports that channel; other cases open the shop URL and package through
                // PackageUtil.
                if ("taptap".equals(info.getUpdateInfo().getShopInfo().getType())) {
                    if (AppUtils.isTapTapChannel(context)) {
                        TapTapManager.goToUpdatePage((Activity) context);
                        return;
                    }
                }
                PackageUtil.startAppWithUrl(context, info.getUpdateInfo().getShopInfo().getUrl(), info.getUpdateInfo().getShopInfo().getPackage_name());
            }
        };
        if (uiProviderService != null) {
            // updateUIV2 is set only when the provider calls onCreate with the UI it built.
            ShowUIV2Info showUIV2Info = new ShowUIV2Info(context, info, updateListener, closeListener, new OnAnnouncementUICreateListener() {
                @Override
                public void onCreate(AnnouncementUI ui) {
                    updateUIV2 = ui;
                }
            });
            uiProviderService.showApkUpdateUIV2(showUIV2Info);
        }
    }

    /**
     * Returns true whenever a V2 announcement exists, whichever branch runs. A NORMAL notice shows
     * a plain UI and reports nothing until it is closed; DOWNLOAD and SHOP report
     * onAnnouncementNeedToRefresh at once; an unknown method reports onAnnouncementUnRefresh.
     */
    private boolean checkUpdateV2Internal(Context context, final AnnouncementCheckCallback callback) {
        if (announcementInfoV2 != null) {
            LogUtil.d(TAG, "checkUpdateV2Internal:" + announcementInfoV2);
            if (announcementInfoV2.getType().equals("NORMAL")) {
                showUpdateUIV2(context, announcementInfoV2, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing any V2 UI stops the update timer before telling the caller that
                        // nothing needs refreshing.
                        AnnouncementTimerManager.getInstance().stopUpdateTimer();
                        if (callback != null) {
                            callback.onAnnouncementUnRefresh();
                        }
                    }
                });
            } else {
                // For non-NORMAL types the update method chooses the flow; for example "DOWNLOAD"
                // gets the download UI and "SHOP" the shop-jump UI.
                if ("DOWNLOAD".equals(announcementInfoV2.getUpdateInfo().getMethod())) {
                    explicitDownloadV2(context, announcementInfoV2, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnnouncementTimerManager.getInstance().stopUpdateTimer();
                            if (callback != null) {
                                callback.onAnnouncementUnRefresh();
                            }
                        }
                    });
                    if (callback != null) {
                        callback.onAnnouncementNeedToRefresh();
                    }
                } else {
                    if ("SHOP".equals(announcementInfoV2.getUpdateInfo().getMethod())) {
                        showShopUpdateUIV2(context, announcementInfoV2, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnnouncementTimerManager.getInstance().stopUpdateTimer();
                                if (callback != null) {
                                    callback.onAnnouncementUnRefresh();
                                }
                            }
                        });
                        if (callback != null) {
                            callback.onAnnouncementNeedToRefresh();
                        }
                    } else {
                        if (callback != null) {
                            callback.onAnnouncementUnRefresh();
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same contract as the V2 check but driven by the V1 method alone and without touching the
     * update timer.
     */
    private boolean checkUpdateInternal(Context context, final AnnouncementCheckCallback callback) {
        if (announcementInfoV1 != null) {
            LogUtil.d(TAG, "checkUpdateInternal:" + announcementInfoV1);
            if ("DOWNLOAD".equals(announcementInfoV1.getMethod())) {
                explicitDownloadV1(context, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onAnnouncementUnRefresh();
                        }
                    }
                });
                if (callback != null) {
                    callback.onAnnouncementNeedToRefresh();
                }
            } else if ("SHOP".equals(announcementInfoV1.getMethod())) {
                openUpdateV1(context, announcementInfoV1, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onAnnouncementUnRefresh();
                        }
                    }
                });
                if (callback != null) {
                    callback.onAnnouncementNeedToRefresh();
                }
            } else {
                if (callback != null) {
                    callback.onAnnouncementUnRefresh();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Below Android O, installs from unknown sources depend on a system setting, so the user is
     * sent to security settings instead. Otherwise a view intent is started, using a FileProvider
     * content URI on N and later and a file URI before N.
     */
    private void installV1Apk(final Context context) {
        final File file = new File(downloadInfoV1.getFileAbsolutePath());
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O && !PackageUtil.enableInstallNonMarketApps(context)) {
            String msg = context.getResources().getString(R.string.mobile_no_market_tips);
            ToastUtil.centerL(msg, context);
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // The authority is the app package name plus ".CustomerProvider"; it must match a
                // provider declared for this app or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".CustomerProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Shows the V1 update UI that jumps to a shop.
     */
    private void openUpdateV1(final Context context, final AnnouncementInfo info, final View.OnClickListener closeListener) {
        LogUtil.d(TAG, "testLogClickToOpen");
        OnClickListener updateListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtil.startAppWithUrl(context, info.getShop_info().getUrl(), info.getShop_info().getPackage_name());
            }
        };
        if (uiProviderService != null) {
            ShowUIV1Info showUIV1Info = new ShowUIV1Info(context, info, updateListener, closeListener, new OnAnnouncementUICreateListener() {
                @Override
                public void onCreate(AnnouncementUI ui) {
                    updateUIV1 = ui;
                }
            });
            uiProviderService.showApkUpdateUIV1(showUIV1Info);
        }
    }

    /**
     * Converts the extra APK config into a V2 announcement and starts its flow.
     */
    private boolean checkExtraApkInternal(Context context) {
        if (extraAnnouncementInfo != null) {
            LogUtil.d(TAG, "checkExtraApkInternal:" + extraAnnouncementInfo);
            boolean hideUI = extraAnnouncementInfo.getDisplayMethod().equals("HIDEUI");
            AnnouncementInfoV2 info = new AnnouncementInfoV2();
            info.setBtnTitle(extraAnnouncementInfo.getBtnTitle());
            info.setContent(extraAnnouncementInfo.getContent());
            info.setDisplayMethod(extraAnnouncementInfo.getDisplayMethod());
            info.setImageUrl(extraAnnouncementInfo.getImageUrl());
            info.setCancelable(extraAnnouncementInfo.getCancelable());
            info.setWebUrl(extraAnnouncementInfo.getWebUrl());
            info.setType("UPDATE");
            info.setDisplayModule("GAME");
            info.setTitle(extraAnnouncementInfo.getTitle());
            AnnouncementInfoV2.UpdateInfo updateInfo = new AnnouncementInfoV2.UpdateInfo();
            updateInfo.setMethod(extraAnnouncementInfo.getUpdateInfo().getMethod());
            AnnouncementInfoV2.ShopInfo shopInfo = new AnnouncementInfoV2.ShopInfo();
            shopInfo.setPackage_name(extraAnnouncementInfo.getUpdateInfo().getShopInfo().package_name);
            shopInfo.setType(extraAnnouncementInfo.getUpdateInfo().getShopInfo().type);
            shopInfo.setUrl(extraAnnouncementInfo.getUpdateInfo().getShopInfo().url);
            updateInfo.setShopInfo(shopInfo);
            List<AnnouncementInfoV2.DownloadFileBean> mDownload_files = new ArrayList<>();
            // Each download entry's md5, type and url are copied so getDownloadFileInfo("APK") on
            // the new info finds the same file.
            for (ExtraAnnouncementInfo.DownloadFileBean file : extraAnnouncementInfo.getUpdateInfo().getDownload_files()) {
                AnnouncementInfoV2.DownloadFileBean downloadFileBean = new AnnouncementInfoV2.DownloadFileBean();
                downloadFileBean.setMd5(file.getMd5());
                downloadFileBean.setType(file.getType());
                downloadFileBean.setUrl(file.getUrl());
                mDownload_files.add(downloadFileBean);
            }
            updateInfo.setDownload_files(mDownload_files);
            info.setUpdateInfo(updateInfo);
            if ("DOWNLOAD".equals(extraAnnouncementInfo.getUpdateInfo().getMethod())) {
                if (hideUI) {
                    // With HIDEUI the download starts immediately with isDirect true and no dialog
                    // is shown.
                    explicitDownloadV2Direct(context, info);
                } else {
                    explicitDownloadV2(context, info, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e(TAG, "checkExtraApkInternal---download cancel");
                        }
                    });
                }
            } else if ("SHOP".equals(extraAnnouncementInfo.getUpdateInfo().getMethod())) {
                if (hideUI) {
                    openStoreDirectV2(context, info);
                } else {
                    showShopUpdateUIV2(context, info, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e(TAG, "checkExtraApkInternal---shop cancel");
                        }
                    });
                }
            } else {
                LogUtil.e(TAG, "checkExtraApkInternal---method no match");
            }
            return true;
        }
        return false;
    }

    /**
     * Jumps to the shop without showing any UI.
     */
    private void openStoreDirectV2(Context context, AnnouncementInfoV2 info) {
        LogUtil.d(TAG, "testLogClickToOpenV2Direct");
        PackageUtil.startAppWithUrl(context, info.getUpdateInfo().getShopInfo().getUrl(), info.getUpdateInfo().getShopInfo().getPackage_name());
    }

    /**
     * Shows a normal V2 announcement.
     */
    private void showUpdateUIV2(final Context context, final AnnouncementInfoV2 info, final View.OnClickListener closeListener) {
        OnClickListener updateListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.onClick(v);
            }
        };
        if (uiProviderService != null) {
            ShowUIV2Info showUIV2Info = new ShowUIV2Info(context, info, updateListener, closeListener, new OnAnnouncementUICreateListener() {
                @Override
                public void onCreate(AnnouncementUI ui) {
                    AnnouncementDelegate.this.updateUIV2 = ui;
                }
            });
            uiProviderService.showApkUpdateUIV2(showUIV2Info);
        }
        // Attaching the dismiss listener here depends on onCreate having already set updateUIV2
        // during showApkUpdateUIV2.
        if (updateUIV2 != null) {
            updateUIV2.setUIDismissListener(new OnAnnouncementUIDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.d(TAG, "\u5173\u95ed\u516c\u544a\u5f39\u7a97");
                }
            });
        }
    }

    /**
     * Verifies the V1 file exists before the permission step, mirroring installV2Apk but ending in
     * installV1Apk.
     */
    private void checkAndInstallV1(final Context context) {
        File file = new File(downloadInfoV1.getFileAbsolutePath());
        if (!file.exists()) {
            String msg = context.getResources().getString(R.string.mobile_apkupdate_download_error);
            ToastUtil.bottom(msg, context);
            return;
        }
        checkInstallPermission(context, new OnInstallPermissionCallBack() {
            @Override
            public void onCallBack() {
                installV1Apk(context);
            }
        });
    }

    /**
     * Clears the extra-APK path key and logs file size and free storage with start_package_install
     * before launching the installer. Below O it redirects to security settings when non-market
     * installs are off and skips the event.
     */
    private void startPackageInstall(Context context, File file) {
        LogUtil.d(TAG, "\u6b63\u5728\u5b89\u88c5apk:" + file.getAbsolutePath());
        PreferencesUtil.removeKey(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""));
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O && !PackageUtil.enableInstallNonMarketApps(context)) {
            String msg = context.getResources().getString(R.string.mobile_no_market_tips);
            ToastUtil.centerL(msg, context);
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".CustomerProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("fileSize", file.length());
            eventParams.put("leftStorageSpace", AnnouncementDelegate.getLeftStorageSpace());

            ModuleAnalysis.logCustomEvent("start_package_install", eventParams);

            context.startActivity(intent);
        }
    }

    /**
     * Shows the V1 update UI that downloads the APK.
     */
    private void explicitDownloadV1(final Context context, final OnClickListener closeListener) {
        LogUtil.d(TAG, "testLogClickToDownLoadExplicit");
        OnClickListener updateListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                JMData.onEvent("package_update_click_update", null);
                AnnouncementInfo.DownloadFileBean downloadFileBean = announcementInfoV1.getDownloadFileInfo("APK");
                if (downloadFileBean != null) {
                    if (downloadFileBean.getUrl().startsWith("http")) {
                        // Ignore repeated clicks
                        if (!clickEnabled) {
                            return;
                        }
                        clickEnabled = false;
                        if (!isDownloading) {
                            if (updateUIV1 != null) {
                                updateUIV1.initProgressView(context);
                                updateUIV1.setCancelAble(false);
                            }
                            // prepareDownloadV1 replaces downloadInfoV1 and downLoadWorkerV1 so
                            // start() runs on a fresh worker.
                            prepareDownloadV1(context, new ExplicitDownLoadCallback(context));
                            downLoadWorkerV1.start();
                            isDownloading = true;
                        }
                        clickEnabled = true;
                    }
                }
            }
        };
        if (uiProviderService != null) {
            ShowUIV1Info showUIV1Info = new ShowUIV1Info(context, announcementInfoV1, updateListener, closeListener, new OnAnnouncementUICreateListener() {
                @Override
                public void onCreate(AnnouncementUI ui) {
                    updateUIV1 = ui;
                }
            });
            uiProviderService.showApkUpdateUIV1(showUIV1Info);
        }
        // Dismissing the forced-update UI cancels the running V1 worker.
        if (updateUIV1 != null) {
            updateUIV1.setUIDismissListener(new OnAnnouncementUIDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.d(TAG, "\u5173\u95ed\u5f3a\u66f4\u5f39\u7a97");
                    if (downLoadWorkerV1 != null) {
                        downLoadWorkerV1.cancel();
                    }
                }
            });
        }
    }

    /**
     * Downloads the V2 APK without showing any UI.
     */
    private void explicitDownloadV2Direct(Context context, AnnouncementInfoV2 info) {
        LogUtil.d(TAG, "testLogClickToDownLoadExplicitV2Direct");
        AnnouncementInfoV2.DownloadFileBean downloadFileBean = info.getUpdateInfo().getDownloadFileInfo("APK");
        if (downloadFileBean != null) {
            if (downloadFileBean.getUrl().startsWith("http")) {
                prepareDownloadV2(info, true, context, new ExplicitDownLoadCallbackV2(context, info, true));
                downLoadWorkerV2.start();
            }
        }
    }

    /**
     * UI variant of the V2 download. Clicking update caches the method, logs notice_click_confirm,
     * then starts one download with a progress view and a non-cancelable UI. Dismissing the UI
     * cancels the worker.
     */
    private void explicitDownloadV2(final Context context, final AnnouncementInfoV2 info, final View.OnClickListener closeListener) {
        LogUtil.d(TAG, "testLogClickToDownLoadExplicitV2");
        OnClickListener updateListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.putString(context, "cache_update_method", info.getUpdateInfo().getMethod());
                JMData.onEvent("notice_click_confirm", new HashMap<String, String>() {{
                    put("type", info.getType());
                    put("method", info.getUpdateInfo().getMethod());
                }});
                AnnouncementInfoV2.DownloadFileBean downloadFileBean = info.getUpdateInfo().getDownloadFileInfo("APK");
                if (downloadFileBean != null) {
                    if (downloadFileBean.getUrl().startsWith("http")) {
                        if (!isDownloading) {
                            if (updateUIV2 != null) {
                                updateUIV2.initProgressView(context);
                                updateUIV2.setCancelAble(false);
                            }
                            prepareDownloadV2(info, false, context, new ExplicitDownLoadCallbackV2(context, info, false));
                            downLoadWorkerV2.start();
                            isDownloading = true;
                        }
                    }
                }
            }
        };
        if (uiProviderService != null) {
            ShowUIV2Info showUIV2Info = new ShowUIV2Info(context, info, updateListener, closeListener, new OnAnnouncementUICreateListener() {
                @Override
                public void onCreate(AnnouncementUI ui) {
                    AnnouncementDelegate.this.updateUIV2 = ui;
                }
            });
            uiProviderService.showApkUpdateUIV2(showUIV2Info);
        }
        if (updateUIV2 != null) {
            updateUIV2.setUIDismissListener(new OnAnnouncementUIDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtil.d(TAG, "\u5173\u95ed\u5f3a\u66f4\u5f39\u7a97");
                    if (downLoadWorkerV2 != null) {
                        downLoadWorkerV2.cancel();
                    }
                }
            });
        }
    }

    /**
     * Progress and result callback for the V1 worker. It updates updateUIV1 while downloading and,
     * on result, verifies the MD5 before installing, deleting the file on failure.
     */
    private class ExplicitDownLoadCallback implements ResumeCallback {

        Context context;
        String progressTips = null;

        public ExplicitDownLoadCallback(Context context) {
            this.context = context;
        }

        @Override
        public void addView(String tip) {
            if (updateUIV1 != null) {
                updateUIV1.addProgressView();
            }
        }

        @Override
        public void setProgressStyle(int style) {

        }

        @Override
        public void removeView() {
            if (updateUIV1 != null) {
                updateUIV1.closeProgressView();
            }
        }

        @Override
        public void onProcess(int totalSize, int downloadedSize) {
            // Ratio from byte counts; for example 500 of 2000 gives 0.25, stored as 25 and shown
            // as the tips text followed by "25%".
            float progressRatio = downloadedSize / (float) totalSize;
            downloadProgress = (int) (100 * progressRatio);
            LogUtil.d(TAG, "onProcess:" + progressRatio);
            if (updateUIV1 != null) {
                // The tips text is looked up once per callback; a null context falls back to
                // "Downloading...".
                if (progressTips == null) {
                    if (context == null) {
                        progressTips = "Downloading...";
                    } else {
                        progressTips = ResourceUtil.getResourceString(context, "mobile_apkupdate_download_tips");
                    }
                }
                updateUIV1.setProgress(downloadProgress, progressTips + " " + downloadProgress + "%");
            }
        }

        @Override
        public void onResult(final int messageCode) {
            // Reset at the start so the next download begins from 0 whatever the outcome.
            downloadProgress = 0;
            if (updateUIV1 != null) {
                updateUIV1.closeProgressView();
                // A mandatory V1 update stays non-cancelable; an optional one becomes cancelable
                // again.
                updateUIV1.setCancelAble(!announcementInfoV1.isIs_mandatory());
                if (updateUIV1.getViewContext() != null) {
                    // The UI's own context, when available, is used for the toasts and install
                    // below instead of the one captured at creation.
                    context = updateUIV1.getViewContext();
                }
            }
            boolean md5Result = checkApkMd5(context, downloadInfoV1.getFileAbsolutePath(), downloadInfoV1.getMD5Code());
            // Installation needs both a zero result code and a matching MD5; checkApkMd5 also
            // returns true when no MD5 was configured.
            if (messageCode == 0 && md5Result) {
                checkAndInstallV1(context);
            } else {
                // Delete the broken file so the next download starts clean
                File file = new File(downloadInfoV1.getFileAbsolutePath());
                if (file.exists()) {
                    boolean deleteResult = file.delete();
                    LogUtil.d(TAG, "ExplictDownLoadCallback delete error file: " + deleteResult);
                }
                LogUtil.d(TAG, "ExplictDownLoadCallback error code:" + messageCode);
                JMData.onEvent("package_update_fail", new HashMap<String, Object>() {{
                    // A zero code here means only the MD5 failed, which is reported as 7; for
                    // example code 0 with a bad hash logs errorCode 7, and code 3 logs 3.
                    put("errorCode", messageCode != 0 ? messageCode : 7);
                }});
                // A nonzero code shows the download-error string; a hash mismatch shows the
                // check-failure string.
                String msg = ResourceUtil.getResourceString(context, messageCode != 0 ? "mobile_apkupdate_download_error" : "mobile_check_app_fail");
                ToastUtil.bottom(msg, context);
                LogUtil.d(TAG, "ExplictDownLoadCallback finish error");
                updateUIV1.setCancelAble(!announcementInfoV1.isIs_mandatory());
            }
            // Cleared on every result so the update button can start a new download.
            isDownloading = false;
        }
    }

    /**
     * Requires an APK entry; callers check this before calling. Files go to the "mobile"
     * directory, and the V1 worker gets no title or content and runs with isDirect false.
     */
    private void prepareDownloadV1(Context context, ResumeCallback callback) {
        AnnouncementInfo.DownloadFileBean downloadFileBean = announcementInfoV1.getDownloadFileInfo("APK");
        downloadInfoV1 = new DownloadInfo();
        String path = "mobile";
        downloadInfoV1.setFileDir(path);
        LogUtil.e(TAG, "DownloadUtilspath==" + path);
        downloadInfoV1.setCallback(callback);
        downloadInfoV1.setUrl(downloadFileBean.getUrl());
        downloadInfoV1.setMD5Code(downloadFileBean.getMd5());
        downLoadWorkerV1 = new DownLoadWorker(null, null, downloadInfoV1, context, false);
    }

    /**
     * V2 counterpart of the V1 callback; it keeps the announcement to restore cancelability and to
     * tag failure analytics with type and method.
     */
    private class ExplicitDownLoadCallbackV2 implements ResumeCallback {

        Context context;
        AnnouncementInfoV2 announcementInfo;
        String progressTips = null;
        boolean isDirect;

        public ExplicitDownLoadCallbackV2(Context context, AnnouncementInfoV2 info, boolean isDirect) {
            this.context = context;
            announcementInfo = info;
            this.isDirect = isDirect;
        }

        @Override
        public void addView(String tips) {
            if (updateUIV2 != null) {
                updateUIV2.addProgressView();
            }
        }

        @Override
        public void setProgressStyle(int style) {

        }

        @Override
        public void removeView() {
            if (updateUIV2 != null) {
                updateUIV2.closeProgressView();
            }
        }

        @Override
        public void onProcess(int totalSize, int downloadedSize) {
            // Same percentage as V1; for example 750 of 1000 gives 75.
            downloadProgress = (int) (100 * (downloadedSize / (float) totalSize));
            if (updateUIV2 != null) {
                if (progressTips == null) {
                    if (context == null) {
                        progressTips = "Downloading...";
                    } else {
                        progressTips = ResourceUtil.getResourceString(context, "mobile_apkupdate_download_tips");
                    }
                }
                updateUIV2.setProgress(downloadProgress, progressTips + " " + downloadProgress + "%");
            }
        }

        @Override
        public void onResult(final int messageCode) {
            downloadProgress = 0;
            if (updateUIV2 != null) {
                updateUIV2.closeProgressView();
                // Cancelability is restored from the announcement's own flag rather than a
                // mandatory field.
                updateUIV2.setCancelAble(announcementInfo.getCancelable());
                if (updateUIV2.getViewContext() != null) {
                    context = updateUIV2.getViewContext();
                }
            }
            boolean md5Result = checkApkMd5(context, downloadInfoV2.getFileAbsolutePath(), downloadInfoV2.getMD5Code());
            // A zero code with a bad MD5 deletes the file and shows the check-failure string; a
            // nonzero code skips the MD5 outcome and shows the download-error string.
            if (messageCode == 0) {
                if (md5Result) {
                    installV2Apk(context);
                } else {
                    // Delete the broken file so the next download starts clean
                    File file = new File(downloadInfoV2.getFileAbsolutePath());
                    if (file.exists()) {
                        boolean deleteResult = file.delete();
                        LogUtil.d(TAG, "ExplictDownLoadCallback delete error file: " + deleteResult);
                    }
                    if (!isExtraApk) {
                        JMData.onEvent("package_update_fail", new HashMap<String, Object>() {{
                            // In this branch md5Result is false, so errorCode is 7.
                            put("errorCode", md5Result ? messageCode : 7);
                            put("type", announcementInfo.getType());
                            put("method", announcementInfo.getUpdateInfo().getMethod());
                        }});
                    }
                    String msg = ResourceUtil.getResourceString(context, "mobile_check_app_fail");
                    ToastUtil.bottom(msg, context);
                }
            } else {
                LogUtil.d(TAG, "ExplictDownLoadCallback error code:" + messageCode);
                // Extra-APK downloads send no failure analytics; the toast is still shown.
                if (!isExtraApk) {
                    JMData.onEvent("package_update_fail", new HashMap<String, Object>() {{
                        put("errorCode", messageCode);
                        put("type", announcementInfo.getType());
                        put("method", announcementInfo.getUpdateInfo().getMethod());
                        put("errorMsg", "apk download fail");
                    }});
                }
                String msg = ResourceUtil.getResourceString(context, "mobile_apkupdate_download_error");
                ToastUtil.bottom(msg, context);
                LogUtil.d(TAG, "ExplictDownLoadCallback finish error");
                if (updateUIV2 != null) {
                    updateUIV2.setCancelAble(announcementInfo.getCancelable());
                }
            }
            // Cleared on every result so a new UI-driven download can start.
            isDownloading = false;
        }
    }

    /**
     * If the app is in the background, a one-shot listener installs on the next activity resume,
     * using that activity as context, and then removes itself; otherwise it installs at once.
     */
    private void installApk(final Context context, final File file) {

        // When the app is in the background, wait until it is resumed before installing
        if (!AppUtils.isFront()) {
            LogUtil.d(TAG, "\u5f53\u524d\u5e94\u7528\u5728\u540e\u53f0\uff0c\u4e0d\u542f\u52a8\u5b89\u88c5\uff0c\u7b49\u5f85\u5e94\u7528\u8fdb\u5165\u524d\u53f0\u4e4b\u540e\u5b89\u88c5");
            AppUtils.addActivityLifeListener(new AppUtils.OnActivityLifeChangeListener() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtil.d(TAG, "\u5e94\u7528\u56de\u5230\u524d\u53f0");
                    startPackageInstall(activity, file);
                    AppUtils.removeActivityLifeListener(this);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }
            });
        } else {
            LogUtil.d(TAG, "\u5f53\u524d\u5e94\u7528\u5728\u524d\u53f0\uff0c\u542f\u52a8\u5b89\u88c5");
            startPackageInstall(context, file);
        }
    }

    /**
     * Replaces downloadInfoV2 and downLoadWorkerV2 for each V2 download. The worker gets the
     * announcement title and content plus isDirect; the APK entry must exist, which callers check
     * first.
     */
    private void prepareDownloadV2(AnnouncementInfoV2 info, boolean isDirect, Context context, ResumeCallback callback) {
        AnnouncementInfoV2.DownloadFileBean downloadFileBean = info.getUpdateInfo().getDownloadFileInfo("APK");
        downloadInfoV2 = new DownloadInfo();
        String path = "mobile";
        downloadInfoV2.setFileDir(path);
        LogUtil.e(TAG, "DownloadUtilspath==" + path);
        downloadInfoV2.setCallback(callback);
        downloadInfoV2.setUrl(downloadFileBean.getUrl());
        downloadInfoV2.setMD5Code(downloadFileBean.getMd5());
        downLoadWorkerV2 = new DownLoadWorker(info.getTitle(), info.getContent(), downloadInfoV2, context, isDirect);
    }

    /**
     * Below O the continuation runs at once. On O and later it also runs at once when the manifest
     * does not request REQUEST_INSTALL_PACKAGES. Otherwise it runs immediately if
     * canRequestPackageInstalls is true, or else after a resumed activity finds the permission
     * granted.
     */
    private void checkInstallPermission(final Context context, final OnInstallPermissionCallBack callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            callback.onCallBack();
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            LogUtil.d(TAG, "check-androidManifest-install-Permission-start");
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            AtomicBoolean isExisted = new AtomicBoolean(false);
            // When the app requests no permissions, requestedPermissions is null, the stream call
            // throws, and the catch falls through to the runtime permission check.
            Arrays.stream(requestedPermissions).forEach(permission -> checkPermissionRequested(isExisted, permission));
            LogUtil.d(TAG, "check-androidManifest-install-Permission-result: " + isExisted);
            if (!isExisted.get()) {
                callback.onCallBack();
                return;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "check-androidManifest-install-Permission-e");
            e.printStackTrace();
        }
        // Any earlier pending callbacks are unregistered first so that only one continuation waits
        // for the permission.
        if (installPermissionCallbacks != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(installPermissionCallbacks);
        }
        installPermissionCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume rechecks the permission; granted unregisters these callbacks and
                // continues the install, while still denied shows the dialog again, which the
                // showing flag keeps to one at a time.
                boolean installPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    installPermission = activity.getPackageManager().canRequestPackageInstalls();
                }
                LogUtil.d(TAG, "ApiCompat: onActivityResume---hasInstallPermission: " + installPermission);
                if (installPermission) {
                    ((Application) activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                    callback.onCallBack();
                } else {
                    showInstallPermissionDialog(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // Callbacks are registered only when permission is missing, so a granted permission
        // continues at once with nothing left registered.
        boolean installPermission = context.getPackageManager().canRequestPackageInstalls();
        LogUtil.d(TAG, "ApiCompat---hasInstallPermission: " + installPermission);
        if (!installPermission) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(installPermissionCallbacks);
            showInstallPermissionDialog(context);
        } else {
            callback.onCallBack();
        }
    }

    /**
     * Marks whether the manifest requests REQUEST_INSTALL_PACKAGES.
     *
     * @param isExisted    set to true when the permission is found
     * @param permissionId a requested permission
     */
    private static void checkPermissionRequested(AtomicBoolean isExisted, String permissionId) {
        if (permissionId.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            isExisted.set(true);
        }
    }

    /**
     * Returns true when the expected MD5 is blank. Otherwise it compares hashes ignoring case, so
     * "ab12" matches "AB12", and returns false on a mismatch or on any exception while hashing.
     */
    private boolean checkApkMd5(Context context, String path, String md5) {
        if (!StringUtil.isBlank(md5)) {
            try {
                String fileMD5 = MD5Util.getMD5String2(context, new File(path));
                LogUtil.d(TAG, "addtion resource md5==" + fileMD5);
                if (!fileMD5.toUpperCase().equals(md5.toUpperCase())) {
                    LogUtil.d(TAG, "checkApkMD5 error");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "checkApkMD5 exception\uff1a" + e);
                return false;
            }
        }
        LogUtil.d(TAG, "checkApkMD5 succeed");
        return true;
    }
}
