/*
 * Validates a Huawei in-app purchase token with the purchase server and returns the answer
 * synchronously. getRequestBodyString builds a JSON body of purchaseToken and productId.
 * validateHmsPayReceipt signs that text, sends it through syncEnqueue, and lets the callback fill
 * the ValidatePayResult it then returns. onResponse and onFailure each set success, an error code
 * and a message: 0 and "success", the server's code and message, or -1 with a description.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateHuaweiPayRequest;

import org.json.JSONObject;

public class CmdValidateHuaweiPayReceipt {

    public ValidatePayResult validateHmsPayReceipt(String purchaseToken, String productId) {
        final ValidatePayResult validatePayResult = new ValidatePayResult();
        final String requestBody =  getRequestBodyString(purchaseToken, productId);
        // the body carries the purchase token, so only the product id is logged
        LogUtil.i("requestBody productId:" + productId);
        // Only a null or blank string stops here, with -1 and "request body failed"; a body with
        // no keys still serializes to {} and is sent.
        if (StringUtil.isBlank(requestBody)) {
            validatePayResult.setSuccess(false);
            validatePayResult.setErrorCode(-1);
            validatePayResult.setErrorMsg("request body failed");
            return validatePayResult;
        }

        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateHuaweiPayRequest.class).validate(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int responseCode) {
            }

            @Override
            public long onRetryDelay(int count) {
                // Each retry is logged and waits a fixed 5000 ms; syncEnqueue receives 3 as its
                // count argument.
                LogUtil.i("startAccessServer--onRetryDelay");

                return 5000;//unit millisecond
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        validatePayResult.setSuccess(true);
                        validatePayResult.setErrorCode(0);
                        validatePayResult.setErrorMsg("success");
                    } else {
                        final int errorCode = response.body().getState().getCode();
                        final String errorMsg = response.body().getState().getMsg();
                        validatePayResult.setSuccess(false);
                        validatePayResult.setErrorCode(errorCode);
                        validatePayResult.setErrorMsg(errorMsg);
                    }

                } else {
                    // A non-2xx status also gives -1, and the response's own text goes into the
                    // message.
                    validatePayResult.setSuccess(false);
                    validatePayResult.setErrorCode(-1);
                    validatePayResult.setErrorMsg("network error:" + response);
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                validatePayResult.setSuccess(false);
                validatePayResult.setErrorCode(-1);
                validatePayResult.setErrorMsg("network error:" + t);
            }

        },3);
        // This is read right after syncEnqueue returns, so it holds whatever the callbacks set
        // before that point.
        return validatePayResult;
    }

    /**
     * JSONObject.put drops a key whose value is null, so a null token or product id is simply
     * absent. Any exception is swallowed, and whatever was already put is serialized.
     */
    private String getRequestBodyString(String purchaseToken, String productId) {
        final JSONObject body = new JSONObject();
        try {
            body.put("purchaseToken", purchaseToken);
            body.put("productId", productId);
        } catch (Exception exp) {

        }
        return body.toString();
    }
}
