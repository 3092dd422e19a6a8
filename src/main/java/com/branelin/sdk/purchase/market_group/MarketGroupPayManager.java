/*
 * Runs in-app purchases through the JodoGroupSDK and, when the final distributor is HUAWEI_CN,
 * checks each receipt with CmdValidateHuaweiPayReceipt before consuming it through the Huawei IAP
 * client. paymentInit starts the SDK and passes its result string to a background HandlerThread,
 * which validates and consumes any purchases listed there. startPay fetches payment parameters,
 * builds a PayInfo, launches the SDK purchase and sends a successful result into validatePay.
 * validatePay validates off the calling thread and then calls consumeHuaweiPay. mPaymentId is
 * written by each parameter fetch and is sent with every later result.
 */
package com.branelin.sdk.purchase.market_group;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.ralradex.market_group_sdk.JodoGroupSDK;
import com.ralradex.market_group_sdk.bean.PayInfo;
import com.ralradex.market_group_sdk.bean.SDKErrorInfo;
import com.ralradex.market_group_sdk.listener.OnCommonListener;
import com.ralradex.market_group_sdk.utils.LogUtils;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateHuaweiPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Eagerly created singleton, so every caller shares the listener, handler thread and payment id
 * below.
 */
public class MarketGroupPayManager extends BasePayManager {

    /**
     * The only message code the init handler acts on; any other what is ignored.
     */
    private static final int PROCESS_VALIDATE_PAY_EVENT = 1;
    private static final MarketGroupPayManager sInstance = new MarketGroupPayManager();

    /**
     * Kept in a field so the handler thread can report to the listener from the latest paymentInit
     * call.
     */
    private OnPayResultInternalListener mInitResultInternalListener;

    /**
     * Created and started on the first paymentInit and reused afterwards; its looper backs
     * mPayInitHandler.
     */
    private HandlerThread mPayInitThread;
    private Handler mPayInitHandler;

    private BranelinSDKPaymentInfo mSDKPaymentInfo;

    /**
     * Starts empty, so any failure reported before a parameter fetch succeeds carries "" as the
     * payment id.
     */
    private String mPaymentId = "";

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException before
     * initPay is reached.
     */
    @Override
    public void paymentInit(final Context context, OnPayResultInternalListener resultInternalListener) {
        // The thread is started before initPay so its looper already exists when the success
        // callback builds the handler.
        if (mPayInitThread == null) {
            mPayInitThread = new HandlerThread("group_pay_init");
            mPayInitThread.start();
        }

        mInitResultInternalListener = resultInternalListener;
        JodoGroupSDK.getInstance().initPay((Activity) context, new OnCommonListener() {
            public void onSuccess(String result) {
                LogUtils.d("初始化华为支付成功:" + result);
                // Built only once; later inits reuse it, and its handleMessage keeps the context
                // and listener field as captured by this first callback.
                if (mPayInitHandler == null) {
                    mPayInitHandler = new Handler(mPayInitThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == PROCESS_VALIDATE_PAY_EVENT) {
                                String json = (String) msg.obj;
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // A missing purchase_data_list key or malformed JSON throws
                                    // here, and the catch below only logs it, so the init listener
                                    // hears nothing.
                                    JSONArray array = object.getJSONArray("purchase_data_list");
                                    boolean isHuaweiSpecialPayExit = false;
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        // The distributor is read for each item; under any other
                                        // distributor every item is skipped and nothing is
                                        // reported.
                                        String distributor = SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp());
                                        if ("HUAWEI_CN".equals(distributor)) {
                                            String purchaseData = item.getString("purchase_data");
                                            InAppPurchaseData iapData = new InAppPurchaseData(purchaseData);
                                            String sign = item.getString("signature");
                                            String algorithm = item.getString("algorithm");

                                            CmdValidateHuaweiPayReceipt cmd = new CmdValidateHuaweiPayReceipt();


                                            // Validation returns its result directly and runs on
                                            // this handler thread, so listed items are checked one
                                            // at a time.
                                            ValidatePayResult result = cmd.validateHmsPayReceipt(iapData.getPurchaseToken(), iapData.getProductId());
                                            if (result.isSuccess()) {
                                                // The flag is set once validation succeeds, without
                                                // waiting for consumption, whose outcome is only
                                                // logged.
                                                isHuaweiSpecialPayExit = true;
                                                consumeHuaweiPay((Activity) context, purchaseData, new OnPayResultInternalListener() {
                                                    @Override
                                                    public void onSuccess(int code, String msg) {
                                                        LogUtil.d("huawei pay consume success");
                                                    }

                                                    @Override
                                                    public void onFail(int code, BranelinSDKError error, String msg) {
                                                        LogUtil.d("huawei pay consume failed:" + error);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    // Reported once per init message however many items pass; for
                                    // example, three listed items with only the second valid give
                                    // one consume call and one onSuccess(104, null).
                                    if (isHuaweiSpecialPayExit && mInitResultInternalListener != null) {
                                        mInitResultInternalListener.onSuccess(104, null);
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("初始化华为Pay验单失败:" + e);
                                }
                            }
                        }
                    };
                }
                // The raw init result string is handed to the handler thread so JSON parsing and
                // validation stay off the callback's thread.
                Message msg = Message.obtain();
                msg.what = PROCESS_VALIDATE_PAY_EVENT;
                msg.obj = result;
                mPayInitHandler.sendMessage(msg);
            }

            // An init failure is only logged; the init listener is not called.
            public void onFailed(SDKErrorInfo errorInfo) {
                LogUtils.d("初始化HuaweiPay失败:" + errorInfo);
            }
        });
    }

    @Override
    public void setSDKPaymentInfo(BranelinSDKPaymentInfo info) {
        this.mSDKPaymentInfo = info;
    }

    /**
     * Result codes reach resultListener by stage: 101 when the parameter fetch fails, 1 when the
     * SDK purchase fails, and the codes from validatePay and consumeHuaweiPay after a successful
     * purchase.
     */
    @Override
    public void startPay(final Context context, final BranelinPayInfo info, boolean isAutoValidate, final OnPayResultInternalListener resultListener) {
        //先远程拉取支付参数
        CmdPurchaseGetPaymentParams cmdGetPaymentParams = new CmdPurchaseGetPaymentParams();
        cmdGetPaymentParams.getPaymentParams((Activity) context, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams paymentParams) {
                LogUtil.d("market pay params:" + paymentParams);
                // Overwritten by each purchase, so results from an earlier purchase still in
                // flight report this newer id.
                mPaymentId = paymentParams.getPaymentId();

                // When the item id is not in the cache, name, description and type stay unset on
                // the PayInfo and only the SKU and payload are sent.
                BranelinSDKPaymentItemDetails item = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
                PayInfo payInfo = new PayInfo();
                payInfo.setProductId(paymentParams.getSku());
                if (item != null) {
                    payInfo.setProductName(item.getDisplayName());
                    payInfo.setProductDes(item.getDisplayName());
                    // Type "1" maps to product type 1; any other value, null included, maps to 2.
                    if ("1".equals(item.getType())) {
                        payInfo.setProductType(1);
                    } else {
                        payInfo.setProductType(2);
                    }
                }

                payInfo.setDeveloperPayLoad(paymentParams.getDeveloperPayload());
                // The purchase result string is passed unchanged to validatePay, which looks for
                // platform_pay_info inside it.
                JodoGroupSDK.getInstance().startPay((Activity) context, payInfo, new OnCommonListener() {
                    public void onSuccess(String result) {
                        LogUtil.d("TestHuaweiPay", "华为支付成功:" + result);
                        validatePay(context, resultListener, result, info);
                    }

                    public void onFailed(SDKErrorInfo errorInfo) {
                        LogUtil.d("TestHuaweiPay", "华为支付失败:" + errorInfo);
                        if (resultListener != null) {
                            // The SDK error code is used both as the error's own code and as its
                            // domain code.
                            BranelinSDKError error = BranelinSDKError.newBuilder(errorInfo.getErrorCode())
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .setDomainCode(errorInfo.getErrorCode())
                                    .setDomainMessage(errorInfo.getErrorMsg())
                                    .build();
                            resultListener.onFail(1, error, mPaymentId);
                        }
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (resultListener != null) {
                    resultListener.onFail(101, error, mPaymentId);
                }
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    /**
     * Returns the single instance built when the class loads.
     */
    public static MarketGroupPayManager getInstance() {
        return sInstance;
    }

    /**
     * Only HUAWEI_CN is handled; under any other distributor the method returns and the listener
     * is never called.
     */
    public void validatePay(final Context context, final OnPayResultInternalListener listener, String payResultCallback, BranelinPayInfo info) {
        JSONObject object = new JSONObject();
        try {
            // If parsing fails, object stays an empty JSONObject and each optString below returns
            // "".
            object = new JSONObject(payResultCallback).getJSONObject("platform_pay_info");
        } catch (Exception e) {

        }
        String distributor = SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp());
        if ("HUAWEI_CN".equals(distributor)) {
            final String purchaseData = object.optString("purchase_data");
            String sign = object.optString("signature");
            String algorithm = object.optString("algorithm");
            // Runs in the background because validateHmsPayReceipt returns its result directly and
            // would hold up the calling thread.
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        InAppPurchaseData iapData = new InAppPurchaseData(purchaseData);
                        CmdValidateHuaweiPayReceipt cmd = new CmdValidateHuaweiPayReceipt();
                        ValidatePayResult result = cmd.validateHmsPayReceipt(iapData.getPurchaseToken(), iapData.getProductId());

                        // Consumption is requested only after the server accepts the receipt, so a
                        // rejected receipt is never consumed.
                        if (result.isSuccess()) {
                            //验证单子成功之后再发起消耗渠道单的请求
                            consumeHuaweiPay((Activity) context, purchaseData, listener);
                        } else {
                            BranelinSDKError sdkError = BranelinSDKError.newBuilder(-1)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .setDomainCode(result.getErrorCode())
                                    .setDomainMessage(result.getErrorMsg())
                                    .build();
                            // Server error 5013 is reported as code 1 and any other validation
                            // error as code 103, both in the SDKErrorDomainSDKServer domain.
                            if (result.getErrorCode() == 5013) {
                                if (listener != null) {
                                    listener.onFail(1, sdkError, mPaymentId);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail(103, sdkError, mPaymentId);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Result codes: return code 0 gives onSuccess(106); a nonzero return code or a failed task
     * gives onFail(2) in the BranelinErrorDomainServer domain.
     */
    public void consumeHuaweiPay(Activity context, String purchaseData, final OnPayResultInternalListener listener) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            // If purchaseData cannot be parsed, the exception is dropped and the request is sent
            // without a purchase token.
            req.setPurchaseToken(new InAppPurchaseData(purchaseData).getPurchaseToken());
        } catch (Exception e) {
        }
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(context).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Only return code 0 counts as consumed; for example, a return code of 1 goes to
                // the failure branch with 1 as the domain code.
                if (result.getReturnCode() == 0) {
                    LogUtil.d("market consume pay success");
                    if (listener != null) {
                        listener.onSuccess(106, mPaymentId);
                    }
                } else {
                    LogUtil.d("market consume pay failed:" + result.getReturnCode() + ":" + result.getErrMsg());
                    BranelinSDKError error = BranelinSDKError.newBuilder(-1)
                            .setErrorDomain("BranelinErrorDomainServer")
                            .setDomainCode(result.getReturnCode())
                            .setDomainMessage(result.getErrMsg())
                            .build();
                    if (listener != null) {
                        listener.onFail(2, error, mPaymentId);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d("market consume pay failed:" + e);
                // A task failure has no return code, so -1 is used as the domain code and the
                // exception text as the message.
                BranelinSDKError error = BranelinSDKError.newBuilder(-1)
                        .setErrorDomain("BranelinErrorDomainServer")
                        .setDomainCode(-1)
                        .setDomainMessage("" + e)
                        .build();
                if (listener != null) {
                    listener.onFail(2, error, mPaymentId);
                }
            }
        });
    }

}
