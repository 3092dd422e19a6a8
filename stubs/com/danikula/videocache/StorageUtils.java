// Stand-in for com.danikula:videocache's StorageUtils (not served by Maven Central): deletes
// cache files.
package com.danikula.videocache;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** Deletes everything under dir (dir itself stays); true when nothing is left. */
    public static boolean deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    ok &= deleteFiles(f);
                }
                ok &= deleteFile(f.getAbsolutePath());
            }
        }
        return ok;
    }

    /** Deletes the file at path; true when it is gone afterwards (also when it never was). */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
