package com.valderia.core.utils.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valderia.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks images to a size limit in KB, for share thumbnails and uploads.
 */
public class DrawableUtil {

    /**
     * The image re-encoded as JPEG at most maxKb kilobytes: quality is lowered first, then the
     * picture is scaled down. Data already within the limit, or that is not an image, is returned
     * as given.
     */
    public static byte[] compressImageForSize(byte[] data, double maxKb) {
        if (data == null || data.length <= maxKb * 1024) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        return compressBitmap(bitmap, maxKb);
    }

    private static byte[] compressBitmap(Bitmap bitmap, double maxKb) {
        long limit = (long) (maxKb * 1024);
        int quality = 90;
        byte[] out = encode(bitmap, quality);
        while (out.length > limit && quality > 10) {
            quality -= 10;
            out = encode(bitmap, quality);
        }
        while (out.length > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                    Math.max(1, bitmap.getHeight() / 2), true);
            out = encode(bitmap, quality);
        }
        return out;
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    /**
     * The path of an image file within maxKb kilobytes: the given path when it already fits (or
     * is not a readable image), else a compressed copy in the app's external cache folder.
     */
    public static String compressImageForSizeByPath(Context context, String path, int maxKb) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() <= (long) maxKb * 1024) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        byte[] data = compressBitmap(bitmap, maxKb);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File outFile = new File(dir, "compressed_" + file.getName().hashCode() + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            fos.write(data);
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("compressImageForSizeByPath failed:" + e);
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
