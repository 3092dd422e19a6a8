/*
 * Payment-progress screen base that hands BaseMaskActivity a layout id of 0 and the UI name
 * "PAYMENT_PROGRESS".
 */
package com.branelin.sdk.purchase;

import com.branelin.sdk.base.BaseMaskActivity;

public class BasePayActivity extends BaseMaskActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String getUIName() {
        return "PAYMENT_PROGRESS";
    }
}
