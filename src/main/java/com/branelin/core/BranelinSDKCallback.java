package com.branelin.core;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Receives a typed result on success, or a BranelinSDKError on failure.
 */
public interface BranelinSDKCallback<ResultInfo> extends IPublic {

    void success(ResultInfo resultInfo);

    void failure(BranelinSDKError error);
}
