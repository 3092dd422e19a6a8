/*
 * Drives in-app update and companion-APK installation. checkUpdate parses a server JSON reply into
 * a legacy config (ApkUpdateInfo), a current config (ApkUpdateInfoV2) and an extra-APK config
 * (ExtraApkInfo), all held on one shared instance. It then asks for a dialog by posting an
 * EventBus message, whose create callback hands back the UpdateUI that is stored in a field.
 * Confirming a dialog either opens a store page through PackageUtil, or builds a DownloadInfo and
 * DownLoadWorker whose ResumeCallback drives the dialog's progress view, checks the MD5, retries
 * up to five attempts in total and then installs. Installing goes through
 * requestInstallPermission, which on Android O and later may show a settings dialog and wait, via
 * an activity lifecycle listener, for the permission before firing the package-archive ACTION_VIEW
 * intent. The flags isLoading, tryTime and isExtraApkInstall are shared by both generations of
 * download callback and by the dialogs.
 */
package com.valderia.apkupdate.inner;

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
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.ralradex.eventbus.EventBus;
import com.valderia.apkupdate.R;
import com.valderia.apkupdate.download.DownLoadWorker;
import com.valderia.apkupdate.download.DownloadInfo;
import com.valderia.apkupdate.download.ResumeCallback;
import com.valderia.apkupdate.event_bus.OnUpdateUICreateListener;
import com.valderia.apkupdate.event_bus.OnUpdateUIDismissListener;
import com.valderia.apkupdate.event_bus.ShowUIV1Info;
import com.valderia.apkupdate.event_bus.ShowUIV2Info;
import com.valderia.apkupdate.service.UpdateTimerInfo;
import com.valderia.apkupdate.service.UpdateTimerManager;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.UpdateCheckCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import branelin.androidx.core.content.FileProvider;

public class ApkUpdateDelegate {

    public static final String TAG = "update";
    /**
     * 尝试次数
     */
    private static final int TryMaXTime = 5;

    /**
     * 最新版 SDK
     */
    UpdateUI apkUpdateUIHelperV2;
    /**
     * Current-generation config from update_info_v2. Every checkUpdate clears it before parsing.
     * It stays set when its display module is not SDK, so checkUpdateForGame can still show it for
     * GAME.
     */
    private ApkUpdateInfoV2 updateInfoV2;

    /**
     * 未激活SDK检测到的更新信息
     */
    private ApkUpdateInfoV2 inActiveUpdateInfoV2;

    /**
     * Worker for the current-generation download, paired with downloadInfoV2. initDownInfoV2
     * replaces both with new objects on every call, each retry included, so getDownLoadWorkerV2
     * returns the latest attempt.
     */
    private DownLoadWorker downV2;
    DownloadInfo downloadInfoV2;

    /**
     * 上一版 SDK
     */
    UpdateUI apkUpdateUIHelper;
    /**
     * Legacy config from update_info; set to null when the reply has no such key.
     */
    private ApkUpdateInfo updateInfo;
    /**
     * Legacy worker and its DownloadInfo, recreated by initDownInfo on each attempt in the same
     * way as the V2 pair.
     */
    private DownLoadWorker down;
    DownloadInfo downloadInfo;

    /**
     * Last computed download percentage, 0 to 100. Both callbacks' onProcess write it, and their
     * onResult resets it to 0.
     */
    int progress = 0;
    /**
     * True from the moment a confirm click starts a download until onResult succeeds or gives up.
     * Retries return early and leave it true, so confirm clicks stay ignored during them. The
     * hidden-UI direct download never sets it.
     */
    private boolean isLoading = false;
    /**
     * Selects extra-APK wording in the permission dialog, makes installApkV2 store the download
     * path under the linkage preference, and suppresses V2 failure analytics. checkExtraApk and
     * executeInstallExtraApk set it true; checkUpdate and checkUpdateForGame set it false.
     */
    private boolean isExtraApkInstall = false;

    /**
     * Number of failed attempts in the current download sequence, shared by both callbacks. It
     * returns to 0 after a success or after the last allowed retry.
     */
    private int tryTime = 0;
    /**
     * Prevents stacking permission dialogs: set right after show() and cleared by the dialog's
     * dismiss listener.
     */
    private boolean isInstallPermissionDialogShow = false;
    private boolean isNowClickEnable = true;
    /**
     * Parsed from wallet_config and overwritten only when that key is present, so a later reply
     * without it keeps the earlier value.
     */
    private ExtraApkInfo extraApkInfo;

    /**
     * Lifecycle listener most recently created by requestInstallPermission. It is kept in a field
     * so the permission dialog's cancel button can unregister it.
     */
    private Application.ActivityLifecycleCallbacks listener;

    private ApkUpdateDelegate() {
    }

    /**
     * Class-holder idiom: the JVM initializes Holder on the first getInstance call, so the single
     * instance is created lazily and exactly once.
     */
    private static class Holder {
        static ApkUpdateDelegate instance = new ApkUpdateDelegate();
    }

    public static ApkUpdateDelegate getInstance() {
        return Holder.instance;
    }


    /**
     * Posts a resume message carrying the given context so the dialog's subscriber can restore it.
     * The current-generation message wins whenever updateInfoV2 is set, and nothing is posted when
     * neither config exists.
     */
    public void onActivityResume(Context activity) {
        if (updateInfoV2 != null) {
            LogUtil.d("ApkUpdateUIHelperV2---onActivityResume");
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.RESUME_UPDATE_UI_V2, activity));
        } else if (updateInfo != null) {
            LogUtil.d("ApkUpdateUIHelper---onActivityResume");
            EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.RESUME_UPDATE_UI_V1, activity));
        }
    }

    /**
     * Update版本信息
     */
    public void checkUpdate(Context context, String updateInfoResponse, final UpdateCheckCallback checkCallback) {
        // Any dialog left from an earlier check is removed first. If it was still showing, the
        // close is reported as notice_auto_close with the type and, when present, the method.
        if (apkUpdateUIHelperV2 != null) {
            if (apkUpdateUIHelperV2.isShow() && updateInfoV2 != null) {
                Map<String,String> map = new HashMap<>();
                map.put("type", updateInfoV2.getType());
                if (updateInfoV2.getUpdateInfo() != null) {
                    map.put("method", updateInfoV2.getUpdateInfo().getMethod());
                }
                JMData.onEvent("notice_auto_close", map);
            }
            apkUpdateUIHelperV2.remove();
        }
        isExtraApkInstall = false;

        // The timer manager is initialized before any start or stop call below.
        UpdateTimerManager.getInstance().init(context);
        LogUtil.d(TAG, "testLogCheckUpdate:" + updateInfoResponse);
        try {
            // A malformed reply jumps to the catch. The config fields then keep whatever this
            // method had already set or cleared before the failure, and the dialog checks below
            // still run on them.
            JSONObject resp = new JSONObject(updateInfoResponse);
            JSONObject update_info = resp.optJSONObject("update_info");
            JSONObject wallet = resp.optJSONObject("wallet_config");
            if (wallet != null) {
                extraApkInfo = ExtraApkInfo.parse(wallet.toString());
            }
            if (update_info != null) {
                updateInfo = ApkUpdateInfo.parse(update_info.toString());
            } else {
                updateInfo = null;
            }
            JSONObject update_info_v2 = resp.optJSONObject("update_info_v2");
            JSONObject update_inactive_info_v2 = resp.optJSONObject("inactive_update_info_v2");
            // Both current-generation configs are cleared before parsing. An active update_info_v2
            // takes precedence; inactive_update_info_v2 is read only when the active key is
            // absent.
            updateInfoV2 = null;
            inActiveUpdateInfoV2 = null;
            if (update_info_v2 != null) {
                updateInfoV2 = ApkUpdateInfoV2.parse(update_info_v2.toString());
                if (updateInfoV2 != null) {
                    // A config meant for another module is answered with onApkUnUpdate and the
                    // method stops here, skipping the legacy check. updateInfoV2 stays set for
                    // checkUpdateForGame.
                    if (!updateInfoV2.getDisplayModule().equals("SDK")) {
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                        return;
                    }
                    ApkUpdateInfoV2.OpenOrCloseTimeConfig closeTimeConfig = updateInfoV2.getCloseTimeConfig();
                    // A close-time config with enable equal to 1 starts the timer with the config
                    // and the callback; otherwise any running timer is stopped. If parse returned
                    // null, neither happens.
                    if (closeTimeConfig != null && closeTimeConfig.getEnable() == 1) {
                        UpdateTimerManager.getInstance().startUpdateTimer(new UpdateTimerInfo(updateInfoV2, null, checkCallback));
                    } else {
                        UpdateTimerManager.getInstance().stopUpdateTimer();
                    }
                }
            } else if (update_inactive_info_v2 != null) {
                inActiveUpdateInfoV2 = ApkUpdateInfoV2.parse(update_inactive_info_v2.toString());
                if (inActiveUpdateInfoV2 != null) {
                    if (!inActiveUpdateInfoV2.getDisplayModule().equals("SDK")) {
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                        return;
                    }
                    // The inactive config only starts the timer, with no callback. No V2 dialog
                    // follows because updateInfoV2 stays null, so the legacy check below may still
                    // run.
                    UpdateTimerManager.getInstance().startUpdateTimer(new UpdateTimerInfo(null, inActiveUpdateInfoV2, null));
                }
            } else {
                UpdateTimerManager.getInstance().stopUpdateTimer();
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"parse_update_info_from_json_fail:" + e);
        }
        // Current generation first. Each internal check returns true once it has handled its
        // config, so at most one of them runs. The final onApkUnUpdate is reached only when
        // neither config exists or context is null.
        if (context != null) {
            if (checkUpdateV2Internal(context, checkCallback)) return;//最新版SDK
            if (checkUpdateInternal(context, checkCallback)) return;//上一版本SDK
        }
        if (checkCallback != null) {
            checkCallback.onApkUnUpdate();
        }
    }

    /**
     * 检查游戏SDK更新信息
     *
     * @param context
     * @param checkCallback
     */
    public void checkUpdateForGame(Context context, final UpdateCheckCallback checkCallback) {
        // Shows the stored current-generation config only when its display module is GAME, the
        // counterpart of the SDK filter in checkUpdate. It parses nothing and relies on the config
        // kept by the last checkUpdate.
        isExtraApkInstall = false;
        LogUtil.d(TAG, "testLogCheckUpdateForGame");
        try {
            if (updateInfoV2 == null || !updateInfoV2.getDisplayModule().equals("GAME")) {
                if (checkCallback != null) {
                    checkCallback.onApkUnUpdate();
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"parse_update_info_from_json_fail:" + e);
        }
        // Only the current generation is considered for GAME; the legacy config is never shown
        // from here.
        if (context != null && checkUpdateV2Internal(context, checkCallback)) return;//最新版SDK
        if (checkCallback != null) {
            checkCallback.onApkUnUpdate();
        }
    }

    /**
     * Legacy dialog path. DOWNLOAD and SHOP request a dialog whose extra listener reports
     * onApkUnUpdate, then report onApkNeedToUpdate straight away; any other method reports
     * onApkUnUpdate. Returns true whenever a legacy config exists, whichever branch ran.
     */
    private boolean checkUpdateInternal(Context context, UpdateCheckCallback checkCallback) {
        if (updateInfo != null) {
            LogUtil.d(TAG, "checkUpdateInternal:" + updateInfo);
            if ("DOWNLOAD".equals(updateInfo.getMethod())) {
                ClickToDownLoadExplicit(context, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                    }
                });
                if (checkCallback != null) {
                    checkCallback.onApkNeedToUpdate();
                }
            } else if ("SHOP".equals(updateInfo.getMethod())) {
                ClickToOpen(context, updateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                    }
                });
                if (checkCallback != null) {
                    checkCallback.onApkNeedToUpdate();
                }
            } else {
                if (checkCallback != null) {
                    checkCallback.onApkUnUpdate();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查附件 APK 信息
     *
     * @param context
     */
    public void checkExtraApk(Context context) {
        // Extra-APK mode is marked before the check so the permission dialog and the install step
        // pick the extra-APK behaviour. A false result means no wallet_config has been parsed yet.
        isExtraApkInstall = true;
        LogUtil.d(TAG, "testLogCheckExtraApk");
        if (context != null && !checkExtraApkInternal(context)) {
            LogUtil.e("testLogCheckExtraApk---can not launch");
        }
    }

    /**
     * 执行附件APK安装流程
     *
     * @param context
     * @param filePath
     */
    public void executeInstallExtraApk(Context context, String filePath) {
        // Installs an APK already on disk. If the file is missing, the preference whose key is the
        // value stored under linkage_pkg_name is removed, dropping the saved path, and nothing is
        // installed.
        isExtraApkInstall = true;
        final File file = new File(filePath);
        if (!file.exists()) {
            PreferencesUtil.removeKey(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""));
            return;
        }
        requestInstallPermission(context, new OnInstallPermissionCallBack() {
            @Override
            public void onCallBack() {
                installApkAfterInstallPermissionV2(context, file);
            }
        });
    }

    /**
     * 检查是否是附件安装状态
     *
     * @return
     */
    public boolean isExtraApkInstall() {
        return isExtraApkInstall;
    }

    /**
     * 最新版 SDK 检测更新逻辑
     *
     * @param context
     * @param checkCallback
     * @return
     */
    private boolean checkUpdateV2Internal(Context context, UpdateCheckCallback checkCallback) {
        // Returns true whenever a current-generation config exists. Type NORMAL is a notice: it
        // shows a dialog but never reports onApkNeedToUpdate. Other types branch on the update
        // method, and every dialog's extra listener stops the update timer before reporting
        // onApkUnUpdate.
        if (updateInfoV2 != null) {
            LogUtil.d(TAG, "checkUpdateV2Internal:" + updateInfoV2);
            if (updateInfoV2.getType().equals("NORMAL")) {
                ClickToNormal(context, updateInfoV2, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UpdateTimerManager.getInstance().stopUpdateTimer();//关闭定时
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                    }
                });
            } else if ("DOWNLOAD".equals(updateInfoV2.getUpdateInfo().getMethod())) {
                ClickToDownLoadExplicitV2(context, updateInfoV2, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UpdateTimerManager.getInstance().stopUpdateTimer();//关闭定时
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                    }
                });
                if (checkCallback != null) {
                    checkCallback.onApkNeedToUpdate();
                }
            } else if ("SHOP".equals(updateInfoV2.getUpdateInfo().getMethod())) {
                ClickToOpenV2(context, updateInfoV2, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UpdateTimerManager.getInstance().stopUpdateTimer();//关闭定时
                        if (checkCallback != null) {
                            checkCallback.onApkUnUpdate();
                        }
                    }
                });
                if (checkCallback != null) {
                    checkCallback.onApkNeedToUpdate();
                }
            } else {
                if (checkCallback != null) {
                    checkCallback.onApkUnUpdate();
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 显示更新弹窗，确认后打开商店页面
     *
     * @param context
     * @param updateInfo
     * @param listener
     */
    private void ClickToOpen(final Context context, final ApkUpdateInfo updateInfo, View.OnClickListener listener) {
        LogUtil.d(TAG, "testLogClickToOpen");
        // The confirm action opens the store URL from shop_info with its package name. The
        // caller's listener travels in the same message, and the dialog's subscriber decides when
        // each listener runs.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PackageUtil.startAppWithUrl(context, updateInfo.getShop_info().getUrl(), updateInfo.getShop_info().getPackage_name());
            }
        };
        // The dialog is built by whichever EventBus subscriber handles SHOW_APK_UPDATE_UI_V1. Its
        // OnUpdateUICreateListener hands back the UpdateUI, which is stored so the download
        // callbacks can drive its progress view.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1, new ShowUIV1Info(context,updateInfo,clickListener,listener,new OnUpdateUICreateListener() {
            @Override
            public void onCreate(UpdateUI apkUpdateUIHelper) {
                ApkUpdateDelegate.this.apkUpdateUIHelper = apkUpdateUIHelper;
            }
        })));
    }

    /**
     * Copies the extra-APK config onto a fresh ApkUpdateInfoV2 with type UPDATE and module GAME,
     * so the current-generation dialog and download code can be reused. The local variable shadows
     * the field, so the field updateInfoV2 is left untouched. Returns true whenever extraApkInfo
     * exists, even if its method matches neither DOWNLOAD nor SHOP.
     */
    private boolean checkExtraApkInternal(Context context) {
        if (extraApkInfo != null) {
            LogUtil.d(TAG, "checkExtraApkInternal:" + extraApkInfo);
            // HIDEUI skips the dialog: the download or the store launch starts immediately.
            boolean hideUi = extraApkInfo.getDisplayMethod().equals("HIDEUI");
            ApkUpdateInfoV2 updateInfoV2 = new ApkUpdateInfoV2();
            updateInfoV2.setBtnTitle(extraApkInfo.getBtnTitle());
            updateInfoV2.setContent(extraApkInfo.getContent());
            updateInfoV2.setDisplayMethod(extraApkInfo.getDisplayMethod());
            updateInfoV2.setImageUrl(extraApkInfo.getImageUrl());
            updateInfoV2.setCancelable(extraApkInfo.getCancelable());
            updateInfoV2.setWebUrl(extraApkInfo.getWebUrl());
            updateInfoV2.setType("UPDATE");
            updateInfoV2.setDisplayModule("GAME");
            updateInfoV2.setTitle(extraApkInfo.getTitle());
            ApkUpdateInfoV2.UpdateInfo updateUpdateInfo = new ApkUpdateInfoV2.UpdateInfo();
            updateUpdateInfo.setMethod(extraApkInfo.getUpdateInfo().getMethod());
            ApkUpdateInfoV2.ShopInfo updateInfoShopInfo = new ApkUpdateInfoV2.ShopInfo();
            updateInfoShopInfo.setPackage_name(extraApkInfo.getUpdateInfo().getShopInfo().package_name);
            updateInfoShopInfo.setType(extraApkInfo.getUpdateInfo().getShopInfo().type);
            updateInfoShopInfo.setUrl(extraApkInfo.getUpdateInfo().getShopInfo().url);
            updateUpdateInfo.setShopInfo(updateInfoShopInfo);
            List<ApkUpdateInfoV2.DownloadFileBean> downloadFiles = new ArrayList<>();
            // Each download file entry is copied field by field (md5, type, url) into the V2 bean
            // type that getDownloadFileInfo searches.
            for (ExtraApkInfo.DownloadFileBean updateDownloadFile : extraApkInfo.getUpdateInfo().getDownload_files()) {
                ApkUpdateInfoV2.DownloadFileBean downloadFileBean = new ApkUpdateInfoV2.DownloadFileBean();
                downloadFileBean.setMd5(updateDownloadFile.getMd5());
                downloadFileBean.setType(updateDownloadFile.getType());
                downloadFileBean.setUrl(updateDownloadFile.getUrl());
                downloadFiles.add(downloadFileBean);
            }
            updateUpdateInfo.setDownload_files(downloadFiles);
            updateInfoV2.setUpdateInfo(updateUpdateInfo);

            if ("DOWNLOAD".equals(extraApkInfo.getUpdateInfo().getMethod())) {
                if (hideUi) {
                    //隐藏UI并执行下载
                    ClickToDownLoadExplicitV2Direct(context, updateInfoV2);
                } else {
                    ClickToDownLoadExplicitV2(context, updateInfoV2, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogUtil.e(TAG,"checkExtraApkInternal---download cancel");
                        }
                    });
                }
            } else if ("SHOP".equals(extraApkInfo.getUpdateInfo().getMethod())) {
                if (hideUi) {
                    //隐藏UI并尝试打开商店
                    ClickToOpenV2Direct(context, updateInfoV2);
                } else {
                    ClickToOpenV2(context, updateInfoV2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e(TAG,"checkExtraApkInternal---shop cancel");
                        }
                    });
                }
            } else {
                LogUtil.e(TAG,"checkExtraApkInternal---method no match");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Confirm first caches the method under cache_update_method and logs notice_click_confirm with
     * type and method, then opens the store URL with its package name.
     */
    private void ClickToOpenV2(final Context context, final ApkUpdateInfoV2 updateInfoV2, View.OnClickListener listener) {
        LogUtil.d(TAG, "testLogClickToOpenV2");
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferencesUtil.putString(context, "cache_update_method", updateInfoV2.getUpdateInfo().getMethod());
                JMData.onEvent("notice_click_confirm", new HashMap<String, String>() {
                    {
                        put("type", updateInfoV2.getType());
                        put("method", updateInfoV2.getUpdateInfo().getMethod());
                    }
                });
                PackageUtil.startAppWithUrl(context, updateInfoV2.getUpdateInfo().getShopInfo().getUrl(), updateInfoV2.getUpdateInfo().getShopInfo().getPackage_name());

            }
        };
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(context, updateInfoV2, clickListener, listener, new OnUpdateUICreateListener() {
            @Override
            public void onCreate(UpdateUI apkUpdateUIHelperV2) {
                ApkUpdateDelegate.this.apkUpdateUIHelperV2 = apkUpdateUIHelperV2;
            }
        })));

    }

    /**
     * Removes the current dialog if one was ever created. The field is not cleared, so later calls
     * reach the same UpdateUI.
     */
    public void removeUIV2() {
        if (apkUpdateUIHelperV2 != null) {
            apkUpdateUIHelperV2.remove();
        }
    }

    /**
     * 点击下载更新，直接下载
     *
     * @param context
     * @param listener
     */
    private void ClickToDownLoadExplicit(final Context context, View.OnClickListener listener) {
        LogUtil.d(TAG, "testLogClickToDownLoadExplicit");
        // Legacy confirm. The APK entry must exist and its URL must start with http, which https
        // also matches, before anything else happens. A download already running is not restarted.
        // Starting one switches the dialog to its progress view and makes it non-cancelable until
        // onResult.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JMData.onEvent("package_update_click_update", null);
                ApkUpdateInfo.DownloadFileBean fileInfo = updateInfo.getDownloadFileInfo("APK");
                if (fileInfo == null || !fileInfo.getUrl().startsWith("http")) {
                    return;
                }
                if (!isNowClickEnable) return;
                isNowClickEnable = false;
                if (!isLoading) {
                    if (apkUpdateUIHelper != null) {
                        apkUpdateUIHelper.initProgressView(context);
                        apkUpdateUIHelper.setCancelAble(false);
                    }
                    initDownInfo(context, new ExplicitDownLoadCallback(context));
                    down.start();
                    isLoading = true;
                }
                isNowClickEnable = true;
            }
        };
        // Same dialog request as ClickToOpen, but the confirm action starts the download instead
        // of opening a store.
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V1, new ShowUIV1Info(context,updateInfo,clickListener,listener,new OnUpdateUICreateListener() {
            @Override
            public void onCreate(UpdateUI apkUpdateUIHelper) {
                ApkUpdateDelegate.this.apkUpdateUIHelper = apkUpdateUIHelper;
            }
        })));
        // The dismiss listener goes on the UpdateUI stored by the create callback above. Closing
        // the dialog cancels the legacy worker if one was created.
        apkUpdateUIHelper.setUIDismissListener(new OnUpdateUIDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.d(TAG, "关闭强更弹窗");
                if (down != null) {
                    down.cancel();
                }
            }
        });
    }

    /**
     * Hidden-UI store launch: no dialog, no analytics event and no cache_update_method entry.
     */
    private void ClickToOpenV2Direct(final Context context, final ApkUpdateInfoV2 updateInfoV2) {
        LogUtil.d(TAG, "testLogClickToOpenV2Direct");
        PackageUtil.startAppWithUrl(context, updateInfoV2.getUpdateInfo().getShopInfo().getUrl(), updateInfoV2.getUpdateInfo().getShopInfo().getPackage_name());
    }

    /**
     * Hidden-UI download. It uses the same URL check as the dialog path, but builds the worker
     * with visibleInUi true and leaves isLoading and the progress view alone.
     */
    private void ClickToDownLoadExplicitV2Direct(final Context context, final ApkUpdateInfoV2 updateInfoV2) {
        LogUtil.d(TAG, "testLogClickToDownLoadExplicitV2Direct");
        ApkUpdateInfoV2.DownloadFileBean fileInfo = updateInfoV2.getUpdateInfo().getDownloadFileInfo("APK");
        if (fileInfo == null || !fileInfo.getUrl().startsWith("http")) {
            return;
        }
        initDownInfoV2(updateInfoV2, true, context, new ExplicitDownLoadCallbackV2(context, updateInfoV2, true));
        downV2.start();
    }

    /**
     * 显示公告弹窗
     *
     * @param context
     * @param updateInfoV2
     * @param listener
     */
    private void ClickToNormal(final Context context, final ApkUpdateInfoV2 updateInfoV2, View.OnClickListener listener) {
        // Confirm and the extra listener run the same code, so either button stops the update
        // timer and reports onApkUnUpdate.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(context, updateInfoV2, clickListener, listener, new OnUpdateUICreateListener() {
            @Override
            public void onCreate(UpdateUI apkUpdateUIHelperV2) {
                ApkUpdateDelegate.this.apkUpdateUIHelperV2 = apkUpdateUIHelperV2;
            }
        })));
        // Dismissal only logs, because no worker exists for a notice.
        apkUpdateUIHelperV2.setUIDismissListener(new OnUpdateUIDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.d(TAG, "关闭公告弹窗");
            }
        });
    }

    /**
     * Current-generation download dialog. Confirm caches and logs like ClickToOpenV2, validates
     * the APK URL, ignores the click while isLoading, switches to the progress view, makes the
     * dialog non-cancelable and starts a worker with visibleInUi false. onResult later restores
     * cancelability from the config.
     */
    private void ClickToDownLoadExplicitV2(final Context context, final ApkUpdateInfoV2 updateInfoV2, View.OnClickListener listener) {
        LogUtil.d(TAG, "testLogClickToDownLoadExplicitV2");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.putString(context, "cache_update_method", updateInfoV2.getUpdateInfo().getMethod());
                JMData.onEvent("notice_click_confirm", new HashMap<String, String>() {
                    {
                        put("type", updateInfoV2.getType());
                        put("method", updateInfoV2.getUpdateInfo().getMethod());
                    }
                });
                ApkUpdateInfoV2.DownloadFileBean fileInfo = updateInfoV2.getUpdateInfo().getDownloadFileInfo("APK");
                if (fileInfo == null || !fileInfo.getUrl().startsWith("http")) {
                    return;
                }
                if (isLoading) {
                    return;
                }

                if (apkUpdateUIHelperV2 != null) {
                    apkUpdateUIHelperV2.initProgressView(context);
                    apkUpdateUIHelperV2.setCancelAble(false);
                }
                // A new worker and DownloadInfo replace any previous pair, so the dismiss listener
                // below always cancels the newest worker.
                initDownInfoV2(updateInfoV2, false, context, new ExplicitDownLoadCallbackV2(context, updateInfoV2, false));
                downV2.start();
                isLoading = true;

            }
        };
        EventBus.getDefault().post(new SDKEventBusMsgInfo(SubSDKEventBusMsgType.SHOW_APK_UPDATE_UI_V2, new ShowUIV2Info(context, updateInfoV2, clickListener, listener, new OnUpdateUICreateListener() {
            @Override
            public void onCreate(UpdateUI apkUpdateUIHelperV2) {
                ApkUpdateDelegate.this.apkUpdateUIHelperV2 = apkUpdateUIHelperV2;
            }
        })));
        // Dismissing the dialog cancels the current worker, if any.
        apkUpdateUIHelperV2.setUIDismissListener(new OnUpdateUIDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.d(TAG, "关闭强更弹窗");
                if (downV2 != null) {
                    downV2.cancel();
                }
            }
        });
    }


    /**
     * Builds a fresh DownloadInfo in directory mobile, with the APK URL and expected MD5, wrapped
     * in a new worker that has no title or content. Precondition: updateInfo has an APK entry,
     * which the click handler checks. It is called again on each retry with the same callback.
     */
    private void initDownInfo(Context context, ResumeCallback callback) {
        ApkUpdateInfo.DownloadFileBean fileInfo = updateInfo.getDownloadFileInfo("APK");
        downloadInfo = new DownloadInfo();
        downloadInfo.setFileDir("mobile");
        LogUtil.e(TAG,"DownloadUtilspath==" + "mobile");
        downloadInfo.setCallback(callback);
        downloadInfo.setUrl(fileInfo.getUrl());
        downloadInfo.setMD5Code(fileInfo.getMd5());
        down = new DownLoadWorker(null, null, downloadInfo, context, false);
    }

    /**
     * Latest legacy worker, or null before the first download starts.
     */
    public DownLoadWorker getDownLoadWorker() {
        return down;
    }

    public DownLoadWorker getDownLoadWorkerV2() {
        return downV2;
    }

    /**
     * Installs the legacy download once the file is confirmed present; a missing file shows the
     * download-error toast instead.
     */
    private void installApk(final Context mContext) {
        File file = new File(downloadInfo.getFileAbsolutePath());
        if (!file.exists()) {
            String msg = mContext.getResources().getString(R.string.mobile_apkupdate_download_error);
            ToastUtil.bottom(msg, mContext);

            return;
        }
        requestInstallPermission(mContext, new OnInstallPermissionCallBack() {
            @Override
            public void onCallBack() {
                installApkAfterInstallPermission(mContext);
            }
        });
    }

    private void installApkV2(final Context mContext) {
        if (isExtraApkInstall) {
            // In extra-APK mode the downloaded path is saved under the preference key named by the
            // linkage_pkg_name value. installApkAfterInstallPermissionV2 removes that entry once
            // installing begins.
            PreferencesUtil.putString(mContext, PreferencesUtil.getString(mContext, "linkage_pkg_name", ""), downloadInfoV2.getFileAbsolutePath());
        }
        final File file = new File(downloadInfoV2.getFileAbsolutePath());
        if (!file.exists()) {
            String msg = mContext.getResources().getString(R.string.mobile_apkupdate_download_error);
            ToastUtil.bottom(msg, mContext);
            return;
        }
        requestInstallPermission(mContext, new OnInstallPermissionCallBack() {
            @Override
            public void onCallBack() {
                installApkAfterInstallPermissionV2(mContext, file);
            }
        });
    }

    /**
     * Below Android O the unknown-sources setting is checked through PackageUtil. When it is off,
     * the user gets a toast and the security settings screen, and no install starts.
     */
    private void installApkAfterInstallPermission(Context context) {
        File file = new File(downloadInfo.getFileAbsolutePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!PackageUtil.enableInstallNonMarketApps(context)) {
                String msg = context.getResources().getString(R.string.mobile_no_market_tips);
                ToastUtil.centerL(msg, context);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".CustomerProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Same steps as the legacy install but for a given file. The linkage preference entry is
     * removed first, before the unknown-sources check can return early.
     */
    private void installApkAfterInstallPermissionV2(Context context, final File file) {
        LogUtil.d(TAG, "正在安装apk:"+ file.getAbsolutePath());
        PreferencesUtil.removeKey(context, PreferencesUtil.getString(context, "linkage_pkg_name", ""));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!PackageUtil.enableInstallNonMarketApps(context)) {
                String msg = context.getResources().getString(R.string.mobile_no_market_tips);
                ToastUtil.centerL(msg, context);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
                context.startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // API level 24 is Android N, the same cut-off as in the legacy install.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".CustomerProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * visibleInUi and the config's title and content go to the worker. The dialog path passes
     * false and the hidden-UI path passes true.
     */
    private void initDownInfoV2(ApkUpdateInfoV2 updateInfoV2, boolean visibleInUi, Context context, ResumeCallback callback) {
        ApkUpdateInfoV2.DownloadFileBean fileInfo = updateInfoV2.getUpdateInfo().getDownloadFileInfo("APK");
        downloadInfoV2 = new DownloadInfo();
        downloadInfoV2.setFileDir("mobile");
        LogUtil.e(TAG,"DownloadUtilspath==" + "mobile");
        downloadInfoV2.setCallback(callback);
        downloadInfoV2.setUrl(fileInfo.getUrl());
        downloadInfoV2.setMD5Code(fileInfo.getMd5());
        downV2 = new DownLoadWorker(updateInfoV2.getTitle(), updateInfoV2.getContent(), downloadInfoV2, context, visibleInUi);
    }

    /**
     * Runs callBack at once below Android O, or when the app's manifest does not request
     * REQUEST_INSTALL_PACKAGES. Otherwise, if the runtime check finds the permission missing, it
     * registers a lifecycle listener and shows the permission dialog. callBack then runs on the
     * first activity resume that finds the permission granted. Each call replaces the stored
     * listener.
     */
    private void requestInstallPermission(Context context, OnInstallPermissionCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callBack.onCallBack();
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            LogUtil.d(TAG,"check-androidManifest-install-Permission-start");
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] stringArray = packageInfo.requestedPermissions;
            // An AtomicBoolean lets the lambda set a flag the enclosing method reads, since
            // captured locals must be effectively final.
            AtomicBoolean ab = new AtomicBoolean(false);
            Arrays.stream(stringArray).forEach(permission -> {
                if (permission.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                    ab.set(true);
                }
            });
            LogUtil.d(TAG,"check-androidManifest-install-Permission-result: " + ab);
            if (!ab.get()) {
                callBack.onCallBack();
                return;
            }
        } catch (Exception e) {
            // A failed lookup is only logged, and execution falls through to the runtime
            // permission check.
            LogUtil.d(TAG,"check-androidManifest-install-Permission-e");
            e.printStackTrace();
        }
        listener = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Returning from the settings screen resumes an activity. If the permission was
                // granted, the listener unregisters itself before running the callback, so the
                // install starts once; otherwise the dialog is shown again on that activity.
                boolean hasInstallPermission;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    hasInstallPermission = true;
                } else {
                    hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                }
                LogUtil.d(TAG,"ApiCompat: onActivityResume---hasInstallPermission: " + hasInstallPermission);
                if (hasInstallPermission) {
                    ((Application) activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                    callBack.onCallBack();
                } else {
                    showRequestInstallPermissionDialog(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
        LogUtil.d(TAG, "ApiCompat---hasInstallPermission: " + hasInstallPermission);
        // Without the permission, the listener is registered before the dialog shows so that
        // returning from settings triggers the recheck. With the permission, the install proceeds
        // immediately.
        if (!hasInstallPermission) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(listener);
            showRequestInstallPermissionDialog(context);
        } else {
            callBack.onCallBack();
        }
    }

    private void showRequestInstallPermissionDialog(final Context context) {
        // Only one permission dialog at a time; a repeat call while one is showing does nothing.
        if (isInstallPermissionDialogShow) return;

        // Extra-APK mode uses its own title and button texts. Its message is looked up by resource
        // name through ResourceUtil, which also receives an English text and, when the extra
        // config exists, its title.
        String title = isExtraApkInstall ? context.getResources().getString(R.string.mobile_extra_install_permission_title) : context.getResources().getString(R.string.mobile_install_permission_title);
        String message = isExtraApkInstall ? ResourceUtil.getResourceString(context, "mobile_extra_install_permission_message", "We need APK installation authority for game update, please click OK to jump to settings and allow.", extraApkInfo != null ? extraApkInfo.getTitle() : "We need APK installation authority for game update, please click OK to jump to settings and allow.") : context.getResources().getString(R.string.mobile_install_permission_message);
        String okText = isExtraApkInstall ? context.getResources().getString(R.string.mobile_extra_install_permission_btn) : context.getResources().getString(R.string.mobile_install_permission_btn);
        String cancelText = context.getResources().getString(R.string.mobile_install_permission_btn_cancel);
        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(title).setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startInstallPermissionSettingActivity(context);
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Consuming every key event, back included, keeps the back key from closing the
            // dialog.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // intercept the dialog's key listener
                return true;
            }
        }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            // Cancel stops waiting: the lifecycle listener is unregistered, so later resumes
            // neither re-show the dialog nor install.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(listener);
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isInstallPermissionDialogShow = false;
            }
        }).setCancelable(true).create().show();
        // Set after show(); the dismiss listener clears it however the dialog closes.
        isInstallPermissionDialogShow = true;
    }

    private static final int REQUEST_TRUST_EXTERNAL_SOURCE = 0x01;

    /**
     * Opens this package's unknown-sources settings page with a package:<name> URI. It requires an
     * Activity context for startActivityForResult, and only ActivityNotFoundException is caught.
     * The result is not read here; the lifecycle listener notices the return instead.
     */
    private void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_TRUST_EXTERNAL_SOURCE);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG,"ApicomPat Settings activity not found for action: android.settings.MANAGE_UNKNOWN_APP_SOURCES");
        }
    }

    /**
     * 传入真实MD5与目标的MD5做对比
     *
     * @param context return true MD5值相同，文件可用
     */
    private boolean checkApkMD5(Context context, String apkPath, String apkMD5) {
        if (!StringUtil.isBlank(apkMD5)) {// 如果没有MD5校验值,则相信下载的文件没损坏
            try {
                // Both sides are upper-cased, so the comparison ignores case: ab12 and AB12 match.
                // Any exception while hashing counts as a mismatch.
                String md5 = MD5Util.getMD5String2(context, new File(apkPath));
                LogUtil.d(TAG,"addtion resource md5==" + md5);
                if (!md5.toUpperCase().equals(apkMD5.toUpperCase())) {
                    LogUtil.d(TAG, "checkApkMD5 error");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "checkApkMD5 exception：" + e);
                return false;
            }
        }
        LogUtil.d(TAG, "checkApkMD5 succeed");
        return true;
    }

    /**
     * Continuation that runs once the install permission question is settled.
     */
    interface OnInstallPermissionCallBack {
        void onCallBack();
    }

    /**
     * Download callback for the current generation. One instance serves a whole download sequence
     * and is reused across retries, so progressTips and mContext carry over between attempts.
     */
    private class ExplicitDownLoadCallbackV2 implements ResumeCallback {
        String progressTips = null;
        Context mContext;
        ApkUpdateInfoV2 updateInfoV2;
        boolean visibleInUi;

        public ExplicitDownLoadCallbackV2(Context mContext, ApkUpdateInfoV2 updateInfoV2, boolean visibleInUi) {
            this.mContext = mContext;
            this.updateInfoV2 = updateInfoV2;
            this.visibleInUi = visibleInUi;
        }

        @Override
        public void onResult(int result) {
            // Every result first closes the progress view and restores the dialog's cancelability
            // from the config. It then switches to the dialog's own context when one exists, so
            // the toasts and the install use it.
            progress = 0;
            if (apkUpdateUIHelperV2 != null) {
                apkUpdateUIHelperV2.closeProgressView();
                apkUpdateUIHelperV2.setCancelAble(updateInfoV2.getCancelable());
                if (apkUpdateUIHelperV2.getViewContext() != null) {
                    mContext = apkUpdateUIHelperV2.getViewContext();
                }
            }
            // The MD5 is checked even when the worker reported failure. Success needs result 0 and
            // a matching or blank expected MD5.
            boolean md5Succ = checkApkMD5(mContext, downloadInfoV2.getFileAbsolutePath(), downloadInfoV2.getMD5Code());
            if (result == 0 && md5Succ) {
                installApkV2(mContext);
            } else {
                // A failed or mismatched file is deleted before any retry.
                File file = new File(downloadInfoV2.getFileAbsolutePath());
                if (file.exists()) {
                    LogUtil.d(TAG, "ExplictDownLoadCallback delete error file: " + file.delete());
                }
                LogUtil.d(TAG, "ExplictDownLoadCallback error code:" + result);
                if(!isExtraApkInstall) {
                    JMData.onEvent("package_update_fail", new HashMap<String, Object>() {
                        {
                            // errorCode is the worker's result, or 7 when the MD5 check failed;
                            // for example, result 0 with a wrong hash reports 7.
                            put("errorCode", md5Succ ? result : 7);
                            put("type", updateInfoV2.getType());
                            put("method", updateInfoV2.getUpdateInfo().getMethod());
                        }
                    });
                }

                String msg = ResourceUtil.getResourceString(mContext,"mobile_check_app_fail");
                ToastUtil.bottom(msg, mContext);
                // Retries while fewer than TryMaXTime failures have occurred. Failures 1 to 4 each
                // start a new worker with this same callback and the fifth gives up, so at most
                // five downloads run. Returning early keeps isLoading true and tryTime counting.
                tryTime++;
                if (tryTime < TryMaXTime) {// 未达到最大次数时重新下载
                    initDownInfoV2(updateInfoV2, visibleInUi, mContext, this);
                    downV2.start();
                    return;
                }
                LogUtil.d(TAG, "ExplictDownLoadCallback finish error");
                if (apkUpdateUIHelperV2 != null) {
                    apkUpdateUIHelperV2.setCancelAble(updateInfoV2.getCancelable());
                }
            }
            // Reached after handing off to the install or after the final failure; both end the
            // sequence.
            tryTime = 0;
            isLoading = false;
        }

        @Override
        public void onProcess(int max, int progress) {
            // Integer percentage of max: 512 of 2048 gives 25. The label text is resolved once per
            // callback and falls back to Downloading... when there is no context.
            ApkUpdateDelegate.this.progress = (int) ((float) progress / max * 100);
            LogUtil.d(TAG,"onProcess:" + (float) progress / max);
            if (apkUpdateUIHelperV2 != null) {
                if (progressTips == null) {
                    if (mContext == null) {
                        progressTips = "Downloading...";
                    } else {
                        progressTips = ResourceUtil.getResourceString(mContext, "mobile_apkupdate_download_tips");
                    }
                }
                apkUpdateUIHelperV2.setProgress(ApkUpdateDelegate.this.progress, progressTips + " " + ApkUpdateDelegate.this.progress +"%");
            }
        }

        /**
         * Progress-view requests from the worker go straight to the current dialog when one exists
         * and are dropped otherwise.
         */
        @Override
        public void addView(String tag) {
            if (apkUpdateUIHelperV2 != null) {
                apkUpdateUIHelperV2.addProgressView();
            }
        }

        @Override
        public void removeView() {
            if (apkUpdateUIHelperV2 != null) {
                apkUpdateUIHelperV2.closeProgressView();
            }
        }

        @Override
        public void setProgressStyle(int progressStyle) {
        }
    }

    /**
     * Legacy counterpart of ExplicitDownLoadCallbackV2, with the same MD5, delete and retry rules.
     * Cancelability follows is_mandatory, so a mandatory update keeps the dialog non-cancelable.
     */
    private class ExplicitDownLoadCallback implements ResumeCallback {
        String progressTips = null;
        Context mContext;

        public ExplicitDownLoadCallback(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onResult(int result) {
            progress = 0;
            if (apkUpdateUIHelper != null) {
                apkUpdateUIHelper.closeProgressView();
                apkUpdateUIHelper.setCancelAble(!updateInfo.isIs_mandatory());
                if (apkUpdateUIHelper.getViewContext() != null) {
                    mContext = apkUpdateUIHelper.getViewContext();
                }
            }
            boolean md5Succ = checkApkMD5(mContext, downloadInfo.getFileAbsolutePath(), downloadInfo.getMD5Code());
            if (result == 0 && md5Succ) {
                installApk(mContext);
            } else {
                File file = new File(downloadInfo.getFileAbsolutePath());
                if (file.exists()) {
                    LogUtil.d(TAG, "ExplictDownLoadCallback delete error file: " + file.delete());
                }
                LogUtil.d(TAG, "ExplictDownLoadCallback error code:" + result);
                // Unlike the V2 callback, the failure event is sent whatever the extra-APK flag
                // says, and it carries only errorCode.
                JMData.onEvent("package_update_fail", new HashMap<String, Object>() {
                    {
                        put("errorCode", md5Succ ? result : 7);
                    }
                });
                String msg = ResourceUtil.getResourceString(mContext, "mobile_check_app_fail");
                ToastUtil.bottom(msg, mContext);
                tryTime++;
                if (tryTime < TryMaXTime) {// 未达到最大次数时重新下载
                    // initDownInfo reads updateInfo again, so the retry uses whichever legacy
                    // config is stored now.
                    initDownInfo(mContext, this);
                    down.start();
                    return;
                }
                LogUtil.d(TAG, "ExplictDownLoadCallback finish error");
                apkUpdateUIHelper.setCancelAble(!updateInfo.isIs_mandatory());
            }
            tryTime = 0;
            isLoading = false;
        }

        @Override
        public void onProcess(int max, int progress) {
            // Same percentage math as the V2 callback: 1 of 3 gives 33 after truncation.
            ApkUpdateDelegate.this.progress = (int) ((float) progress / max * 100);
            LogUtil.d(TAG,"onProcess:" + (float) progress / max);
            if (apkUpdateUIHelper != null) {
                if (progressTips == null) {
                    if (mContext == null) {
                        progressTips = "Downloading...";
                    } else {
                        progressTips = ResourceUtil.getResourceString(mContext, "mobile_apkupdate_download_tips");
                    }
                }
                apkUpdateUIHelper.setProgress(ApkUpdateDelegate.this.progress, progressTips + " " + ApkUpdateDelegate.this.progress + "%");
            }
        }

        @Override
        public void addView(String tag) {
            if (apkUpdateUIHelper != null) {
                apkUpdateUIHelper.addProgressView();
            }
        }

        @Override
        public void removeView() {
            if (apkUpdateUIHelper != null) {
                apkUpdateUIHelper.closeProgressView();
            }
        }

        @Override
        public void setProgressStyle(int progressStyle) {
        }
    }
}
