/*
 * Receives the two non-success payment outcomes: a failure paired with an error, or an in-progress
 * state paired with a message, each along with the order's payment info.
 */
package com.branelin.sdk.purchase;

import com.branelin.core.info.BranelinSDKError;

public interface InnerSDKPaymentCallback {
    void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError error);
    void paymentProcessing(BranelinSDKPaymentInfo paymentInfo, String message);
}
