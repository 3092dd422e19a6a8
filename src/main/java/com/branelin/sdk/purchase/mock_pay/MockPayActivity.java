/*
 * Completes a purchase with no store: reads the order from the Intent, fetches payment parameters,
 * then has CmdValidateMockPayReceipt validate by payment id. Each outcome finishes the activity
 * and goes to the listener handed to start: 104 on validation success, 103 on validation failure,
 * 101 when the parameter fetch fails.
 */
package com.branelin.sdk.purchase.mock_pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateMockPayReceipt;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.HashMap;

public class MockPayActivity extends BasePayActivity {

    /**
     * Static because a listener cannot go through the Intent; each start replaces it, so only the
     * latest caller gets results.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    BranelinPayInfo mCurrentInfo;
    private String mPaymentId = "";

    /**
     * The listener must be stored before startActivity, since onCreate's callbacks read it.
     */
    public static void start(Context activity, BranelinPayInfo payInfo, BasePayManager.OnPayResultInternalListener listener) {
        resultListener = listener;
        Intent intent = new Intent(activity, MockPayActivity.class);
        intent.putExtra("payInfo", payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The order info comes back from the Parcelable extra written by start under the same
            // "payInfo" key.
            mCurrentInfo = intent.getParcelableExtra("payInfo");
            onPaymentParamsFetch();
        }
    }

    /**
     * Order id, payload, price, currency and region all come from mCurrentInfo, so it must be set
     * before this runs.
     */
    private void onPaymentParamsFetch() {
        CmdPurchaseGetPaymentParams cmdPurchase = new CmdPurchaseGetPaymentParams();
        cmdPurchase.getPaymentParams(this,new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(final BranelinSDKPaymentParams paymentParams) {
                // Saved so later reports carry the server's payment id instead of the empty
                // default.
                mPaymentId = paymentParams.getPaymentId();
                LogUtil.d("MockPayActivity——拉取支付参数成功，发起支付");


                BranelinSDKEventsInternal.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, Object>() {{
                    put("sdkOrderID", mCurrentInfo.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                CmdValidateMockPayReceipt cmdValidateMockPayReceipt = new CmdValidateMockPayReceipt();
                cmdValidateMockPayReceipt.validate(paymentParams.getPaymentId(), new BranelinSDKCallback<String>() {


                    @Override
                    public void success(String data) {
                        // The activity finishes before the listener hears the outcome, on both the
                        // success and failure paths.
                        MockPayActivity.this.finish();
                        resultListener.onSuccess(104, paymentParams.getPaymentId());
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        MockPayActivity.this.finish();
                        BranelinSDKEventsInternal.logSDKError("SDK_validateMockPayReceiptFail", new HashMap<String, Object>() {{
                            // The item id is logged, or "" when no order info is present.
                            put("itemID", mCurrentInfo != null ? mCurrentInfo.getItemId() : "");
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        LogUtil.e("验证失败：" + error.toString());
                        resultListener.onFail(103, error, paymentParams.getPaymentId());
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, Object>() {{
                    put("sdkOrderID", mCurrentInfo.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                MockPayActivity.this.finish();
                // mPaymentId is only set on a successful fetch, so here it is still "" for this
                // activity.
                resultListener.onFail(101, error, mPaymentId);
            }
        }, mCurrentInfo.getSdkOrderId(), mCurrentInfo.getPayLoad(), mCurrentInfo.getPrice(), mCurrentInfo.getCurrency(), mCurrentInfo.getRegion());
    }

}
