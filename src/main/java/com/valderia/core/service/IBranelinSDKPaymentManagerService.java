/*
 * Declares the payment module's contract: initialisation, fetching item details for an array of
 * item IDs through an asynchronous callback, and validating a WeChat Pay receipt from its
 * cpOrderId, orderId, productId and purchaseToken. It also declares resetLoopTime and
 * waitToRecycle, which take no arguments.
 */
package com.valderia.core.service;

import android.content.Context;

import com.IPublic;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.List;

public interface IBranelinSDKPaymentManagerService extends IPublic {
    void SDKPaymentInit(final Context context);

    void fetchPaymentItemDetails(final String[] itemIds, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> itemDetailsBranelinSDKCallback);

    void resetLoopTime();

    void validateWechatPayReceipt(String cpOrderId, String orderId, String productId, String purchaseToken, final WechatValidateBillListener validateBillListener);

    void waitToRecycle();
}
