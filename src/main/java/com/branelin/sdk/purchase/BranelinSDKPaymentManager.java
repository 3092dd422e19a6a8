/*
 * Gives callers one entry point for payments: a singleton that forwards every call, with its
 * arguments unchanged, to the single BranelinSDKPaymentManagerInternal instance. The internal
 * manager drives SDKPurchaseDelegate, the order and receipt commands, and linkage launches. The
 * facade and the internal instance are created together inside the nested holder class, the first
 * time getInstance runs, and getInternal reads the cached internal reference from there. The two
 * listener interfaces only extend the internal ones, so a caller's listener can be handed straight
 * to the internal methods with no wrapping.
 */
package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.List;

/**
 * 支付模块管理器
 */

public class BranelinSDKPaymentManager implements IPublic {


    //单例初始化
    private static class Instance {
        /**
         * The JVM runs this holder's static initializers once, on first access, so this lazy
         * creation needs no explicit locking.
         */
        private static BranelinSDKPaymentManager paymentManager = new BranelinSDKPaymentManager();
        /**
         * Captured once when the holder initializes, and getInternal returns this same reference
         * on every call.
         */
        private static BranelinSDKPaymentManagerInternal paymentManagerInternal = BranelinSDKPaymentManagerInternal.getInstance();
    }

    /**
     * Touching Instance here is what triggers creation of both singletons, so the internal manager
     * exists before any facade method can run.
     */
    public static BranelinSDKPaymentManager getInstance() {
        return Instance.paymentManager;
    }

    private BranelinSDKPaymentManagerInternal getInternal() {
        return Instance.paymentManagerInternal;
    }

    /**
     * These add no methods of their own. Callers can depend on the public class while still
     * satisfying the internal listener parameter types.
     */
    public interface OnCheckOrderStatusListener extends BranelinSDKPaymentManagerInternal.OnCheckOrderStatusListener {}

    public interface OnConsumePurchaseListener extends BranelinSDKPaymentManagerInternal.OnConsumePurchaseListener {}

    /**
     * Private, so the holder's instance stays the only one.
     */
    private BranelinSDKPaymentManager() {}

    /**
     * 初始化SDKPurchaseDelegate
     */
    public void SDKPaymentInit(Context mContext) {
        // Passes the context through to the delegate via the internal manager. Nothing else
        // happens at this level.
        getInternal().SDKPaymentInit(mContext);
    }

    /**
     * 设置监听未消耗商品监听
     */
    public void setUnconsumedItemUpdatedListener(String itemType, BranelinSDKUnconsumedItemUpdatedCallback callback) {
        getInternal().setUnconsumedItemUpdatedListener(itemType, callback);
    }

    public void setSubscriptionItemUpdatedListener(String itemType, BranelinSDKSubscriptionItemUpdatedCallback callback) {
        getInternal().setSubscriptionItemUpdatedListener(itemType, callback);
    }

    public void fetchPaymentItemDetails(String[] ids, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        getInternal().fetchPaymentItemDetails(ids, callback);
    }

    public void fetchUnconsumedPurchasedItems(String type, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        getInternal().fetchUnconsumedPurchasedItems(type, callback);
    }

    /**
     * The flag goes through untouched. The two-argument overload is the same request with the flag
     * fixed to false by the internal manager.
     */
    public void fetchUnconsumedPurchasedItems(String type, boolean forceQueryGoogleServer, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        getInternal().fetchUnconsumedPurchasedItems(type, forceQueryGoogleServer, callback);
    }

    public void fetchAllPurchasedItems(String type, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        getInternal().fetchAllPurchasedItems(type, callback);
    }

    public void fetchAllPurchasedSubscriptionItems(String type, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        getInternal().fetchAllPurchasedSubscriptionItems(type, callback);
    }

    public void consumePurchase(String purchaseToken) {
        getInternal().consumePurchase(purchaseToken);
    }

    public void consumePurchase(String purchaseToken, OnConsumePurchaseListener listener) {
        getInternal().consumePurchase(purchaseToken, listener);
    }


    /**
     * 启动支付
     */
    public void startPayment(Activity activity, BranelinSDKPaymentInfo paymentInfo, BranelinSDKPaymentCallback listener) {
        getInternal().startPayment(activity, paymentInfo, listener);
    }

    public void validateWechatPayReceipt(final String orderInfo, final String token, final String itemId, String priceCurrencyCode, final WechatValidateBillListener listener) {
        getInternal().validateWechatPayReceipt(orderInfo, token, itemId, priceCurrencyCode, listener);
    }

    public void checkOrderStatus(String orderId, OnCheckOrderStatusListener listener) {
        getInternal().checkOrderStatus(orderId, listener);
    }

    public void startLinkagePayment(Context activity, String linkageCode) {
        getInternal().startLinkagePayment(activity, linkageCode);
    }

    public void resetLoopTime() {
        getInternal().resetLoopTime();
    }

    /**
     * 销毁PurchaseDelegate
     */
    public void destroy() {
        getInternal().destroy();
    }

    public void waitToRecycle() {
        getInternal().waitToRecycle();
    }

    public void resumeGoogleSubs(Context activity, final BranelinSDKCallback<String> listener) {
        getInternal().resumeGoogleSubs(activity, listener);
    }


}
