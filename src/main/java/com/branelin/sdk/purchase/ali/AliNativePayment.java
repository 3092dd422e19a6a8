/*
 * Runs one Alipay purchase inside a host activity and reports the outcome to an internal result
 * listener. On create, unless built for init, it asks the server for payment params, records the
 * payment in the "ali_payment_id_list" cache, and hands the order string to Alipay's PayTask on a
 * background thread. The Alipay result comes back through a main-looper Handler. Status 9000 leads
 * to server validation of the Alipay trade number, 6001 is treated as a cancel, and anything else
 * as a failure. mPaymentId and info are shared by all these callbacks, so the params fetch has to
 * succeed before paying, validation or getPaymentInfo get a real payment id.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.service.PayManager;
import com.branelin.sdk.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliNativePayment implements PaymentAction {

    /**
     * The what value buyInventory puts on its message; handleMessage only acts on messages
     * carrying it.
     */
    private static final int SDK_PAY_FLAG = 1;

    private PaymentUIAction uiAction;
    /**
     * When true, onActivityCreate skips the params fetch, as when AliPayManager.paymentInit builds
     * this object.
     */
    private boolean isFromInit;
    /**
     * Kept per instance, so calls still reach it after AliPayActivity.exit clears its static copy.
     */
    private BasePayManager.OnPayResultInternalListener listener;

    private Activity activity;

    private String uid;
    /**
     * Server payment id; it stays empty until params are fetched, so a params failure reports an
     * empty id.
     */
    private String mPaymentId = "";
    private BranelinPayInfo info;

    /**
     * Bound to the main looper so the Alipay result posted from the background thread in
     * buyInventory is handled, and the listener and UI are called, on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2; a null map skips straight to
                    // exit.
                    Map<String,String> resultMap = (Map<String,String>)msg.obj;
                    if(resultMap != null) {
                        LogUtil.d("ali pay result:" + resultMap);
                        String result = resultMap.get("result");
                        final String resultStatus = resultMap.get("resultStatus");
                        BranelinSDKEventsInternal.logSDKInfo("AliPayPurchaseFinished", new HashMap() {
                            {
                                put("sdkOrderID", info.getSdkOrderId());
                                put("payResult", resultMap.toString());
                            }
                        }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        // 9000 is only Alipay's client-side success; the listener hears nothing
                        // until the server has validated the trade number.
                        if (TextUtils.equals(resultStatus, "9000")) {// 支付成功，再次验证支付
                            try {
                                // The result string is JSON whose alipay_trade_app_pay_response
                                // object carries trade_no; if parsing fails it is only logged and
                                // no listener call is made on this path.
                                String aliPayOrderNo = ((JSONObject) new JSONObject(result).get("alipay_trade_app_pay_response")).getString("trade_no");// 支付宝支付订单号
                                LogUtil.d("支付宝订单号：" + aliPayOrderNo);
                                validateAliPayReceipt(aliPayOrderNo, mPaymentId);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }


                            LogUtil.d("支付宝支付结束");
                        } else {
                            // 支付失败
                            if (TextUtils.equals(resultStatus, "6001")) {// 操作取消
                                // On cancel the payment is dropped from the cache, a failed pay
                                // report is sent if the init service is registered, and the
                                // listener gets code 105 with client error 100001.
                                PayUtils.removePaymentInfoFromCache("ali_payment_id_list", mPaymentId);
                                ISDKInitProviderService sdkInitProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                                if(sdkInitProviderService != null){
                                    sdkInitProviderService.reportPayInfo(new ReportPayInfo(false, getPaymentInfo()));
                                }
                                listener.onFail(105,
                                        BranelinSDKError.newBuilder(100001)
                                                .setClientMessage("Operate Canceled")
                                                .setErrorDomain("SDKErrorDomainSDKClient").build(), mPaymentId);
                            } else {
                                // Any status other than 9000 or 6001 keeps the cache entry and
                                // reports code 102 with no error object.
                                LogUtil.e("支付宝支付失败：" + resultStatus + "  " + resultStatus);
                                listener.onFail(102, null, mPaymentId);
                            }

                        }
                    }
                    // Runs for every result, including 9000, so the UI closes while validation is
                    // still running; the validation failure path calls exit again when it
                    // finishes.
                    uiAction.exit();
                    break;
                }
            }
        }
    };


    /**
     * info may be null when built by AliPayManager.paymentInit; uiAction.exit is the only way this
     * class ends its UI.
     */
    AliNativePayment(BranelinPayInfo info, PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // activity must be set before onPaymentParamsFetch, which passes it to the params request
        // and later to PayTask.
        this.activity = activity;
        uid = BranelinSDKAccessToken.currentAccessToken().getUid();

        if (!isFromInit) {
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onPaymentParamsFetch() {

        // Params are requested with the order id, payload, price, currency and region from info;
        // the success path drives the rest of the purchase.
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                // mPaymentId is set first because getPaymentInfo reads it; the cache entry is
                // written before Alipay opens, so it stays until a cancel, a validation success or
                // a server 5013 removes it.
                mPaymentId = params.getPaymentId();
                PayUtils.addPaymentInfoToCache("ali_payment_id_list", getPaymentInfo());
                buyInventory(params.getOrderInfo());
                BranelinSDKEventsInternal.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onFail(BranelinSDKError e) {
                if (listener != null) {
                    // Code 101 marks a params failure; mPaymentId is still the empty string here.
                    listener.onFail(101, e, mPaymentId);
                }
                BranelinSDKEventsInternal.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {
                    {
                        put("sdkOrderID", info.getSdkOrderId());
                    }
                }, e, new BranelinSDKModuleInfo("sdk", "purchase"));
                //支付参数获取失败，关闭支付activity
                if (uiAction != null) {
                    uiAction.exit();
                }
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());

    }

    /**
     * 支付验证
     *
     * @param tradeNo
     * @param paymentId
     */
    private void validateAliPayReceipt(String tradeNo, final String paymentId) {
        // The server's answer for tradeNo and paymentId decides whether the cached payment entry
        // is dropped and which code the listener receives.
        LogUtil.d("开始验证" + tradeNo + "  " + paymentId);
        CmdValidateAliPayReceipt cmdValidateAliPayReceipt = new CmdValidateAliPayReceipt();
        cmdValidateAliPayReceipt.validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onSuccess() {
                // Success clears the cache entry, sends a successful pay report and returns code
                // 104; the UI is not closed on this path.
                PayUtils.removePaymentInfoFromCache("ali_payment_id_list", mPaymentId);
                ISDKInitProviderService sdkInitProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                if(sdkInitProviderService != null){
                    sdkInitProviderService.reportPayInfo(new ReportPayInfo(true, getPaymentInfo()));
                }
                BranelinSDKEventsInternal.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap() {
                    {
                        put("itemID", info != null ? info.getItemId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                if (listener != null) {
                    listener.onSuccess(104, paymentId);
                }
            }

            @Override
            public void onFail(final BranelinSDKError e) {
                BranelinSDKEventsInternal.logSDKError("SDK_validateAliPayReceiptFail", new HashMap() {
                    {
                        put("itemID", info != null ? info.getItemId() : "");
                    }
                }, e, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + e.toString());
                // Only server-domain errors are looked at further; any other domain, and server
                // codes other than 5013 and 1022, give code 103 and keep the cache entry.
                if ("SDKErrorDomainSDKServer".equals(e.getErrorDomain())) {
                    // 5013 ends this payment: the cache entry is removed, the listener gets code 1
                    // and a failed pay report is sent.
                    if (e.getDomainCode() == 5013) {
                        PayUtils.removePaymentInfoFromCache("ali_payment_id_list", paymentId);
                        if (listener != null) {
                            listener.onFail(1, e, paymentId);
                        }
                        ISDKInitProviderService sdkInitProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                        if(sdkInitProviderService != null){
                            sdkInitProviderService.reportPayInfo(new ReportPayInfo(false, getPaymentInfo()));
                        }
                    } else if(e.getDomainCode() == 1022){
                        e.setDomainMessage("支付失败");
                        if (listener != null) {
                            listener.onFail(1, e, paymentId);
                        }

                        // 稍后重新验证
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                PayManager.getInStance().validateAliPay(paymentId, 2, 15000L);
                            }
                        }, 15000L);
                    } else {
                        if (listener != null) {
                            listener.onFail(103, e, paymentId);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(103, e, paymentId);
                    }
                }

                // Reached on every validation failure, whichever branch ran above.
                uiAction.exit();
            }
        }, tradeNo, paymentId, null);
    }

    /**
     * call alipay sdk to pay. 调用SDK支付
     */
    private void buyInventory(final String orderInfo) {

        // payV2 blocks until Alipay finishes, so it runs off the main thread and its result comes
        // back through mHandler.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("发起支付宝支付");
                // PayTask needs the activity, so onActivityCreate must have run first.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    private PaymentInfo getPaymentInfo() {
        // Item details come from the delegate's cached map keyed by item id; if none is cached, a
        // fallback is built from info.
        BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
        if (details == null) {
            details = new BranelinSDKPaymentItemDetails();
            details.setDisplayName(info.getOriginItemId());
            long price = 0;
            try {
                // Price is parsed as a whole number: "600" gives 600, while "6.00" or null throws
                // and leaves 0.
                price = Long.parseLong(info.getPrice());
            } catch (NumberFormatException e) {
            }
            details.setPrice(price);
            details.setCurrency(info.getCurrency());
            details.setItemID(info.getOriginItemId());
        }
        // Used for both the cache entry and the pay reports, so it carries whatever mPaymentId
        // holds at call time.
        return new PaymentInfo(mPaymentId, info.getPayType(), details);
    }

    /**
     * The lifecycle hooks below have no work; Alipay's result arrives through mHandler, not
     * through onActivityResult.
     */
    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
