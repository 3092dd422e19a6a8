/*
 * Computes MD5 over a string's UTF-8 bytes or over a file's content, and turns digests into hex
 * through toHex, which WebUtil's SHA-256 signing reuses.
 */
package com.valderia.core.utils.encrypt;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Util {

    /** MD5 of the UTF-8 bytes of s (null counts as ""). */
    public static String getMD5String(String s) {
        MessageDigest md = newDigest();
        md.update((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
        return toHex(md.digest());
    }

    /** MD5 of a file's content; null when the file can't be read. */
    public static String getMD5String2(Context context, File file) {
        MessageDigest md = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Streams in 8 KB chunks, so a large file is never held in memory whole.
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first. The & 0xF strips sign extension: byte 0xAB (-85) >> 4 is -6, &
            // 0xF gives 10, so 'a', then 'b'; 0x05 keeps its leading zero as "05".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
