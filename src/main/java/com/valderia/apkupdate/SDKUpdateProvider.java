/*
 * Uses a ContentProvider, which Android instantiates when the app process starts, to subscribe to
 * the default event bus; its data methods do nothing and return 0 or null. Each SDKEventBusMsgInfo
 * posted to the bus is delivered on the main thread. It is routed by message type to a static
 * ApkUpdateManager method, with the payload cast to the type that message type carries. Null
 * messages and unknown types are ignored.
 */
package com.valderia.apkupdate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralradex.eventbus.EventBus;
import com.ralradex.eventbus.Subscribe;
import com.ralradex.eventbus.ThreadMode;
import com.valderia.core.event_bus.DownloadAdFileInfo;
import com.valderia.core.event_bus.SDKEventBusMsgInfo;
import com.valderia.core.event_bus.SDKEventBusMsgType;
import com.branelin.sdk.event_bus.CheckUpdateInfo;
import com.branelin.sdk.event_bus.SubSDKEventBusMsgType;
import com.branelin.sdk.event_bus.UpdateExecuteInstallAPKInfo;

public class SDKUpdateProvider extends ContentProvider {

    private static final String TAG = "SDKUpdateProvider";

    public SDKUpdateProvider() {}

    @Override
    public boolean onCreate() {
        // The provider instance stays registered for the life of the process; nothing here
        // unregisters it.
        EventBus.getDefault().register(this);
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(SDKEventBusMsgInfo msgInfo) {
        if(msgInfo == null) {
            return;
        }

        int msgType = msgInfo.getMsgType();
        if(msgType == SubSDKEventBusMsgType.CHECK_UPDATE) {
            // The payload type must match the message type; a mismatched object throws
            // ClassCastException here and in the branches below.
            CheckUpdateInfo checkUpdateInfo = (CheckUpdateInfo) msgInfo.getObject();
            ApkUpdateManager.checkUpdate(checkUpdateInfo.getContext(), checkUpdateInfo.getData(), checkUpdateInfo.getCheckCallback());
        } else if(msgType == SDKEventBusMsgType.DOWNLOAD_AD_FILE) {
            DownloadAdFileInfo info = (DownloadAdFileInfo)msgInfo.getObject();
            ApkUpdateManager.downloadAdFile(info.getDownloadUrl(),info.getAppName(),info.getAdInfo());
        } else if(msgType == SubSDKEventBusMsgType.CHECK_UPDATE_FOR_GAME) {
            // Context payloads are passed straight through.
            ApkUpdateManager.checkUpdateForGame((Context)msgInfo.getObject());
        } else if (msgType == SubSDKEventBusMsgType.UPDATE_ON_RESUME){
            ApkUpdateManager.onResume((Context)msgInfo.getObject());
        } else if(msgType == SubSDKEventBusMsgType.UPDATE_EXECUTE_INSTALL_APK){
            UpdateExecuteInstallAPKInfo info = (UpdateExecuteInstallAPKInfo)msgInfo.getObject();
            ApkUpdateManager.executeInstallApk(info.getContext(),info.getApkPath());
        } else if (msgType == SubSDKEventBusMsgType.UPDATE_CHECK_EXTRA_APK){
            ApkUpdateManager.checkExtraApk((Context)msgInfo.getObject());
        }
    }

    /**
     * The provider serves no data: delete and update report 0 rows, and getType, insert and query
     * return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
