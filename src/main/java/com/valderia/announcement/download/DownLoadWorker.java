/*
 * Runs one download through the system DownloadManager for a DownloadInfo and reports progress and
 * results to a ResumeCallbackBus. start() either reuses a finished file (marked -1 in preferences
 * under the file name) or deletes the stale file, removes paused downloads, and enqueues a new
 * request whose id it stores. A ContentObserver on the downloads URI calls updateView, which
 * queries bytes and status and posts them to a main-looper handler; the handler forwards progress
 * or failure. Success is handled by the completion receiver, which calls unregistorAndFinish; the
 * shared FINISH flag then makes the handler drop later messages.
 */
package com.valderia.announcement.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.announcement.inner.AnnouncementDelegate;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.util.HashMap;

public class DownLoadWorker {
    /**
     * loaded and total hold the byte counts from the latest progress message the handler accepted.
     */
    int loaded = 0;
    int total = 0;
    String urlStr;
    Context context;
    /**
     * Highest loaded count reported so far; onProcess fires only when a message exceeds it, e.g.
     * loaded values 100, 100, 250 produce callbacks for 100 and 250.
     */
    int temprogress = 0;
    private static final String TAG = "DownLoadWorker";
    private DownloadManager downloadManager;

    private final ResumeCallbackBus callback;
    private final DownloadInfo downloadInfo;
    /**
     * Set when the download is over: a reused file, a failure, a cancel, or the completion
     * receiver. It is volatile because start(), the handler and the receiver all touch it. Once it
     * is true, handleMessage drops every message and doDownload skips enqueueing.
     */
    private volatile boolean FINISH = false;
    private final boolean visibleInUi;

    private DownloadManagerPro downloadManagerPro;
    private DownloadChangeObserver downloadObserver;
    /**
     * Stays 0 until doDownload enqueues a request; the completion receiver compares broadcast ids
     * against this value.
     */
    private long downloadId = 0L;
    private final String title;
    private final String description;

    private final MyHandler handler;


    public DownLoadWorker(String title, String description, DownloadInfo downloadInfo, Context context, boolean visibleInUi) {
        // The info's callback is wrapped in a new ResumeCallbackBus, so a later setCallback on the
        // DownloadInfo does not reach this worker.
        this.callback = new ResumeCallbackBus(downloadInfo.getCallback());
        this.downloadInfo = downloadInfo;
        // The application context is kept, so the worker holds no reference to an activity passed
        // in.
        this.context = context.getApplicationContext();
        // Bound to the main looper, so progress and failure callbacks run on the main thread
        // whichever thread calls start().
        this.handler = new MyHandler(Looper.getMainLooper());
        this.visibleInUi = visibleInUi;
        this.title = title;
        this.description = description;
    }

    public boolean isFINISH() {
        return FINISH;
    }

    public ResumeCallbackBus getResumeCallbackBus() {
        return callback;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public DownloadManagerPro getDownloadManagerPro() {
        return downloadManagerPro;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }


    public void start() {
        if(downloadInfo == null) return;
        this.urlStr = downloadInfo.getUrl();
        LogUtil.d(TAG,"DownLoadWorker---start---path："+ downloadInfo.getFileAbsolutePath());
        LogUtil.d(TAG,"DownLoadWorker---start---url："+ downloadInfo.getUrl()+" "+ Thread.currentThread().getName());

        File downloadFile = new File(downloadInfo.getFileAbsolutePath());
        if (downloadFile.exists()) { //如果文件已存在
            // The stored value is either the download id saved by doDownload or the -1 written by
            // the completion receiver after success.
            long id = PreferencesUtil.getLong(context, downloadInfo.getFileName());
            //下载完成时SP中记录为-1，直接使用已有文件
            if (id == -1L) {
                callback.onResult(0);
                FINISH = true;
                return;
            } else {
                // Any other stored value means the file comes from an unfinished download, so it
                // is deleted and fetched again.
                boolean delete = downloadFile.delete();
                LogUtil.d(TAG, "删除原来下载的包:"+delete);
            }
        }

        if(visibleInUi) {
            ToastUtil.bottomL(title + ResourceUtil.getResourceString(context, "mobile_apkupdate_download_tips"), context);
        }

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // Removes every paused download the query returns before enqueuing the new one.
        queryAndClearHistoryDownload();
        doDownload();
    }

    public void updateView() {
        // The array is read as [bytes loaded, total bytes, status] and travels as arg1, arg2 and a
        // boxed obj to handleMessage on the main looper. This method requires start() to have
        // created downloadManagerPro.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        LogUtil.d(TAG, "更新updateView---load:"+bytesAndStatus[0]+"---total:"+bytesAndStatus[1]+"---status:"+bytesAndStatus[2]);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1],
                bytesAndStatus[2]));
    }

    private  void doDownload() {
        callback.addView("Download Manager ");
        File downloadDirectory = downloadInfo.getFileDirAbsolutePath();
        if (!downloadDirectory.exists() || !downloadDirectory.isDirectory()) { //创建保存文件夹
            downloadDirectory.mkdirs();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));
        // The relative path dir/fileName under the external Downloads files dir is the same
        // location getFileAbsolutePath returns, which is what start() checks on the next run.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, downloadInfo.getFileSubAbsolutePath());

        if (Build.VERSION.SDK_INT >= 11) {
            request.setNotificationVisibility(visibleInUi ?
                    DownloadManager.Request.VISIBILITY_VISIBLE : DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        if(visibleInUi) {
            request.setTitle(title);
            request.setDescription(description);
        }
        request.setVisibleInDownloadsUi(visibleInUi);
        // Allowed on mobile data and Wi-Fi, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);

        // Enqueues only while not finished; otherwise downloadId keeps its current value, and that
        // value is still stored below.
        if(!FINISH) {
            JMData.onEvent("package_download", new HashMap<String,String>() {
                {
                    put("package_type", AnnouncementDelegate.getInstance().isExtraApkInstall()?"linkage":"update");
                }
            });
            this.downloadId = downloadManager.enqueue(request);
            downloadObserver = new DownloadChangeObserver();
            // Because notifyForDescendants is true, any change under the downloads URI triggers
            // updateView, not only changes to this id.
            context.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        }
        LogUtil.e(TAG, "download start:" + this.downloadId);
        // Stores the enqueued id under the file name; start() later treats any value except -1 as
        // an incomplete file.
        PreferencesUtil.putLong(context, downloadInfo.getFileName(), this.downloadId);
        // Posts the initial state at once, so the callback does not have to wait for the first
        // observer change.
        updateView();
    }

    public void queryAndClearHistoryDownload() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Each paused download is logged with its pause reason and then removed from
        // DownloadManager.
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor cursor = downloadManager.query(query);
        // Column indexes are looked up once, before the rows are iterated.
        int ID_YCOLUMN = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        final int REASON_YCOLUMN = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
        int TITL_YCOLUMN = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
        final int TOT_BYTES = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        final int CUR_BYTES = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(ID_YCOLUMN);
            String title = cursor.getString(TITL_YCOLUMN);
            int totalBytes = cursor.getInt(TOT_BYTES);
            int currentBytes = cursor.getInt(CUR_BYTES);
            String columnReason = "";
            int columnReasonCode = cursor.getInt(REASON_YCOLUMN);
            switch (columnReasonCode) {
                case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                    columnReason = "Waiting for WiFi";
                    break;
                case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                    columnReason = "Waiting for connectivity";
                    break;
                case DownloadManager.PAUSED_WAITING_TO_RETRY:
                    columnReason = "Waiting to retry";
                    break;
                default:
                    columnReason = "Unknown";
                    break;
            }
            LogUtil.d(TAG, "DOWNLOAD:" + id + "\t" + title + "\t" + columnReason + "\t"
                    + "Downloaded " + currentBytes + " / " + totalBytes);
            downloadManager.remove(id);
        }
        cursor.close();
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages still queued after finish are dropped here. An example is the one cancel()
            // posts just before unregistorAndFinish(), when both run on the main thread.
            if(FINISH){
                return;
            }
            if (msg.what == 0) {
                int status = (Integer) msg.obj;
                if (isDownloading(status)) {
                    if (msg.arg2 >= 0) {
                        loaded = msg.arg1;
                        total = msg.arg2;
                        LogUtil.d(TAG,"download loaded:"+loaded);
                        if (temprogress < loaded) {
                            temprogress = loaded;
                            LogUtil.d(TAG,"download2 loaded:"+loaded);
                            callback.onProcess(total, loaded);
                        }
                    }
                } else {
                    LogUtil.d(TAG,"不在下载了："+status);
                    // A failure is reported as -1 and the worker finishes, so later observer
                    // changes are ignored.
                    if (status == DownloadManager.STATUS_FAILED) {
                        if (!FINISH) {
                            callback.onResult(-1);
                            callback.removeView();
                            unregistorAndFinish();
                        }
                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        //下载成功后交到广播回调，在那边处理。
                    } else {
                        // Other states call addView again with the same label doDownload uses.
                        callback.addView("Download Manager ");
                    }
                }
            }
        }
    }

    /**
     * Does nothing before start() has obtained the DownloadManager.
     */
    public void cancel() {
        if(this.downloadManager == null) {
            return;
        }
        // Removes the download and posts one last status query before finishing.
        downloadManager.remove(this.downloadId);
        updateView();
        callback.removeView();
        unregistorAndFinish();
    }

    /**
     * Repeated calls only set FINISH again, because the observer reference is cleared after the
     * first unregister.
     */
    public void unregistorAndFinish() {
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
        FINISH = true;
    }

    /**
     * Pending, running and paused count as in progress; any other status goes to the terminal
     * branch of handleMessage.
     */
    public static boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED
                || status == DownloadManager.STATUS_PENDING;
    }

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // Passing handler makes onChange run on the main looper.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

}
