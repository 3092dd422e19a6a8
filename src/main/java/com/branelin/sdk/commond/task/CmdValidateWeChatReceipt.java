/*
 * Validates a payment with the purchase server in two forms that send to the same route. The
 * blocking form builds a signed body, runs it through the helper's syncEnqueue, and returns a
 * ValidatePayResult that the callbacks fill in. The listener form stores the listener, builds the
 * body in getRequestBodyString, and sends it through retryEnqueue. Its response callback reports
 * success or a built error through the listener, and state 5013 only changes the error's client
 * message. The blocking form needs no listener and silently drops body build exceptions.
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
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateWeChatReceipt
{

    /**
     * Used only by the listener form. getRequestBodyString returns null without it, so nothing is
     * sent, and callbacks read it at the moment they run.
     */
    private ValidateWeChatPayReceiptListener mCmdValidateWeChatPayReceiptListener;

    public interface ValidateWeChatPayReceiptListener
    {
        void onSuccess();

        void onFail(BranelinSDKError branelinSDKError);
    }


    /**
     * Blocking form that never touches the listener field. An empty payment_id or payment_method
     * is omitted from the body rather than sent empty.
     */
    public ValidatePayResult validateWeChatPayReceipt(String payment_id, String payment_method) {
        // final so the anonymous callback can write into it. The same object is returned right
        // after syncEnqueue, so its fields show only what the callbacks have set by then.
        final ValidatePayResult validatePayResult = new ValidatePayResult();
        // Starts as an empty string so a failed build leaves the body blank.
        String tmpRequestBody = "";

        try
        {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(payment_id))
            {
                jsonObject.put("payment_id", payment_id);
            }
            if(!TextUtils.isEmpty(payment_method))
                jsonObject.put("payment_method", payment_method);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            tmpRequestBody = jsonObject.toString();
        }
        catch (Exception e)
        {

        }

        // Build exceptions are swallowed above, leaving the body empty. The blank check then
        // returns the result as created, without a request.
        final String requestBody = tmpRequestBody;
        if (StringUtil.isBlank(requestBody)) {
            return validatePayResult;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest
                .class).validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // Count 3 with 5000 ms from onRetryDelay, against a count of 2 with 15 000 ms in the
        // listener form.
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>()
        {

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response)
            {
                // There is no isSuccessful check here; the outcome depends only on the state in
                // the response body.
                if (SDKRetrofitHelper.isSucceedState(response.body().getState()))
                {
                    validatePayResult.setSuccess(true);
                }
                else
                {
                    // The server's code and message are copied so the caller can see why
                    // validation was refused.
                    SDKServerResponseState responseState = response.body().getState();
                    validatePayResult.setSuccess(false);
                    validatePayResult.setErrorCode(responseState.getCode());
                    validatePayResult.setErrorMsg(responseState.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t)
            {
                // -1 marks a transport failure that has no server code; the message appends the
                // throwable's toString.
                validatePayResult.setSuccess(false);
                validatePayResult.setErrorCode(-1);
                validatePayResult.setErrorMsg("network error:" + t);
            }

            // Empty, so intermediate retry failures leave the result unchanged.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int times)
            {

            }

            @Override
            public long onRetryDelay(int times)
            {
                // A fixed 5000 ms between helper attempts.
                return 5000;
            }
        }, 3);
        return validatePayResult;
    }

    /**
     * Listener form; order_number travels in the body under the key transaction_id.
     */
    public void validateWeChatPayReceipt(ValidateWeChatPayReceiptListener listener,
                                         String payment_id,String order_number, String payment_method) {
        mCmdValidateWeChatPayReceiptListener = listener;
        startAccessServer(payment_id, order_number, payment_method);
    }

    /**
     * The parameters are final for the anonymous callback. The body, timestamp included, is built
     * once per call.
     */
    private void startAccessServer(final String payment_id, final String order_number,final String payment_method) {
        String requestBody = getRequestBodyString(payment_id,order_number,payment_method);
        // Blank means no listener or a build failure already reported with code 10045, so no
        // request is made.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest
                .class).validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // Helper retries use a count of 2 and the delay from onRetryDelay.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>()
        {

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int times)
            {
                // Only logs; outcomes go to the listener from onResponse and onFailure.
                LogUtil.e("验证票据网络问题");

            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response)
            {
                // 2xx status; the body's state then picks success or one of the error builds.
                if (response.isSuccessful())
                {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState()))
                    {
                        if (mCmdValidateWeChatPayReceiptListener != null)
                        {
                            mCmdValidateWeChatPayReceiptListener.onSuccess();
                        }
                    }
                    else
                    {
                        // SDK服务器返回结果为1022时直接回调失败
                        if (isServerRetryState(response.body().getState()))
                        {
                            // Apart from this log line, the 1022 path builds the same error as any
                            // non-5013 rejection, with the server state's code and message.
                            LogUtil.e("SDK验证票据返回1022，重试");

                                if (mCmdValidateWeChatPayReceiptListener != null)
                                {
                                    mCmdValidateWeChatPayReceiptListener.onFail(
                                            BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage
                                                                    ("validateWeChatPayReceiptNetworkError")
                                                            .setDomainCode(response.body().getState()
                                                                    .getCode())
                                                            .setDomainMessage(response.body().getState().getMsg())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                }
                        }
                        else
                        {
                            if (mCmdValidateWeChatPayReceiptListener != null)
                            {
                                // State 5013 gets its own client message. Every other rejected
                                // state gets the generic message, and both carry the server code
                                // and message.
                                if (response.body().getState().getCode() == 5013)
                                {
                                    mCmdValidateWeChatPayReceiptListener.onFail(
                                            BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage
                                                                    ("VerifyWechatPaymentFailed")
                                                            .setDomainCode(response.body().getState()
                                                                    .getCode())
                                                            .setDomainMessage(response.body().getState().getMsg())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                }
                                else
                                {
                                    mCmdValidateWeChatPayReceiptListener.onFail(
                                                                                       BranelinSDKError.newBuilder(100008)
                                                                                                       .setClientMessage
                                                                                                               ("validateWeChatPayReceiptNetworkError")
                                                                                                       .setDomainCode(response.body().getState()
                                                                                                                              .getCode())
                                                                                                       .setDomainMessage(response.body().getState().getMsg())
                                                                                                       .setErrorDomain("SDKErrorDomainSDKServer")
                                                                                                       .build());
                                }

                            }
                        }
                    }
                }
                else
                {
                    // 服务器返回http异常
                    if (mCmdValidateWeChatPayReceiptListener != null)
                    {
                        // Non-2xx status: reports the HTTP code and the body text, or an empty
                        // string when the body is null.
                        mCmdValidateWeChatPayReceiptListener.onFail(
                                BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("validateWeChatPayReceiptNetworkError")
                                                .setDomainCode(response.code())
                                                .setDomainMessage(response.body() == null ? "" : response.body()
                                                        .toString())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t)
            {
                // SDK客户端网络问题处理
                t.printStackTrace();
                if (mCmdValidateWeChatPayReceiptListener != null)
                {
                    // Transport failures pass the throwable as the error's exception, with code
                    // 100010.
                    mCmdValidateWeChatPayReceiptListener.onFail(
                            BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("validateWeChatPayReceiptNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                }
            }

            @Override
            public long onRetryDelay(int times)
            {
                // A fixed 15 000 ms between attempts for the listener form.
                return 15 * 1000;
            }
        }, 2);
    }

    /**
     * Returns the serialized body, or null when no listener is set or an exception occurs. That
     * exception is first reported to the listener as 10045.
     */
    private String getRequestBodyString(String payment_id, String order_number,String payment_method)
    {
        String strJosn = null;

        if (null != mCmdValidateWeChatPayReceiptListener)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                // Empty order_number and payment_id are left out rather than sent as empty
                // strings; payment_method is handled the same way below.
                if (!TextUtils.isEmpty(order_number))
                {
                    jsonObject.put("transaction_id",order_number);
                }
                if (!TextUtils.isEmpty(payment_id))
                {
                    jsonObject.put("payment_id", payment_id);
                }
                // Epoch seconds by integer division of milliseconds, e.g. 123456789 ms becomes
                // 123456.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                if(!TextUtils.isEmpty(payment_method))
                    jsonObject.put("payment_method", payment_method);

                // Runs after every optional field is in place, including payment_method. Its
                // return value is not used, and the object is serialized afterwards.
                WebUtil.encryptSHA256(jsonObject);

                strJosn = jsonObject.toString();
                // An empty string is reported but still returned; startAccessServer's blank check
                // then stops the send.
                if (TextUtils.isEmpty(strJosn))
                {
                    mCmdValidateWeChatPayReceiptListener.onFail(
                            BranelinSDKError.newBuilder(10045)
                                            .setClientMessage("validateWeChatPayReceiptNetworkError")
                                            .setException(new Exception("requestBody is null"))
                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                            .build());
                }
            }
            catch (Exception e)
            {
                // An exception from putting values or from signing is reported as a client-domain
                // error. strJosn normally stays null in this case.
                mCmdValidateWeChatPayReceiptListener.onFail(
                        BranelinSDKError.newBuilder(10045)
                                        .setClientMessage("validateWeChatPayReceiptNetworkError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
            }
        }

        return strJosn;
    }

    /**
     * A null state is treated as not matching; only code 1022 returns true, and the caller uses it
     * only to choose the log line.
     */
    private boolean isServerRetryState(SDKServerResponseState sdkServerResponseState)
    {
        if (sdkServerResponseState == null)
        {
            return false;
        }

        return sdkServerResponseState.getCode() == 1022;
    }
}
