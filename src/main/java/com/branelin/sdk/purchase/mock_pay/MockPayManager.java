/*
 * Sends every purchase to MockPayActivity, passing the order and listener along unchanged;
 * isAutoValidate is not used and init does nothing. The single instance is held in a nested holder
 * class.
 */
package com.branelin.sdk.purchase.mock_pay;

import android.content.Context;

import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class MockPayManager extends BasePayManager {

    @Override
    public void startPay(Context context, BranelinPayInfo payInfo, boolean isAutoValidate, OnPayResultInternalListener resultInternalListener) {
        MockPayActivity.start(context, payInfo, resultInternalListener);
    }

    @Override
    public void paymentInit(Context context, OnPayResultInternalListener resultInternalListener) {

    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MockPayManager() {

    }

    public static MockPayManager getInstance() {
        return MockPayManager.Instance.instance;
    }

    /**
     * The instance is built when this holder class is first loaded on the first getInstance call,
     * and class initialisation runs once, so there is exactly one.
     */
    static class Instance {
        private static MockPayManager instance = new MockPayManager();
    }
}
