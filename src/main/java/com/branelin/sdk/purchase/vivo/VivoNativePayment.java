/*
 * Drives a vivo purchase and the server check of its receipt, keeping a receipt in shared
 * preferences for retry. In init mode (isFromInit true) it only re-checks a receipt saved by an
 * earlier failed check, then exits. In pay mode it re-checks any saved receipt, fetches payment
 * parameters, calls VivoUnionSDK.pay and validates the returned transaction id.
 * validateVivoPayReceipt deletes the saved receipt on success and writes the current one on
 * failure, so a failed check is retried on the next init or purchase.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateVivoPayReceipt;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoNativePayment implements PaymentAction {

    private Activity activity;
    private PaymentAction.PaymentUIAction uiAction;
    private BranelinPayInfo info;
    private String mPaymentId = "";
    /**
     * True when created by VivoPayManager.paymentInit; it decides whether the validation callbacks
     * close the UI.
     */
    private boolean isFromInit;
    private BasePayManager.OnPayResultInternalListener listener;

    public VivoNativePayment(BranelinPayInfo info, PaymentAction.PaymentUIAction mPaymentUIAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        uiAction = mPaymentUIAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Saved receipt in the form "order_number paymentId", written by the validation failure
        // path; blank means nothing is pending.
        String values = PreferencesUtil.getString(activity, VIVO_PAY_VALIDATE_KEY);
        if (isFromInit) { //初始化校验先前的支付收据
            if (!StringUtil.isBlank(values)) {
                // Splitting on a space gives the order number and then the payment id, e.g. "T1
                // P9" becomes order T1 and payment P9.
                String[] datas = values.split(" ");
                LogUtil.d("初始化，校验先前的VIVO票据——order_number:" + datas[0] + " paymentId:" + datas[1]);
                validateVivoPayReceipt(datas[0], datas[1]);
            } else {
                // With nothing to re-check, init mode ends at once; otherwise it ends from a
                // validation callback.
                uiAction.exit();
            }
        } else {
            if (!StringUtil.isBlank(values)) {
                String[] datas = values.split(" ");
                LogUtil.d("支付中，校验先前的VIVO票据——order_number:" + datas[0] + " paymentId:" + datas[1]);
                // The purchase flow starts right after the old receipt check is issued, and both
                // report through the same listener, each with its own payment id.
                validateVivoPayReceipt(datas[0], datas[1]);
            }
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onPaymentParamsFetch() {
        CmdPurchaseGetPaymentParams getParams = new CmdPurchaseGetPaymentParams("VIVO");
        getParams.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                mPaymentId = params.getPaymentId();
                // The cast requires the backend to answer this request with VivoPaymentParams, or
                // it throws ClassCastException.
                buyInventory((VivoPaymentParams)params);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (VivoNativePayment.this.listener != null) {
                    // Code 101 marks a parameter fetch failure; exit follows whether or not a
                    // listener is set.
                    listener.onFail(101, error, mPaymentId);
                }
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    private void buyInventory(final VivoPaymentParams paymentParams) {

        VivoPayInfo.Builder vpb = new VivoPayInfo.Builder();
        // The price is passed as given. The signature is the backend access key, the trans no is
        // the backend order number, and the uid is VivoPayManager's static openId, which is empty
        // until assigned.
        vpb.setProductName(SDKPurchaseDelegate.getInstance().getItemDisplayName(info.getItemId()))
                .setProductDes(paymentParams.getProductDes())
                .setProductPrice(info.getPrice())
                .setVivoSignature(paymentParams.getAccessKey())
                .setAppId(SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", activity))
                .setTransNo(paymentParams.getTransNo())
                .setUid(VivoPayManager.openId);
        Log.e("testA", paymentParams.toString()+"  "+VivoPayManager.openId+"  "+SubSDKConfigManager.getInstance().getStringConfig("vivo_appid", activity));
        VivoUnionSDK.login(activity);
        VivoUnionSDK.pay(activity, vpb.build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(String transactionId, boolean isSuccess, String msg) {
                if (isSuccess) {
                    // A successful pay is not reported here: success comes from validation as code
                    // 104, and a failed validation stores the receipt for retry.
                    validateVivoPayReceipt(transactionId, paymentParams.getPaymentId());
                } else {
                    if (listener != null) {
                        listener.onFail(102, null, mPaymentId);
                    }
                }
                // Exit runs right after the branch, so in pay mode the screen closes without
                // waiting for validation; the validation callbacks skip exit because isFromInit is
                // false.
                uiAction.exit();
            }
        });
    }

    private void validateVivoPayReceipt(String order_number, String paymentId) {
        LogUtil.d("开始验证" + order_number + "  " + paymentId);
        CmdValidateVivoPayReceipt validateTask = new CmdValidateVivoPayReceipt();
        validateTask.validateVivoPayReceipt(new CmdValidateVivoPayReceipt.ValidateVivoPayReceiptListener() {
            @Override
            public void onSuccess() {
                // Removing the key stops further retries of the saved receipt.
                PreferencesUtil.removeKey(activity, VIVO_PAY_VALIDATE_KEY);
                // info is null in init mode, so the log falls back to an empty item id.
                BranelinSDKEventsInternal.logSDKInfo("SDK_validateVivoPayReceiptSuccess", new HashMap() {{put("itemID", VivoNativePayment.this.info != null ?VivoNativePayment.this.info.getItemId() : "");}}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateVivoPayReceiptSuccess");
                if (VivoNativePayment.this.listener != null) {
                    VivoNativePayment.this.listener.onSuccess(104, paymentId);
                }
                if (isFromInit) {
                    uiAction.exit();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_validateVivoPayReceiptFail", new HashMap() {{put("itemID", VivoNativePayment.this.info != null ?VivoNativePayment.this.info.getItemId() : "");}}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                if (VivoNativePayment.this.listener != null) {
                    VivoNativePayment.this.listener.onFail(103, error, paymentId);
                }
                // There is one receipt slot, so the latest failed check overwrites any receipt
                // saved earlier.
                PreferencesUtil.putString(activity, VIVO_PAY_VALIDATE_KEY, order_number + " " + paymentId);
                if (isFromInit) {
                    uiAction.exit();
                }
            }
        }, paymentId, order_number);
    }

    /**
     * Preference key of the single pending-receipt slot.
     */
    public final static String VIVO_PAY_VALIDATE_KEY = "vivo_pay_validate_key";

}
