/*
 * Hosts an AliNativePayment in its own activity, forwarding lifecycle events to it and finishing
 * when the payment calls exit. The listener cannot travel in the Intent, so start keeps it in a
 * static field that onCreate hands to the payment and exit clears.
 */
package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.EnvUtils;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {
    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private PaymentAction payment;
    /**
     * Shared by all instances; it holds only the listener from the latest start call.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;

    public static void start(Context context, BranelinPayInfo info, boolean isFromInit, BasePayManager.OnPayResultInternalListener resultListener) {
        // Set before startActivity so it is already in place when onCreate runs.
        AliPayActivity.resultListener = resultListener;
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("AliPay---Env = "+ EnvUtils.geEnv());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent, which makes the payment fetch params on
            // create.
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo info = intent.getParcelableExtra("payInfo");
            // The payment is built before any lifecycle forwarding, since onResume, onPause and
            // the rest call into it.
            payment = new AliNativePayment(info, this, isFromInit ,resultListener);

            payment.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        payment.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        payment.onActivityDestroy(this);
    }

    @Override
    public void exit() {
        // Clearing the static field does not affect the running payment, which keeps its own
        // reference.
        resultListener = null;
        finish();
    }
}
