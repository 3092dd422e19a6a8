package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * The game's answer for startPayment: processing (goods follow through the unconsumed items)
 * or failed.
 */
public interface BranelinSDKPaymentCallback extends IPublic {
    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);

    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo);
}
