/*
 * Runs one OPPO purchase inside a host activity. onActivityCreate stores the activity and asks the
 * backend for payment parameters. On success those parameters go to buyInventory, which builds a
 * PayInfo and passes it to GameCenterSDK.doPay. Each outcome (parameter fetch failure, pay
 * success, pay failure) is reported to the optional result listener, and uiAction.exit is then
 * called so the host screen closes. The other lifecycle hooks do nothing.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class OppoNativePayment implements PaymentAction {

    private Activity activity;
    private BranelinPayInfo branelinPayInfo;
    private PaymentAction.PaymentUIAction uiAction;
    private BasePayManager.OnPayResultInternalListener listener;
    /**
     * Backend payment id, set only when the parameters arrive, so a failure before that reports
     * the empty string.
     */
    private String mPaymentId = "";

    OppoNativePayment(BranelinPayInfo info, PaymentAction.PaymentUIAction mPaymentUIAction, BasePayManager.OnPayResultInternalListener listener) {
        this.branelinPayInfo = info;
        this.uiAction = mPaymentUIAction;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The fetch must come after the activity is assigned, because both the request and the
        // later doPay use this activity.
        onPaymentParamsFetch();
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
        // onSucceed casts the result to OppoPaymentParams, so this request must return that
        // subtype or the cast throws ClassCastException.
        CmdPurchaseGetPaymentParams getParams = new CmdPurchaseGetPaymentParams("OPPO");
        getParams.getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                mPaymentId = params.getPaymentId();
                buyInventory((OppoPaymentParams)params);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (listener != null) {
                    // A fetch failure uses code 101 and carries the server error; the listener is
                    // optional, but exit runs either way.
                    listener.onFail(101, error, mPaymentId);
                }
                uiAction.exit();
            }
        }, branelinPayInfo.getSdkOrderId(), branelinPayInfo.getPayLoad(), branelinPayInfo.getPrice(), branelinPayInfo.getCurrency(), branelinPayInfo.getRegion());
    }

    private void buyInventory(final OppoPaymentParams paymentParams) {

        // The backend payment id is the first PayInfo argument and is also the id reported on
        // success.
        final PayInfo info = new PayInfo(paymentParams.getPaymentId(), null, Integer.valueOf(branelinPayInfo.getPrice()));
        Log.e("LManager", branelinPayInfo.getItemId());
        info.setProductName(SDKPurchaseDelegate.getInstance().getItemDisplayName(branelinPayInfo.getItemId()));
        info.setProductDesc("game item");
        info.setCallbackUrl(paymentParams.getCallbackUrl());

        Log.e("LManager", paymentParams.toString());
        GameCenterSDK.getInstance().doPay(activity, info, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("LManager", "oppo购买成功："+s);
                if (listener != null) {
                    // Success reports code 106 with the id from the parameters, while the failure
                    // branch uses 102 and the stored mPaymentId; both hold the same value once the
                    // parameters have arrived.
                    listener.onSuccess(106, paymentParams.getPaymentId());
                }
                uiAction.exit();
            }

            @Override
            public void onFailure(String s, int i) {
                Log.e("LManager", "OPPO购买失败："+s+"  "+i);
                if (listener != null) {
                    listener.onFail(102, null, mPaymentId);
                }
                uiAction.exit();
            }
        });
    }
}
