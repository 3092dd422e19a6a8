/*
 * A LinkedHashMap capped at maxSize. The default and two-argument constructors turn on access
 * order, so the least recently read or written entry is evicted first.
 */
package com.ss.android.socialbase.downloader.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedLinkedMap<K, T> extends LinkedHashMap<K, T> {

    private int maxSize;

    public BoundedLinkedMap() {
        this(4, 4);
    }

    public BoundedLinkedMap(int initCapacity, int maxSize) {
        this(initCapacity, maxSize, true);
    }

    public BoundedLinkedMap(int initCapacity, int maxSize, boolean accessOrder) {
        super(initCapacity, 0.75f, accessOrder);
        setMaxSize(maxSize);
    }

    /**
     * Lowering the cap removes nothing right away; each later insertion drops one eldest entry.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    // Drops the eldest entry once the map grows beyond maxSize.
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
        return size() > maxSize;
    }
}
