package com.valderia.core.utils.app;

import com.valderia.core.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the channel info that packaging writes into an APK.
 * <p>
 * Format: the comment of the zip's end-of-central-directory record (the archive comment) holds a
 * UTF-8 JSON object, for example {"extendInfo": {...}} plus the channel key. An APK without such
 * a comment has no channel info.
 */
public class ApkUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xFFFF;

    /**
     * The JSON object in the APK's archive comment, or null when there is none.
     */
    public static JSONObject getChannelExtendObject(String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkPath, "r");
            long fileLength = raf.length();
            if (fileLength < EOCD_MIN_SIZE) {
                return null;
            }
            int tailLength = (int) Math.min(fileLength, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
            byte[] tail = new byte[tailLength];
            raf.seek(fileLength - tailLength);
            raf.readFully(tail);
            // The EOCD record is the last one whose comment length reaches exactly to the end.
            for (int pos = tailLength - EOCD_MIN_SIZE; pos >= 0; pos--) {
                if (readIntLE(tail, pos) != EOCD_SIGNATURE) {
                    continue;
                }
                int commentLength = (tail[pos + 20] & 0xFF) | ((tail[pos + 21] & 0xFF) << 8);
                if (pos + EOCD_MIN_SIZE + commentLength != tailLength) {
                    continue;
                }
                if (commentLength == 0) {
                    return null;
                }
                String comment = new String(tail, pos + EOCD_MIN_SIZE, commentLength, Charset.forName("UTF-8")).trim();
                if (!comment.startsWith("{")) {
                    return null;
                }
                return new JSONObject(comment);
            }
        } catch (Exception e) {
            LogUtil.e("getChannelExtendObject failed:" + e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }

    private static int readIntLE(byte[] b, int pos) {
        return (b[pos] & 0xFF) | ((b[pos + 1] & 0xFF) << 8) | ((b[pos + 2] & 0xFF) << 16) | ((b[pos + 3] & 0xFF) << 24);
    }
}
