/*
 * Builds storage paths and timestamped files for media. CSerManager uses getFileUri to create
 * capture targets in a "my_external" folder at the external storage root. The image and video
 * helpers build paths under the external cache directory when storage is mounted, otherwise under
 * internal files plus "/Cache/".
 */
package com.branelin.sdk.customer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {

    public static final String CACHE_NAME = "Cache";
    public static final String CACHE_PATH_NAME;

    public static final String IMAGE_NAME = "Image";
    public static final String IMAGE_PATH_NAME;

    public static final String VIDEO_NAME = "Video";
    public static final String VIDEO_PATH_NAME;

    static {

        // Each name is wrapped in separators, for example "/Image/", so it can be appended
        // straight onto a root path.
        CACHE_PATH_NAME = File.separator + CACHE_NAME + File.separator;

        IMAGE_PATH_NAME = File.separator + IMAGE_NAME + File.separator;

        VIDEO_PATH_NAME = File.separator + VIDEO_NAME + File.separator;

    }

    public static boolean checkMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * The file name is the time as yyyyMMdd_HHmmss followed by fileType, such as ".jpg". Two calls
     * in the same second return the same file, which is reused. The result of mkdirs is ignored,
     * and a failure in createNewFile is rethrown unchecked.
     */
    public static File getFileUri(String fileType) { // 创建一个保存文件的路径
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                "my_external");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String name = timeStamp + fileType;  //创建文件名称
        File mediaFile = new File(mediaStorageDir, name);
        if (!mediaFile.exists()) {
            //否则创建文件
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return mediaFile;
    }

    /**
     * 获取图片缓存目录路径
     */
    public static String getImageCacheDirPath(Context context) {
        // Appends "/Image/" to getRootPath, so with external storage mounted this gives the
        // external cache path plus "/Image/".
        return getRootPath(context) + IMAGE_PATH_NAME;
    }

    public static File getImgFile(Context context) {
        String imgPath = getImageCacheDirPath(context);
        File imgDir = new File(imgPath);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Only the path is returned; no file is created here.
        return new File(imgDir.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }


    /**
     * 获取缓存根目录
     */
    public static String getRootPath(Context context) {
        // When storage is mounted the external cache directory is used without a "Cache" segment.
        // Otherwise the path is the internal files directory plus "/Cache/".
        String rootPath = checkMounted() ? context.getExternalCacheDir().getAbsolutePath() // 注意：该路径在app卸载后删除
                : context.getFilesDir().getAbsolutePath() + CACHE_PATH_NAME; //路径：data/data/包名/files/Cache/

        return rootPath;
    }

    /**
     * Video Cache files Path
     */
    public static String getVideoCacheDirPath(Context context) {
        return getRootPath(context) + VIDEO_PATH_NAME;
    }

    public static File getVideoFile(Context context) {
        String videoPath = getVideoCacheDirPath(context);
        File videoDir = new File(videoPath);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Named "VIDEO_" plus the timestamp plus ".mp4"; as with images, only the directory is
        // created, not the file.
        return new File(videoDir.getAbsolutePath() + File.separator + "VIDEO_" + timeStamp + ".mp4");
    }
}
