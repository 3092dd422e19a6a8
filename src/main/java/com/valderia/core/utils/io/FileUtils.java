package com.valderia.core.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtils {

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFileAsString(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return readFileAsString(in);
        } finally {
            in.close();
        }
    }

    /**
     * The rest of the stream as UTF-8 text. The stream is left open.
     */
    public static String readFileAsString(InputStream in) throws IOException {
        return new String(readAll(in), Charset.forName("UTF-8"));
    }

    /**
     * The file as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static String readFile2String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readFileAsString(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The rest of the stream in the given charset. The stream is left open.
     */
    public static String readFile2String(InputStream in, String charsetName) throws IOException {
        return new String(readAll(in), charsetName);
    }

    /**
     * The file's bytes, or null when it is missing or cannot be read.
     */
    public static byte[] readFile2BytesByStream(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the text as UTF-8 to the stream and flushes it. The stream is left open.
     */
    public static void writeStringToFile(OutputStream out, String content) throws IOException {
        out.write(content.getBytes(Charset.forName("UTF-8")));
        out.flush();
    }

    /**
     * Replaces the file's content with the text, as UTF-8, creating parent folders as needed.
     */
    public static void writeString2File(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            writeStringToFile(out, content);
        } finally {
            out.close();
        }
    }

    /**
     * Creates the folders above the given file path. True when they exist afterwards.
     */
    public static boolean makeDirs(String filePath) {
        if (filePath == null) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        if (parent == null) {
            return true;
        }
        return parent.exists() || parent.mkdirs();
    }

    /**
     * Copies a file, creating the target's folders. True on success.
     */
    public static boolean copyFile(String sourcePath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            makeDirs(destPath);
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
