/*
 * Keeps one lazily created HttpProxyCacheServer for the process and offers helpers that delete its
 * cached video files. Both helpers call getProxy first so the server exists before its cache paths
 * are read.
 */
package com.valderia.ads.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;

import java.io.File;

public class ProxyVideoCacheManager {
    private static HttpProxyCacheServer proxyServer;

    private ProxyVideoCacheManager() {
    }

    private static HttpProxyCacheServer createProxy(Context context) {
        // 1024 * 1024 * 512 is 536,870,912 bytes (512 MiB), which still fits in an int.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 512)
                .build();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The first caller's context builds the server; contexts passed later are ignored.
        if (null == proxyServer) {
            proxyServer = createProxy(context);
        }
        return proxyServer;
    }

    /**
     * 删除所有缓存
     */
    public static boolean clearAllCache(Context context) {
        getProxy(context);
        return StorageUtils.deleteFiles(proxyServer.getCacheRoot());
    }

    /**
     * 清除对应的默认名字的缓存 (传进来的是视频地址 )
     */
    public static boolean clearDefaultCache(Context context, String url) {
        getProxy(context);
        // Both the partial download file and the finished file are derived from the video URL.
        File tempCacheFile = proxyServer.getTempCacheFile(url);
        File cacheFile = proxyServer.getCacheFile(url);
        return StorageUtils.deleteFile(tempCacheFile.getAbsolutePath()) && StorageUtils.deleteFile(cacheFile.getAbsolutePath());
    }


}
