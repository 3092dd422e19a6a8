package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * Payment params for OPPO pay: the decrypted params also carry the server's "callbackUrl",
 * which OPPO notifies when the payment completes.
 */
public class OppoPaymentParams extends BranelinSDKPaymentParams {

    private String callbackUrl;

    public OppoPaymentParams(JSONObject data) throws Exception {
        super(data);
        callbackUrl = getParams().optString("callbackUrl");
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public String toString() {
        return "OppoPaymentParams{callbackUrl='" + callbackUrl + "', " + super.toString() + "}";
    }
}
