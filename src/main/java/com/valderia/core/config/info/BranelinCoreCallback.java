package com.valderia.core.config.info;

/**
 * Receives a typed result on success, or a BranelinCoreError on failure.
 */
public interface BranelinCoreCallback<T> {

    void success(T t);

    void failure(BranelinCoreError error);
}
