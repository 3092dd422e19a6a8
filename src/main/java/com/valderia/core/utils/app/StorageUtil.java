/*
 * Reports the paths and byte capacities of the app's storage locations. getInnerSDcardPath picks a
 * directory on primary storage, and getExtSDCardPath lists every storage volume after the first.
 * The size methods pass those paths to StatFs through getSDcardAvailableSize and
 * getSDcardTotalSize, which return 0 for a path that does not exist. The external-card methods
 * skip any volume equal to the inner path and stop at the first one with a nonzero size, while
 * getStorageInfo collects everything into one JSON object. Failures are logged and become 0, null
 * or missing JSON keys rather than exceptions reaching the caller.
 */
package com.valderia.core.utils.app;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StorageUtil {
    /**
     * 获取外置SD卡路径
     *
     * @return 除第一个存储卷外的路径，没有时为null
     */
    public static String[] getExtSDCardPath(Context context) {
        String[] paths = null;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is looked up on StorageManager by reflection at runtime, so if the
            // method is absent the NoSuchMethodException is printed and null is returned.
            Method sm_getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            sm_getVolumePaths.setAccessible(true);
            String[] pathAll = (String[]) sm_getVolumePaths.invoke(sm);
            // The first volume is treated as primary storage and dropped: volumes [a, b, c] give
            // [b, c], while a single volume leaves the result null rather than an empty array.
            if (pathAll.length > 1) {
                paths = Arrays.copyOfRange(pathAll, 1, pathAll.length);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * 外置sd卡剩余容量
     * 取第一个外置sd卡读到为止
     *
     * @return byte
     */
    public static long getExtSDcardAvailableSize(Context context) {
        String innerSD = null;
        long size = 0L;
        try {
            innerSD = getInnerSDcardPath(context);
        } catch (Exception e1) {
            LogUtil.e(e1);
        }
        try {
            String[] path = getExtSDCardPath(context);
            if (path != null) {
                // Volumes are tried in order. One that matches the inner path is skipped, one that
                // fails counts as 0, and the first nonzero size ends the loop, so a result of 0
                // means no volume reported free space.
                for (String p : path) {
                    if (StringUtil.isBlank(innerSD) || !innerSD.equals(p)) {
                        try {
                            size = getSDcardAvailableSize(p);
                        } catch (Exception e) {
                            LogUtil.e(e);
                            size = 0L;
                        }
                        if (size != 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return size;
    }

    /**
     * 获取外置sd卡固定容量
     *
     * @return 获取某一个有效的外置sd卡容量固定值
     */
    public static long getExtSDcardTotalSize(Context context) {
        String innerSD = null;
        long size = 0L;
        try {
            innerSD = getInnerSDcardPath(context);
        } catch (Exception e1) {
            LogUtil.e(e1);
        }
        try {
            String[] path = getExtSDCardPath(context);
            if (path != null) {
                // Uses the same selection as getExtSDcardAvailableSize, applied to total size: the
                // first non-inner volume with a nonzero total wins.
                for (String p : path) {
                    if (StringUtil.isBlank(innerSD) || !innerSD.equals(p)) {
                        try {
                            size = getSDcardTotalSize(p);
                        } catch (Exception e) {
                            LogUtil.e(e);
                            size = 0L;
                        }
                        if (size != 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return size;
    }

    /**
     * 内置SD卡剩余容量
     *
     * @return byte
     */
    public static long getInnerSDcardAvailableSize(Context context) {

        long size;
        try {
            // Any failure while resolving the path or querying StatFs yields 0, so a result of 0
            // cannot be told apart from a full or unreadable storage.
            String path = getInnerSDcardPath(context);
            size = getSDcardAvailableSize(path);
        } catch (Exception e) {
            LogUtil.e(e);
            return 0L;
        }
        return size;
    }

    /**
     * 获取内置SD卡的路径
     */
    public static String getInnerSDcardPath(Context context) {
        if (context != null) {
            try {
                // Creating and deleting a probe entry under the external files directory tests
                // whether external storage is usable. Any exception here, including a null
                // directory, falls back to the parent of the internal files directory.
                context.getExternalFilesDir("testExterDir").createNewFile();
                context.getExternalFilesDir("testExterDir").delete();
                // The parent of the external cache directory is the app's own folder on shared
                // storage, not the volume root.
                return context.getExternalCacheDir().getParentFile().getPath();
            } catch (Exception e) {
                return context.getFilesDir().getParentFile().getPath();
            }
        } else {
            // With no Context, the root of primary external storage is returned instead.
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    /**
     * 内置sd卡固定容量
     *
     * @return byte
     */
    public static long getInnerSDcardTotalSize(Context context) {

        long size;
        try {
            // As in getInnerSDcardAvailableSize, any exception collapses to 0.
            String path = getInnerSDcardPath(context);
            size = getSDcardTotalSize(path);
        } catch (Exception e) {
            LogUtil.e(e);
            return 0;
        }
        return size;
    }

    /**
     * sd卡剩余容量
     *
     * @param sdcard_path sdcard path
     * @return byte
     */
    public static long getSDcardAvailableSize(String sdcard_path) {
        // A null path makes the File constructor throw, which every caller here catches. A path
        // that does not exist returns 0 without touching StatFs.
        File path = new File(sdcard_path);
        if (!path.exists()) {
            return 0L;
        }
        StatFs sf = new StatFs(sdcard_path);//获取sd卡对象
        long blocksize;
        long blocks;
        int sdk = Build.VERSION.SDK_INT;
        // From API 18, StatFs reports bytes directly. Older releases multiply block count by block
        // size, so 1000 free blocks of 4096 bytes give 4,096,000.
        if (sdk >= 18) {
            return sf.getAvailableBytes();
        } else if (sdk >= 18) {
            blocks = sf.getAvailableBlocksLong();
            blocksize = sf.getBlockSizeLong();
        } else {
            blocks = sf.getAvailableBlocks();
            blocksize = sf.getBlockSize();
        }
        return blocks * blocksize;
    }

    /**
     * 获取sd卡的固定容量
     *
     * @param sdcard_path sd卡路径
     * @return byte
     */
    public static long getSDcardTotalSize(String sdcard_path) {
        File path = new File(sdcard_path);
        if (!path.exists()) {
            return 0L;
        }
        StatFs statfs = new StatFs(sdcard_path);
        // Uses the same API 18 split as getSDcardAvailableSize. On the older path, block count and
        // size are widened to long before multiplying, so large cards do not overflow int.
        if (Build.VERSION.SDK_INT >= 18) {
            return statfs.getTotalBytes();
        }
        long nTotalBlocks = statfs.getBlockCount();
        long nBlocSize = statfs.getBlockSize();
        return nTotalBlocks * nBlocSize;
    }

    /**
     * Builds {innerSDcardPath, innerSDcardTotalSize, innerSDcardAvailableSize, extSDcard:
     * [{extSDcardPath, extSDcardTotalSize, extSDcardAvailableSize}, ...]}.
     */
    public static JSONObject getStorageInfo(Context context) {
        JSONObject SDInfo = new JSONObject();
        String innerSDcardPath = null;
        // If a step here fails, the inner keys already written stay and the rest are absent.
        // innerSDcardPath may still be set, and it is then used to filter the external volumes
        // below.
        try {
            innerSDcardPath = getInnerSDcardPath(context);
            SDInfo.put("innerSDcardPath", innerSDcardPath);
            SDInfo.put("innerSDcardTotalSize", getSDcardTotalSize(innerSDcardPath));
            SDInfo.put("innerSDcardAvailableSize", getSDcardAvailableSize(innerSDcardPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray jArr = new JSONArray();
        try {
            String[] path = getExtSDCardPath(context);
            if (path != null) {
                for (String p : path) {
                    if (StringUtil.isBlank(innerSDcardPath) || (!innerSDcardPath.equals(p))) {
                        JSONObject extSD = new JSONObject();
                        try {
                            extSD.put("extSDcardPath", p);
                            extSD.put("extSDcardTotalSize", getSDcardTotalSize(p));
                            extSD.put("extSDcardAvailableSize", getSDcardAvailableSize(p));
                            jArr.put(extSD);
                        } catch (Exception e) {
                            // A volume whose entry fails is left out of the array, and the loop
                            // moves on to the next volume.
                            LogUtil.e(e);
                        }
                    }
                }
                // The extSDcard key is only added when volume paths were found. It can hold an
                // empty array if every volume was skipped or failed.
                SDInfo.put("extSDcard", jArr);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return SDInfo;
    }
}
