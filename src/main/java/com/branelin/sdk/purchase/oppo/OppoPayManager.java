/*
 * Singleton that sends OPPO purchases to OppoPayActivity; init does no setup, and the
 * allowQueryingInventory flag is ignored.
 */
package com.branelin.sdk.purchase.oppo;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoPayManager extends BasePayManager {

    private OppoPayManager() {}

    public static class Instance {
        /**
         * Holder-class idiom: the JVM creates the instance the first time Instance is touched,
         * which is the first getInstance call.
         */
        static OppoPayManager instance = new OppoPayManager();
    }

    public static OppoPayManager getInstance() {
        return OppoPayManager.Instance.instance;
    }

    @Override
    public void paymentInit(Context activityContext, OnPayResultInternalListener listener) {

    }

    @Override
    public void startPay(Context activityContext, BranelinPayInfo info, boolean allowQueryingInventory, OnPayResultInternalListener listener) {
        OppoPayActivity.start(activityContext, info, listener);
    }
}
