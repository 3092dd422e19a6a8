/*
 * Event object for showing the payment method list. It carries the item details, the SDK order id,
 * the available methods and the action to run, alongside the activity and dismiss listener kept by
 * SDKServiceActivity.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.func.PaymentListManager;

import java.util.ArrayList;

public class ShowPayMethodListUIInfo extends SDKServiceActivity {

    /**
     * These fields have no access modifier, so code in this package can read or change them
     * directly, not only through the getters.
     */
    BranelinSDKPaymentItemDetails details;//购买的商品的详情
    PaymentListManager.PaymentListAction action;
    ArrayList<BranelinSDKPaymentMethods> listBranelinSDKPaymentMethods;
    String sdkOrderId;

    public ShowPayMethodListUIInfo(Activity activity, BranelinSDKPaymentItemDetails details, String sdkOrderId, ArrayList<BranelinSDKPaymentMethods> list, PaymentListManager.PaymentListAction action, SDKUIDismissListener listener) {
        // Uses the two-argument superclass constructor, so no popup parameters are set. The list
        // is stored as the same reference the caller passed.
        super(activity, listener);
        this.details = details;
        this.sdkOrderId = sdkOrderId;
        this.listBranelinSDKPaymentMethods = list;
        this.action = action;
    }

    public PaymentListManager.PaymentListAction getAction() {
        return action;
    }

    public BranelinSDKPaymentItemDetails getDetails() {
        return details;
    }

    public ArrayList<BranelinSDKPaymentMethods> getListBranelinSDKPaymentMethods() {
        return listBranelinSDKPaymentMethods;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }
}
