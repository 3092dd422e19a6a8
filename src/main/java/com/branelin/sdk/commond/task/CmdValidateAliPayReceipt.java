/*
 * Asks the purchase server to validate an Alipay payment, in two ways.
 * validateAliPayReceipt(orderId, method) blocks through syncEnqueue and returns a
 * ValidatePayResult filled in by its callback. The listener overload stores a listener and goes
 * through startAccessServer and getRequestBodyString to retryEnqueue, reporting each outcome as a
 * BranelinSDKError. Both build a JSON body with payment_id, a seconds timestamp and an optional
 * payment_method, and pass it to WebUtil.encryptSHA256 before serializing. The listener field is
 * shared state: it is set first, then read by the body builder and by every async callback.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateAliPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateAliPayReceipt {

    private int retryTimes;

    /**
     * Set by the listener overload and read later by the async callbacks. A new call replaces it,
     * so overlapping calls on one instance report to the most recent listener.
     */
    private ValidateAliPayReceiptListener mCmdValidateAliPayReceiptListener;

    public interface ValidateAliPayReceiptListener {

        void onSuccess();

        void onFail(BranelinSDKError branelinSDKError);
    }

    /**
     * Here payment_id carries orderId, and no trade_no is sent. The returned object is read right
     * after syncEnqueue returns, so its fields hold only what the callbacks set before that
     * return.
     */
    public ValidatePayResult validateAliPayReceipt(final String orderId, final String method) {
        String requestBody = "";
        try {

            JSONObject body = new JSONObject();
            body.put("payment_id", orderId);

            long timestamp = System.currentTimeMillis() / 1000;
            body.put("timestamp", timestamp);
            // payment_method is left out entirely when method is null or empty.
            if (!TextUtils.isEmpty(method)) {
                body.put("payment_method", method);
            }
            WebUtil.encryptSHA256(body);
            requestBody = body.toString();
        } catch (Exception e) {

        }
        final ValidatePayResult validatePayResult = new ValidatePayResult();
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateAliPayReceiptRequest.class).validate(HeaderManager.getInstance().getHeadersMap(),requestBody);
        // requestBody stays "" only if building the body threw; in that case the unfilled result
        // is returned without enqueueing the call created above.
        if (TextUtils.isEmpty(requestBody)) {
            return validatePayResult;
        }

        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call,Throwable t, int responseCode) {
            }

            @Override
            public long onRetryDelay(int count) {
                // Attempts are a fixed 5000 ms apart; syncEnqueue is given 3 as its count
                // argument.
                return 5000;//unit millisecond
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // On a success state only the success flag is set; the error code and message keep
                // the values ValidatePayResult starts with.
                if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    validatePayResult.setSuccess(true);
                } else {
                    SDKServerResponseState responseState = response.body().getState();

                    validatePayResult.setSuccess(false);
                    validatePayResult.setErrorCode(responseState.getCode());
                    validatePayResult.setErrorMsg(responseState.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure uses -1 as the code and puts the throwable's text into the
                // message.
                validatePayResult.setSuccess(false);
                validatePayResult.setErrorCode(-1);
                validatePayResult.setErrorMsg("network error:" + t);
            }

        },3);
        return validatePayResult;
    }

    /**
     * The listener must be non-null for anything to happen: getRequestBodyString returns null
     * without a listener, and startAccessServer then stops before any request is made.
     */
    public void validateAliPayReceipt(ValidateAliPayReceiptListener validateAliPayReceiptListener, String orderNo, String paymentId, String paymentMethod) {
        mCmdValidateAliPayReceiptListener = validateAliPayReceiptListener;

        startAccessServer(orderNo, paymentId, paymentMethod);
    }

    private void startAccessServer(final String orderNo, final String paymentId, final String paymentMethod) {
        String requestBody = getRequestBodyString(orderNo, paymentId, paymentMethod);
        // A blank body means building failed or there is no listener. When a listener is set,
        // getRequestBodyString has already called onFail with 10046, so returning quietly here
        // avoids a second report.
        if(StringUtil.isBlank(requestBody)){
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateAliPayReceiptRequest.class).validate(HeaderManager.getInstance().getHeadersMap(),requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call,Throwable t, int responseCode) {
                LogUtil.e("验证票据网络问题");
            }

            @Override
            public long onRetryDelay(int count) {
                // Attempts are 15000 ms apart, with 2 as retryEnqueue's count argument.
                return 15000;//unit millisecond
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Outcomes map as follows. A 2xx with a success state calls onSuccess. A 2xx with
                // state 5013 gives 100008 "VerifyAliPaymentFailed". A 2xx with any other state,
                // 1022 included, gives 100008 "validateAliPayReceiptNetworkError" carrying the
                // server code and message. A non-2xx gives 100009 with the HTTP code, and
                // onFailure gives 100010 with the throwable. So 5013 is the only server code that
                // changes the client message.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mCmdValidateAliPayReceiptListener != null) {
                            mCmdValidateAliPayReceiptListener.onSuccess();
                        }
                    } else {
                        // The 1022 branch only adds a log line; the error it reports matches the
                        // generic branch below.
                        if (isServerRetryState(response.body().getState())) {
                            LogUtil.e("SDK验证票据返回1022，重试");
                            if (mCmdValidateAliPayReceiptListener != null) {
                                mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("validateAliPayReceiptNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            if (mCmdValidateAliPayReceiptListener != null) {
                                if(response.body().getState().getCode() == 5013){
                                    mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("VerifyAliPaymentFailed")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }else {
                                    mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("validateAliPayReceiptNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        }
                    }
                } else {
                    // For an HTTP-level failure, the domain code is the HTTP status, and the
                    // message is empty when no body was parsed.
                    if (mCmdValidateAliPayReceiptListener != null) {
                        mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("validateAliPayReceiptNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // If the listener is null, this stack trace is the only sign of the failure.
                t.printStackTrace();
                if (mCmdValidateAliPayReceiptListener != null) {
                    mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("validateAliPayReceiptNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

        },2);
    }


    /**
     * Returns null without a listener, so nothing is sent. Otherwise trade_no is added only for a
     * non-empty orderNo, and payment_id always (a null paymentId drops the key, since
     * JSONObject.put removes it). Then come the seconds timestamp and the optional payment_method,
     * and the object goes through WebUtil.encryptSHA256 before toString.
     */
    private String getRequestBodyString(final String orderNo, final String paymentId, final String paymentMethod) {
        if (mCmdValidateAliPayReceiptListener != null) {
            try {
                String requestBody;
                final JSONObject body = new JSONObject();
                if (!TextUtils.isEmpty(orderNo)) {
                    body.put("trade_no", orderNo);
                }
                body.put("payment_id", paymentId);
                long timestamp = System.currentTimeMillis() / 1000;
                body.put("timestamp", timestamp);
                if (!TextUtils.isEmpty(paymentMethod)) {
                    body.put("payment_method", paymentMethod);
                }
                WebUtil.encryptSHA256(body);
                requestBody = body.toString();
                // This catches a null or empty serialization: onFail gets 10046 in the client
                // domain, yet the string is still returned, and the caller's blank check stops the
                // send.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(10046)
                            .setClientMessage("validateAliPayReceiptNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
                return requestBody;
            } catch (Exception exp) {
                // Any exception while building the body also reports 10046, and the method then
                // falls through to return null.
                mCmdValidateAliPayReceiptListener.onFail(BranelinSDKError.newBuilder(10046)
                        .setClientMessage("validateAliPayReceiptNetworkError")
                        .setException(exp)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return null;
    }

    /**
     * True only for code 1022; a null state gives false.
     */
    private boolean isServerRetryState(SDKServerResponseState state) {
        if (state == null) {
            return false;
        }
        if (state.getCode() == 1022) {
            return true;
        }
        return false;
    }

}
