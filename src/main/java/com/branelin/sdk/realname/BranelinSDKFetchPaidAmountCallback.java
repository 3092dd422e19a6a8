package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Result of the top-up limit check.
 */
public interface BranelinSDKFetchPaidAmountCallback extends IPublic {
    void onSuccess(BranelinSDKRealnamePaidAmountInfo info);

    void onFail(BranelinSDKError error);
}
