/*
 * Singleton entry point that starts Alipay purchases by launching AliPayActivity, and can also set
 * up a payment bound directly to a given activity without fetching params.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayManager extends BasePayManager {
    private AliNativePayment nativePayment;

    private AliPayManager() {}

    public static AliPayManager getInstance() {
        // The holder class is loaded on first use, so the instance is created then, once.
        return Instance.instance;
    }

    @Override
    public void paymentInit(final Context context, OnPayResultInternalListener listener ) {
        // Built with null info and isFromInit true, so onActivityCreate only stores the activity
        // and uid; context must be an Activity because of the casts.
        nativePayment = new AliNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePayment.onActivityDestroy((Activity)context);
            }
        }, true, listener);
        nativePayment.onActivityCreate((Activity)context, null);
    }

    @Override
    public void startPay(Context context, BranelinPayInfo info, boolean isFromInit ,OnPayResultInternalListener listener) {
        // The isFromInit argument is not passed on; the activity always gets false and so fetches
        // payment params.
        AliPayActivity.start(context, info, false, listener);
    }

    public static class Instance {
        static AliPayManager instance = new AliPayManager();
    }

}
