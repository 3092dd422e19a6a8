package com.valderia.announcement.download;

import android.os.Environment;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import java.io.File;

/**
 *
 * 设置下载信息,然后直接调用开始下载
 *
 */
public class DownloadInfo {
    private static final String FILE_PATH = "temp";
    private String url;
    private String fileName;
    private String fileDir;
    private String MD5Code = null;
    private ResumeCallbackBus callback = new ResumeCallbackBus(null);

    /**
     * 根据URL得到文件名
     */
    private String getFileName(String path){
        // Takes everything after the last '/'; a path without '/' is returned whole because
        // lastIndexOf gives -1, and a query string stays attached.
        return path.substring(path.lastIndexOf("/")+1, path.length());
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置下载的Url
     * 如果url为空则抛出异常。
     */
    public void setUrl(String url) {
        if(url == null || "".equals(url)){
            throw new RuntimeException("url is not null!");
        }
        this.url = url;
        // The stored value becomes the name prefix, joined to the rest of the name with '_'.
        String pckName = PreferencesUtil.getString(ApplicationContextHolder.get(),"union_install_flag");

        this.fileName = pckName +"_"+( (this.fileName==null||"".equals(this.fileName)) ? getFileName(url) : this.fileName);
        // Keeps a directory set earlier through setFileDir; otherwise falls back to temp.
        this.fileDir = (this.fileDir==null||"".equals(this.fileDir)) ? FILE_PATH : this.fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        // A null or empty value resets the directory to temp.
        this.fileDir =  (fileDir==null || "".equals(fileDir)) ? FILE_PATH : fileDir;
    }

    public String getMD5Code() {
        return MD5Code;
    }

    public void setMD5Code(String mD5Code) {
        MD5Code = mD5Code;
    }

    public ResumeCallback getCallback() {
        return callback;
    }

    public void setCallback(ResumeCallback callback) {
        this.callback = new ResumeCallbackBus(callback);
    }

    /**
     * Directory only; DownLoadWorker creates it before enqueuing.
     */
    public File getFileDirAbsolutePath(){
        return new File(ApplicationContextHolder.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator +  this.getFileDir());
    }

    public String getFileAbsolutePath(){
        return ApplicationContextHolder.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + File.separator + this.getFileDir() + File.separator + this.getFileName();
    }

    /**
     * Relative form passed to setDestinationInExternalFilesDir, which resolves it against the same
     * Downloads files dir as the absolute getters.
     */
    public String getFileSubAbsolutePath(){
        return this.getFileDir() + File.separator + this.getFileName();
    }

    @Override
    public String toString() {
        return url+"#"+fileName+"#"+fileDir;
    }


}
