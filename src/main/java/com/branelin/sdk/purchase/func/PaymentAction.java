package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One channel's payment run, driven by its pay activity's lifecycle.
 */
public interface PaymentAction {

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPaymentParamsFetch();

    /**
     * The screen a payment runs in; the payment calls exit() when it is done.
     */
    interface PaymentUIAction {
        void exit();
    }
}
