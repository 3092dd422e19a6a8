/*
 * Runs one Google Play Billing session for a pay activity in two passes, driven by billing
 * callbacks. Once setup succeeds, it queries existing purchases and sends each purchased one in
 * turn to the server for receipt validation. After the server accepts a receipt, in-app items are
 * consumed and subscriptions acknowledged, and each consume or acknowledge response moves on to
 * the next purchase. When the UI's exit starts the second pass, it looks up the product and takes
 * its price, fetches server payment parameters, launches the billing flow, then validates the new
 * purchases the same way. queryPurchases and validateIndex are the cursor shared by both passes,
 * and each final path ends in uiAction.exit().
 */
package com.branelin.sdk.purchase.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class GoogleNativePayment implements PaymentAction,GooglePayBilling.BillingCallBack {
    private final String CLS = GoogleNativePayment.class.getSimpleName() + " ";

    private Activity activity;

    private BranelinPayInfo info;
    private boolean isInApp;

    /**
     * While true, the consume and acknowledge responses do not report 106 to listener; the hosting
     * activity clears it before the purchase pass.
     */
    private boolean isFromInit;

    private final PaymentAction.PaymentUIAction uiAction;

    /**
     * Purchases waiting for validation. Each successful query or purchase update replaces the
     * list, and the async callbacks read it by index.
     */
    List<Purchase> queryPurchases = new ArrayList<>();

    /**
     * Count of purchases already handed to validation, so queryPurchases.get(validateIndex) is the
     * next one; the check size >= validateIndex + 1 means at least one is left.
     */
    int validateIndex = 0;

    /**
     * Product list from the last successful details response, searched by buyInventory.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();

    private BasePayManager.OnPayResultInternalListener listener;
    private BasePayManager.OnRestoreSubsResultListener subListener;

    GoogleNativePayment(BranelinPayInfo info, boolean isInApp, PaymentAction.PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener, BasePayManager.OnRestoreSubsResultListener subListener) {
        this.info = info;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.uiAction = uiAction;
        this.listener = listener;
        this.subListener = subListener;
    }

    public void setFromInit(boolean isFromInit) {
        this.isFromInit = isFromInit;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;

        // The callback is registered before init so that the setup result reaches startConnection.
        GooglePayBilling.getInstance().setBillingCallBack(this);
        GooglePayBilling.getInstance().init(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        GooglePayBilling.getInstance().onDestroy();
        this.activity = null;
    }

    /**
     * Starts the purchase pass. Without a ready client nothing can be bought, so it goes straight
     * to exit.
     */
    public void queryProductDetailsAsync() {
        if (GooglePayBilling.getInstance().getBillingClient() != null && GooglePayBilling.getInstance().getBillingClient().isReady()) {
            GooglePayBilling.getInstance().queryProductDetailsAsync(info.getItemId(), isInApp);
        } else {
            uiAction.exit();
        }
    }

    /***
     * 上报订单给服务器二次校验
     * */
    private void validateGooglePayReceipt(Purchase purchase, boolean isPurchased) {
        // validateIndex is raised before any async work, so later callbacks pick the following
        // entry. Example with two purchases: validating p0 sets it to 1; after p0 is consumed,
        // onConsumeResponse sees 2 >= 2 and validates p1, setting it to 2; p1's consume response
        // sees 2 >= 3 false and ends the chain.
        LogUtil.d("purchase", CLS + "validateGooglePayReceipt purchase:" + purchase);
        validateIndex = validateIndex + 1;
        if (isPurchased) {
            CmdValidateGooglePayReceipt cmd = new CmdValidateGooglePayReceipt();
            cmd.validateGooglePayReceipt(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                @Override
                public void onSuccess() {
                    LogUtil.d("purchase", CLS + "validateGooglePayReceipt onSuccess validateIndex:" + validateIndex);

                    // 104 is reported as soon as the server accepts. The consume or acknowledge
                    // result arrives later in onConsumeResponse or onAcknowledgePurchaseResponse,
                    // which continue the chain.
                    if (listener != null){
                        listener.onSuccess(104);
                    }
                    if (isInApp) {
                        GooglePayBilling.getInstance().consumeAsync(purchase);
                    } else {
                        GooglePayBilling.getInstance().acknowledgePurchase(purchase);
                    }
                }

                @Override
                public void onFail(BranelinSDKError e) {

                    LogUtil.d("purchase", CLS + "validateGooglePayReceipt onFail:" + e + " validateIndex:" + validateIndex);
                    // A rejected receipt does not stop the chain. Failure reaches the listeners
                    // only when the rejected purchase was the last in the list.
                    if (queryPurchases.size() >= validateIndex + 1) {
                        validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
                    } else {
                        if (subListener != null) {
                            subListener.onFail(e);
                        }

                        if (listener != null){
                            listener.onFail(103,e);
                        }
                        uiAction.exit();
                    }
                }
            }, purchase.getOriginalJson(), purchase.getSignature());
        } else {
            // Purchases not in PURCHASED state, such as pending ones, are skipped without
            // contacting the server or notifying the listeners.
            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                uiAction.exit();
            }
        }
    }

    private void buyInventory(BranelinPayInfo payInfo, String orderId) {
        // Launches the flow for each product whose id matches, passing the server's developer
        // payload as orderId. With no match nothing is launched, so no further callback arrives.
        for (ProductDetails productDetails : productDetailsList) {
            if (payInfo.getItemId().equals(productDetails.getProductId())) {
                GooglePayBilling.getInstance().launchBillingFlow(activity, orderId, productDetails, isInApp);
            }
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // Price and currency sent here may have been overwritten by onProductDetailsResponse just
        // before this call.
        CmdPurchaseGetPaymentParams cmd = new CmdPurchaseGetPaymentParams();
        cmd.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("purchase", "Pull the payment parameter successfully, initiate payment.");
                buyInventory(info, params.getDeveloperPayload());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (listener != null){
                    listener.onFail(101,error);
                }
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    @Override
    public void startConnection(BillingResult billingResult) {
        // Billing setup result. On OK the restore pass begins with the purchase query; otherwise
        // 100 is reported and the session exits.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GooglePayBilling.getInstance().queryPurchasesAsync(isInApp);
        } else {
            if (listener != null){
                listener.onFail(100, BranelinSDKError.newBuilder(10035).setClientMessage("googlePaySetUpFail").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
            }
            uiAction.exit();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A null list keeps the previous queryPurchases, which starts empty, so the restore
            // pass then ends in success.
            if (purchases != null) {
                queryPurchases = purchases;
            }
            validateIndex = 0;
            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
            } else {
                // Nothing left to restore: both listeners get success, with code 0 for listener,
                // and exit moves on.
                if (subListener != null) {
                    subListener.onSuccess();

                }

                if (listener != null){
                    listener.onSuccess(0);
                }
                uiAction.exit();
            }
        } else {
            // listener gets 208, and subListener gets the same error built a second time.
            if (listener != null){
                listener.onFail(208, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
            }

            if (subListener != null) {
                subListener.onFail(BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
            }

            uiAction.exit();
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult,String purchaseToken) {
        // Moves on to the next purchase whatever the consume result was. Only after the last one
        // does the response code decide whether success is reported.
        if (queryPurchases.size() >= validateIndex + 1) {
            validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Suppressed while isFromInit, so restoring old purchases is not reported as a new
                // purchase.
                if (listener != null && !isFromInit){
                    listener.onSuccess(106);
                }
                if (subListener != null) {
                    subListener.onSuccess();
                }
            }
            uiAction.exit();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Same sequencing as onConsumeResponse, used for subscriptions.
        if (queryPurchases.size() >= validateIndex + 1) {
            validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (listener != null && !isFromInit){
                    listener.onSuccess(106);
                }
                if (subListener != null) {
                    subListener.onSuccess();
                }
            }
            uiAction.exit();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // A failed response, a null list or no product matching info's item id all fall through to
        // the 207 report and exit.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            this.productDetailsList = productDetailsList;

            for (ProductDetails productDetails : productDetailsList) {
                if (info.getItemId().equals(productDetails.getProductId())) {
                    // Only one-time offers set the price here; for subscriptions, info keeps the
                    // price and currency it was given. Example: 4990000 micros divided by 1000000
                    // is about 4.99, and scale 2 with HALF_UP gives "4.99".
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        info.setPrice(BigDecimal.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000F).setScale(2, RoundingMode.HALF_UP).toString());
                        info.setCurrency(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    }
                    // Returns so that the failure report below is skipped once the product is
                    // found.
                    onPaymentParamsFetch();
                    return;
                }
            }
        }
        if (listener != null){
            listener.onFail(207, BranelinSDKError.newBuilder(10034).setClientMessage("getGoogleInventoryInfoError").setErrorDomain("SDKErrorDomainSDKServer").setDomainMessage(billingResult.getDebugMessage()).setDomainCode(billingResult.getResponseCode()).build());
        }
        uiAction.exit();
    }

    @Override
    public void onLaunchBillingFlow(BillingResult result) {
        // On OK nothing happens here; the outcome arrives in onPurchasesUpdated.
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            uiAction.exit();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // A new purchase resets the cursor and validates the returned purchases the same way
            // as the restore pass.
            queryPurchases = purchases;
            validateIndex = 0;
            if (queryPurchases.size() >= validateIndex + 1) {
                validateGooglePayReceipt(queryPurchases.get(validateIndex), queryPurchases.get(validateIndex).getPurchaseState() == Purchase.PurchaseState.PURCHASED);

                // 110 is reported as soon as the call that starts validation returns, whatever the
                // server later decides.
                if (listener != null){
                    listener.onSuccess(110);
                }
            } else {
                uiAction.exit();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation gets its own code 105 with client error 100001; any other failure
            // reports 102 and uses the billing response code as the error code.
            if (listener != null){
                listener.onFail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(billingResult.getResponseCode()).setDomainMessage(billingResult.getDebugMessage()).build());
            }
            uiAction.exit();
        } else {
            if (listener != null){
                listener.onFail(102, BranelinSDKError.newBuilder(billingResult.getResponseCode()).setClientMessage(billingResult.getDebugMessage()).setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            uiAction.exit();
        }
    }
}
