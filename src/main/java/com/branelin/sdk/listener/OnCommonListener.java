package com.branelin.sdk.listener;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;

/**
 * Generic result callback. Success carries a message string, and failure carries a
 * BranelinCoreError.
 */
public interface OnCommonListener extends IPublic {

    void onSuccess(String msg);

    void onFailed(BranelinCoreError error);
}
