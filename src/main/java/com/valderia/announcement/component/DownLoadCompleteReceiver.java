/*
 * Handles the system download-complete broadcast for two separate downloads: the one tracked by
 * the delegate's DownLoadWorker, and the one whose id is stored in AnnouncementManager.enqueueId.
 * For the worker, a confirmed success reports result 0 and writes -1 under the file name in
 * preferences, so that a later DownLoadWorker.start() reuses the file. It then finishes the
 * worker. For the AnnouncementManager download, the local file of a successful row is handed to
 * the package installer through installApp.
 */
package com.valderia.announcement.component;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.valderia.announcement.AnnouncementManager;
import com.valderia.announcement.download.DownLoadWorker;
import com.valderia.announcement.download.DownloadManagerPro;
import com.valderia.announcement.inner.AnnouncementDelegate;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.io.File;

public class DownLoadCompleteReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        long aId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // The first worker takes precedence; the V2 worker is only consulted when the first one is
        // null.
        DownLoadWorker worker =  AnnouncementDelegate.getInstance().getDownLoadWorker();
        if(worker == null){
            worker = AnnouncementDelegate.getInstance().getDownLoadWorkerV2();
        }

        if (worker != null && aId == worker.getDownloadId()) {
            DownloadManagerPro managerPro = worker.getDownloadManagerPro();
            // The broadcast alone is not taken as success; the status is read again through the
            // worker's DownloadManagerPro.
            if (managerPro != null
                    && managerPro.getStatusById(worker.getDownloadId()) == DownloadManager.STATUS_SUCCESSFUL) {
                // FINISH stops a second report, e.g. when the worker already finished by reusing
                // an existing file, or after a failure or cancel.
                if (worker.isFINISH() == false) {
                    worker.getResumeCallbackBus().onResult(0);
                    // -1 is the marker DownLoadWorker.start() checks: an existing file with -1
                    // stored is reported as done instead of being deleted and downloaded again.
                    PreferencesUtil.putLong(context, worker.getDownloadInfo().getFileName(), -1L);
                    worker.unregistorAndFinish();
                } else {
                    LogUtil.d("update","DownLoadCompleteReceiver---work finish");
                }
            }
        }

        // This check is independent of the worker branch above, so one broadcast is processed by
        // both branches when the ids coincide.
        if (AnnouncementManager.enqueueId != aId) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(AnnouncementManager.enqueueId);
        Cursor cursor = AnnouncementManager.mDownloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                filePath = Uri.parse(filePath).getPath();
                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                // Closed here before installApp; the isClosed check below then avoids a second
                // close and covers the paths that skip this one.
                cursor.close();

                installApp(context, filePath);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    private void installApp(Context context, String apkPath) {
        //安装应用
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a receiver Context, which has no task of its
        // own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(apkPath);
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            //参数2:清单文件中provider节点里面的authorities,参数3:共享的文件,即apk包的file类
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", new File(apkPath));
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
        // Recorded with AnnouncementManager.rewardAdInfo only after startActivity returns; if no
        // activity can handle the intent, startActivity throws before this line.
        JMData.onEvent("JdAdapterStartInstall",AnnouncementManager.rewardAdInfo);
    }
}
