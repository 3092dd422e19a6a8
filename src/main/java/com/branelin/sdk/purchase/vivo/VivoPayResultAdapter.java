/*
 * No-op OnPayResultInternalListener whose two callbacks ignore their arguments, so a caller can
 * extend it and override only the results it needs.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BasePayManager;

public class VivoPayResultAdapter implements BasePayManager.OnPayResultInternalListener {
    @Override
    public void onSuccess(int resultCode, String paymentId) {

    }

    @Override
    public void onFail(int resultCode, BranelinSDKError error, String paymentId) {

    }
}
