/*
 * Event object for the guide popup shown after a payment finishes. It adds a PaymentGuideInfo to
 * the activity and dismiss listener held by SDKServiceActivity, and the guide info is set once in
 * the constructor.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.PaymentGuideInfo;

/**
 * 展示支付完成后的引导弹窗
 */
public class ShowPaymentGuidUIInfo extends SDKServiceActivity {
    PaymentGuideInfo paymentGuideInfo;//支付信息

    public ShowPaymentGuidUIInfo(Activity activity, PaymentGuideInfo paymentGuideInfo, SDKUIDismissListener listener) {
        super(activity, listener);
        this.paymentGuideInfo = paymentGuideInfo;
    }

    public PaymentGuideInfo getPaymentGuideInfo() {
        return paymentGuideInfo;
    }
}
