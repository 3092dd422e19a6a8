/*
 * Pays for an order in two server steps. onCreate reads the pay info from the intent and fetches
 * payment params for that order. On success it validates the receipt for the returned payment id.
 * Each outcome finishes the activity before reporting to the static listener set by start. Success
 * sends two onSuccess calls. A failure at either step is logged as an SDK error and sends onFail
 * with TYPE_OF_EPoint_FAILED.
 */
package com.branelin.sdk.purchase.epoint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateEpointPayReceipt;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class EpointPayActivity extends BasePayActivity {

    /**
     * Static so start can pass it to the activity instance Android creates; it is never cleared
     * here.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    BranelinPayInfo mCurrentInfo;
    /**
     * Stays empty until params arrive, so a params failure reports an empty string as the id to
     * onFail.
     */
    private String mPaymentId = "";
    public static void start(Context context, BranelinPayInfo paymentInfo, BasePayManager.OnPayResultInternalListener resultListener) {
		EpointPayActivity.resultListener = resultListener;
        Intent intent = new Intent(context, EpointPayActivity.class);
        intent.putExtra("payInfo", paymentInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            mCurrentInfo = intent.getParcelableExtra("payInfo");
            onPaymentParamsFetch();
        }
    }


    private void onPaymentParamsFetch() {
		CmdPurchaseGetPaymentParams cmd = new CmdPurchaseGetPaymentParams();
        // The request is built from the order id, payload, price, currency and region of the
        // current pay info; the anonymous listener holds this activity until the callback arrives.
        cmd.getPaymentParams(this, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams param) {
                mPaymentId = param.getPaymentId();
				LogUtil.d("EpointPayActivity——拉取支付参数成功，发起支付");
				// Double-brace initialization: an anonymous HashMap subclass whose initializer
				// adds the order id.
				BranelinSDKEventsInternal.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String,Object>() {{
                    put("sdkOrderID",mCurrentInfo.getSdkOrderId());
				}}, new BranelinSDKModuleInfo("sdk", "purchase"));
				epointNotify(param.getPaymentId());
            }
            
            @Override
            public void onFail(BranelinSDKError error) {
				BranelinSDKEventsInternal.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String,Object>() {{
                    put("sdkOrderID",mCurrentInfo.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                // The activity is finished before the listener hears of the failure, the same
                // order the validation callbacks use.
                finish();
                resultListener.onFail(BasePayManager.TYPE_OF_EPoint_FAILED, error, mPaymentId);
            }
		}, mCurrentInfo.getSdkOrderId(), mCurrentInfo.getPayLoad(), mCurrentInfo.getPrice(), mCurrentInfo.getCurrency(), mCurrentInfo.getRegion());
    }

    private void epointNotify(String paymentId) {
        new CmdValidateEpointPayReceipt().validate(paymentId, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                finish();
                // Two successes are reported in a fixed order for the same payment id: receipt
                // validated (104), then purchase consumed (106).
                resultListener.onSuccess(BasePayManager.TYPE_OF_VALIDATE_RECEIPT_SUC, paymentId);
                resultListener.onSuccess(BasePayManager.TYPE_OF_CONSUMING_PURCHASED, paymentId);
            }
            
            @Override
            public void failure(BranelinSDKError error) {
                finish();
				BranelinSDKEventsInternal.logSDKError("SDK_validateEPointPayReceiptFail", new HashMap<String,Object>() {{
                    // Falls back to an empty item id when the pay info is null.
                    put("itemID",mCurrentInfo != null ? mCurrentInfo.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
				LogUtil.e("验证失败：" + error.toString());
                resultListener.onFail(BasePayManager.TYPE_OF_EPoint_FAILED, error, paymentId);
            }
        });
    }
}
