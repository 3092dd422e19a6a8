package com.valderia.ui.pay;

import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;
import com.valderia.ui.BaseView;

import java.util.ArrayList;

/**
 * The payment-method list as the UI adapter shows it: the list screen, opened from the
 * adapter's activity.
 */
public class PaymentListUI {
    private final BaseView baseView;

    public PaymentListUI(BaseView baseView) {
        this.baseView = baseView;
    }

    public void refresh(BranelinSDKPaymentItemDetails details, String sdkOrderId, ArrayList<BranelinSDKPaymentMethods> methods, PaymentListManager.PaymentListAction action) {
        PaymentListActivity.refresh(baseView.getActivity(), details, sdkOrderId, methods, action);
    }
}
