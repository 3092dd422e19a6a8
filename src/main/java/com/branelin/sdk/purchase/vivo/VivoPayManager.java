/*
 * Singleton entry point for vivo payments. startPay opens VivoPayActivity in pay mode, and
 * paymentInit prepares an init-mode VivoNativePayment with no pay info, for re-checking a saved
 * receipt.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayManager extends BasePayManager {

    private VivoNativePayment nativePayment;

    public static class Instance {
        static VivoPayManager instance = new VivoPayManager();
    }

    public static VivoPayManager getInstance() {
        return Instance.instance;
    }

    private VivoPayManager() {}

    /**
     * Player id used as the uid in vivo pay requests; starts empty.
     */
    public static String openId = "";

    @Override
    public void paymentInit(final Context activityContext, final OnPayResultInternalListener listener) {
        nativePayment = new VivoNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                // Casts the init context to Activity, so paymentInit needs an Activity, or this
                // throws ClassCastException when exit runs.
                nativePayment.onActivityDestroy((Activity) activityContext);
            }
        }, true, listener);
    }

    @Override
    public void startPay(Context activityContext, BranelinPayInfo info, boolean allowQueryingInventory, OnPayResultInternalListener listener) {
        VivoPayActivity.start(activityContext, info, false, listener);
    }
}
