/*
 * Callback for a third-party payment result: success with an order id, user cancellation, or
 * failure with an error.
 */
package com.branelin.sdk.listener;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;

public interface OnThirdPayListener extends IPublic {

    void onPaySuccess(String orderId);

    void onCancel();

    void onPayFailed(BranelinCoreError errorCode);

}
