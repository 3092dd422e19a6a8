/*
 * Hosts GoogleNativePayment in an activity that also serves as its UI. start keeps the result
 * listeners in static fields, since they cannot travel in the Intent, and passes the pay info and
 * flags as extras. Lifecycle calls are forwarded to the payment, which always begins with the
 * restore pass. exit then finishes at once when started from init; otherwise its first call
 * launches the purchase pass and its next call finishes.
 */
package com.branelin.sdk.purchase.googlepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.purchase.BasePayActivity;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class GooglePayActivity extends BasePayActivity implements PaymentAction.PaymentUIAction {

    private static final String IS_FROM_INIT_KEY = "isFromInit";
    private static final String IS_IN_APP = "isInApp";
    private BranelinPayInfo mCurrentInfo;
    private boolean mIsFromInit;

    private boolean mIsInApp;

    private GoogleNativePayment payment;

    /**
     * Static, so they are shared across instances; they are cleared each time exit finishes so the
     * session does not hold them afterwards.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private static BasePayManager.OnRestoreSubsResultListener subsListener;

    public static void start(Context context, BranelinPayInfo info, boolean isInApp, boolean isFromInit, BasePayManager.OnPayResultInternalListener resultListener, BasePayManager.OnRestoreSubsResultListener subsListener) {
        GooglePayActivity.resultListener = resultListener;
        GooglePayActivity.subsListener = subsListener;

        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra(IS_IN_APP, isInApp);
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mCurrentInfo = (BranelinPayInfo) intent.getParcelableExtra("payInfo");
            mIsFromInit = intent.getBooleanExtra(IS_FROM_INIT_KEY, false);
            mIsInApp = intent.getBooleanExtra(IS_IN_APP, false);

            // Always true here, so the restore pass never reports 106; exit clears it when the
            // purchase pass starts.
            payment = new GoogleNativePayment(mCurrentInfo, mIsInApp, this, true, resultListener, subsListener);
            payment.onActivityCreate(this, null);
        } else {
            // With no Intent, raising index makes exit finish at once instead of starting a
            // purchase.
            index++;
            exit();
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
    /**
     * 0 until exit has started the purchase pass.
     */
    int index = 0;

    @Override
    public void exit() {
        if (mIsFromInit) {
            resultListener = null;
            subsListener = null;

            finish();
        } else {
            // Example when not from init: the restore pass ends, exit sees 0, sets 1 and queries
            // product details; when the purchase completes or fails, exit sees 1 and finishes.
            if (index == 0) {
                index++;
                payment.setFromInit(false);
                payment.queryProductDetailsAsync();
            } else {
                resultListener = null;
                subsListener = null;
                finish();
            }
        }
    }

    /**
     * Left empty so the back key does not close the activity while billing callbacks are still
     * pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
    }
}
