/*
 * Singleton manager whose startPay opens EpointPayActivity with the pay info and listener,
 * ignoring the init flag; paymentInit is a no-op.
 */
package com.branelin.sdk.purchase.epoint;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class EpointPayManager extends BasePayManager {
    private EpointPayManager() {
    }

    public static EpointPayManager getInstance() {
        return Instance.instance;
    }

    @Override
    public void startPay(Context context, BranelinPayInfo paymentInfo, boolean isFromInit, OnPayResultInternalListener resultListener) {
        EpointPayActivity.start(context, paymentInfo, resultListener);
    }
    
    @Override
    public void paymentInit(Context context, OnPayResultInternalListener resultListener) {}

    /**
     * Holder idiom: the instance is created on the first getInstance call, when this nested class
     * is initialized.
     */
    static class Instance {
        private static EpointPayManager instance = new EpointPayManager();
    }
}
