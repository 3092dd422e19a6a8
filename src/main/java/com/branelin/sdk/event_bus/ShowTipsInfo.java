/*
 * Event object for a tips popup that carries a PaymentGuideInfo. Its fields and constructor match
 * ShowPaymentGuidUIInfo, so the two differ only by class.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.PaymentGuideInfo;

public class ShowTipsInfo extends SDKServiceActivity {
    PaymentGuideInfo paymentGuideInfo;//支付信息

    public ShowTipsInfo(Activity activity, PaymentGuideInfo paymentGuideInfo, SDKUIDismissListener listener) {
        super(activity, listener);
        this.paymentGuideInfo = paymentGuideInfo;
    }

    public PaymentGuideInfo getPaymentGuideInfo() {
        return paymentGuideInfo;
    }
}
