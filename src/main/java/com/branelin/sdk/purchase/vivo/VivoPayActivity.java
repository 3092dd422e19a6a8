/*
 * Hosts a vivo payment on a blank loading screen, like the OPPO host but with an isFromInit flag
 * carried in the intent and passed to VivoNativePayment. start keeps the result listener in a
 * static field, onCreate builds and starts the payment, lifecycle events are forwarded, and exit
 * clears the listener and finishes.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.purchase.R;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayActivity extends Activity implements PaymentAction.PaymentUIAction{

    /**
     * Static because the intent carries only the flag and the pay info; each start overwrites it,
     * and exit sets it to null.
     */
    private static BasePayManager.OnPayResultInternalListener resultListener;
    private PaymentAction payment;
    private static final String IS_FROM_INIT_KEY = "isFromInit";

    public static void start(Context activityContext, BranelinPayInfo info, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener){
        resultListener = listener;
        Intent intent = new Intent(activityContext, VivoPayActivity.class);
        // Allows launching from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(IS_FROM_INIT_KEY, isFromInit);
        intent.putExtra("payInfo", info);
        activityContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.branelin_activity_loading_view);

        Intent data = getIntent();
        if (data != null) {
            // Defaults to false, so an intent without the flag runs a normal purchase.
            boolean isFromInit = data.getBooleanExtra(IS_FROM_INIT_KEY, false);
            BranelinPayInfo info = (BranelinPayInfo)data.getParcelableExtra("payInfo");
            // The listener is read from the static field at creation time, so the payment keeps
            // its own reference even after exit nulls the field.
            payment = new VivoNativePayment(info, this, isFromInit, resultListener);
            payment.onActivityCreate(this, savedInstanceState);
            BranelinSDKEventsInternal.logSDKInfo("VivoPayActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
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
    protected void onDestroy() {
        super.onDestroy();
        payment.onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payment.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void exit() {
        resultListener = null;
        finish();
    }
}
