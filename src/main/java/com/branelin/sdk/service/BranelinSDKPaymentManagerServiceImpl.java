/*
 * Implements IBranelinSDKPaymentManagerService by handing every method straight to the internal
 * payment manager. It looks that singleton up again through getInstance() on each call instead of
 * holding a reference to it.
 */
package com.branelin.sdk.service;

import android.content.Context;

import com.valderia.core.service.IBranelinSDKPaymentManagerService;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManagerInternal;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.List;

/**
 * Forwards each call unchanged to the BranelinSDKPaymentManagerInternal singleton and keeps no
 * state of its own. Threading, callbacks and error handling are therefore those of the internal
 * manager.
 */
public class BranelinSDKPaymentManagerServiceImpl implements IBranelinSDKPaymentManagerService {

    @Override
    public void SDKPaymentInit(Context context) {
        BranelinSDKPaymentManagerInternal.getInstance().SDKPaymentInit(context);
    }

    @Override
    public void resetLoopTime() {
        BranelinSDKPaymentManagerInternal.getInstance().resetLoopTime();
    }

    @Override
    public void waitToRecycle() {
        BranelinSDKPaymentManagerInternal.getInstance().waitToRecycle();
    }

    /**
     * The four identifiers go through in the same order. The method returns nothing, so any
     * outcome can only reach the caller through the listener.
     */
    @Override
    public void validateWechatPayReceipt(String pmthId, String activityId, String prepaidId, String receiptId, WechatValidateBillListener listener) {
        BranelinSDKPaymentManagerInternal.getInstance().validateWechatPayReceipt(pmthId, activityId, prepaidId, receiptId, listener);
    }

    /**
     * The productIds array goes through as the same reference. Item details can only come back
     * through sdkCallback, because the method returns nothing.
     */
    @Override
    public void fetchPaymentItemDetails(String[] productIds,BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> sdkCallback){
        BranelinSDKPaymentManagerInternal.getInstance().fetchPaymentItemDetails(productIds,sdkCallback);
    }
}
