/*
 * Carries out the payment requests the public facade forwards. Most calls go straight to the
 * SDKPurchaseDelegate fetched in the constructor. Receipt validation and order-status checks each
 * build a fresh server command and relay its result, and linkage payments go to
 * LinkagePurchaseManager. startPayment does the most work: it fills in a missing CP order ID and
 * missing character details on the caller's payment info. It then hands that info to the delegate
 * with a callback wrapper that logs failures and shows an error toast before notifying the caller.
 * The instance is created lazily by getInstance and then shared.
 */
package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.commond.task.CmdGetOrderStatus;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class BranelinSDKPaymentManagerInternal implements IPublic {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static BranelinSDKPaymentManagerInternal instance = null;
    /**
     * 支付的主要类
     */
    private SDKPurchaseDelegate delegate;

    public interface OnCheckOrderStatusListener {
        void onSuccess();

        void onFailed(BranelinCoreError error);
    }

    public interface OnConsumePurchaseListener {
        void onSuccess(String purchaseToken);

        void onFailed(BranelinSDKError error);
    }

    private BranelinSDKPaymentManagerInternal() {
        // The delegate is fetched once here, so every method of this object works on that same
        // delegate reference.
        delegate = SDKPurchaseDelegate.getInstance();
    }

    public static BranelinSDKPaymentManagerInternal getInstance() {
        if (instance == null) {
            instance = new BranelinSDKPaymentManagerInternal();
        }
        return instance;
    }

    /**
     * 初始化SDKPurchaseDelegate
     */
    public void SDKPaymentInit(Context mContext) {
        delegate.init(mContext);
    }

    /**
     * 设置监听未消耗商品监听
     */
    public void setUnconsumedItemUpdatedListener(String itemType, BranelinSDKUnconsumedItemUpdatedCallback callback) {
        delegate.setUnconsumedItemUpdatedListener(itemType, callback);
    }

    public void setSubscriptionItemUpdatedListener(String itemType, BranelinSDKSubscriptionItemUpdatedCallback callback) {
        delegate.setSubscriptionItemUpdatedListener(itemType, callback);
    }

    public void fetchPaymentItemDetails(String[] ids, BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback) {
        delegate.fetchPaymentItemDetails(ids, callback);
    }

    public void fetchUnconsumedPurchasedItems(String type, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        // Defaults forceQueryGoogleServer to false, so this overload never requests the forced
        // query.
        fetchUnconsumedPurchasedItems(type, false, callback);
    }

    public void fetchUnconsumedPurchasedItems(String type, boolean forceQueryGoogleServer, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.fetchUnconsumedPurchasedItems(type, forceQueryGoogleServer, callback);
    }

    public void fetchAllPurchasedItems(String type, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.fetchAllPurchasedItems(type, callback);
    }

    public void fetchAllPurchasedSubscriptionItems(String type, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback) {
        delegate.fetchAllPurchasedSubscriptionItems(type, callback);
    }

    public void consumePurchase(String purchaseToken) {
        // Supplies a null listener, so this overload reports no success or failure back to its
        // caller.
        consumePurchase(purchaseToken, null);
    }

    public void consumePurchase(String purchaseToken, OnConsumePurchaseListener listener) {
        delegate.consumePurchase(purchaseToken, listener);
    }


    /**
     * 启动支付
     */
    public void startPayment(final Activity activity, BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        // A blank CP order ID is replaced by the current epoch milliseconds followed by four
        // random decimal digits. For example, a time of 1234567890123 with digits 0, 5, 7 and 2
        // gives 12345678901230572. The setter writes into the caller's own paymentInfo object.
        if (StringUtil.isBlank(paymentInfo.getCpOrderID())) {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            LogUtil.i("purchase", "timeStamp:" + timeStamp);
            String cpOrderId = timeStamp;
            Random random = new Random();
            for (int i = 0; i < 4; i++) {
                cpOrderId += random.nextInt(10);
            }
            LogUtil.i("purchase", "cpOrderId:" + cpOrderId);
            paymentInfo.setCpOrderID(cpOrderId);
        }
        // Character and server fields are read from CharacterStartInfo only when the payment info
        // has none, so values the caller supplied are kept.
        if (!paymentInfo.hasCharacterInfo()) {
            CharacterStartInfo characterStartInfo = new CharacterStartInfo(activity);
            paymentInfo.setCharacterID(characterStartInfo.getCharacterId());
            paymentInfo.setCharacterName(characterStartInfo.getCharacterName());
            paymentInfo.setLevel(characterStartInfo.getCharacterLevel());
            paymentInfo.setServerID(characterStartInfo.getServerId());
            paymentInfo.setServerName(characterStartInfo.getServerName());
        }

        // The wrapper translates the delegate's inner callback into the public one. Only
        // processing and failure are overridden here.
        delegate.startPayment(activity, paymentInfo, new InnerSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo, String processingDescription) {
                // The processing description is dropped, and the public callback receives only the
                // payment info.
                listener.paymentProcessing(paymentInfo);
            }

            @Override
            public void paymentFailed(final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKError error) {
                BranelinSDKEventsInternal.logCustomEvent("payments_center_failed", new HashMap<String, Object>() {
                    {
                        // Errors from the server domain report their domain code and message in
                        // the event. Every other domain reports the client code and message.
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            put("errorCode", error.getDomainCode());
                            put("errorMsg", error.getDomainMessage());
                        } else {
                            put("errorCode", error.getClientCode());
                            put("errorMsg", error.getClientMessage());
                        }
                    }
                });
                // The event and the toast both run before the caller's paymentFailed is invoked.
                BranelinSDKError.showErrorToast(error, activity);
                listener.paymentFailed(paymentInfo, error);
            }
        });
    }

    public void validateWechatPayReceipt(final String orderInfo, final String token, final String itemId, String priceCurrencyCode, final WechatValidateBillListener listener) {
        LogUtil.d("微信开始验证" + orderInfo + "  " + token);
        // A new command object is built for each call. orderInfo, token and priceCurrencyCode go
        // to the server check. itemId is used only as the itemID field of the success or failure
        // event, where a null is logged as an empty string.
        new CmdValidateWeChatReceipt().validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
            @Override
            public void onSuccess() {
                BranelinSDKEventsInternal.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap() {
                    {
                        put("itemID", itemId != null ? itemId : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
                // The listener is optional; without one, the outcome is only logged and recorded
                // as an event.
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {
                BranelinSDKEventsInternal.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap() {
                    {
                        put("itemID", itemId != null ? itemId : "");
                    }
                }, e, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + e.toString());
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
        }, orderInfo, token, priceCurrencyCode);
    }

    public void checkOrderStatus(String orderId, final OnCheckOrderStatusListener listener) {
        // Relays the command's result unchanged. With a null listener the check still runs, but no
        // one is notified.
        new CmdGetOrderStatus().getOrderStatus(orderId, new CmdGetOrderStatus.Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFail(BranelinCoreError error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    public void startLinkagePayment(Context activity, String linkageCode) {
        // Forwards the context and code with the third argument fixed to false.
        LinkagePurchaseManager.getInstance().launchLinkage(activity, linkageCode, false);
    }

    public void resetLoopTime() {
        delegate.resetLoopTime();
    }

    /**
     * 销毁PurchaseDelegate
     */
    public void destroy() {
        delegate.destroy();
    }

    public void waitToRecycle() {
        delegate.waitToRecycle();
    }

    public void resumeGoogleSubs(Context activity, final BranelinSDKCallback<String> listener) {
    }

}
