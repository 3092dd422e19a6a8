/*
 * Checks a payment receipt with the purchase server and reports the outcome through a listener.
 * The public entry method stores the listener, then calls startAccessServer. startAccessServer
 * builds a signed JSON body with getRequestBodyString and hands the request to the shared retry
 * helper. The response callback either reports success, fails at once, or, for server state 1022,
 * waits and then reruns startAccessServer with the same ids on the main looper. The listener field
 * and the retryTimes counter belong to the instance, and every callback and re-send reads them.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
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
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateOppoPayReceipt
{

    /**
     * Read when each callback runs rather than captured, so a later call on the same instance
     * sends pending outcomes to the new listener. While it is null, getRequestBodyString returns
     * null and nothing is sent.
     */
    private       ValidateOppoPayReceiptListener mCmdValidateOppoPayReceiptListener;
    /**
     * Counts the delayed re-sends caused by state 1022 and is only ever incremented, so it carries
     * across every validation run on this instance. With the limit of 2, one chain sends at most
     * three requests.
     */
    private       int                       retryTimes                      = 0;

    /**
     * onFail gets an error whose code shows the path taken: 100008 for a rejected server state,
     * 100009 for a non-2xx HTTP status, 100010 for a transport exception, and 10045 when the body
     * could not be built.
     */
    public interface ValidateOppoPayReceiptListener
    {
        void onSuccess();

        void onFail(BranelinSDKError branelinSDKError);
    }


    /**
     * The listener is stored first because the body builder checks it and uses it to report build
     * errors.
     */
    public void validateOppoPayReceipt(ValidateOppoPayReceiptListener listener,String payment_id, String transaction_id) {
        mCmdValidateOppoPayReceiptListener = listener;
        startAccessServer(payment_id, transaction_id);
    }

    /**
     * The ids are final so the delayed Runnable can capture them. Each run rebuilds the body, so
     * every re-send carries a fresh timestamp.
     */
    private void startAccessServer(final String payment_id, final String transaction_id) {
        String requestBody = getRequestBodyString(payment_id, transaction_id);
        // A blank body means there is no listener or a build failure has already been reported, so
        // no request is created.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // Headers are fetched from HeaderManager on every run, so a re-send uses whatever headers
        // are current at that moment.
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateWeChatPayReceiptRequest
                .class).validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The helper gets a count of 2 and takes its wait from onRetryDelay. This helper-level
        // retry is separate from the 1022 re-send scheduled in onResponse.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>()
        {

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int times)
            {
                // Only logs; the listener hears nothing from this callback.
                LogUtil.e("验证票据网络问题");

            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response)
            {
                // isSuccessful covers HTTP 2xx only; the state object in the body then decides
                // success or failure.
                if (response.isSuccessful())
                {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState()))
                    {
                        if (mCmdValidateOppoPayReceiptListener != null)
                        {
                            mCmdValidateOppoPayReceiptListener.onSuccess();
                        }
                    }
                    else
                    {
                        // 验证票据成功，SDK服务器返回结果为1022，需要进行重试
                        if (isServerRetryState(response.body().getState()))
                        {
                            LogUtil.e("SDK验证票据返回1022，重试");

                            // Trace: the first 1022 sees 0 and the second sees 1, and each
                            // schedules a re-send. The third sees 2 and fails with the HTTP code
                            // and the body text.
                            if (retryTimes >= 2)
                            {
                                if (mCmdValidateOppoPayReceiptListener != null)
                                {
                                    mCmdValidateOppoPayReceiptListener.onFail(
                                            BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage
                                                                    ("validateOppoPayReceiptNetworkError")
                                                            .setDomainCode(response.code())
                                                            .setDomainMessage(response.body() == null ? "" :
                                                                    response.body()
                                                                            .toString())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                }
                            }
                            else
                            {
                                retryTimes++;
                                // Waits 15 000 ms on the main looper, then repeats the full path,
                                // including a new retryEnqueue.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        startAccessServer(payment_id, transaction_id);
                                    }
                                }, 15 * 1000);
                            }
                        }
                        else
                        {
                            // Any other rejected state fails at once with the server's own code
                            // and message rather than the HTTP status.
                            if (mCmdValidateOppoPayReceiptListener != null)
                            {
                                mCmdValidateOppoPayReceiptListener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage
                                                                ("validateOppoPayReceiptNetworkError")
                                                        .setDomainCode(response.body().getState().getCode())
                                                        .setDomainMessage(response.body().getState().getMsg())
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());

                            }
                        }
                    }
                }
                else
                {
                    // 服务器返回http异常
                    if (mCmdValidateOppoPayReceiptListener != null)
                    {
                        // For a non-2xx status, the error carries the HTTP code and the body's
                        // text, or an empty string when there is no body.
                        mCmdValidateOppoPayReceiptListener.onFail(
                                BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("validateOppoPayReceiptNetworkError")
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
                // A transport failure carries the throwable as its exception and no domain code.
                if (mCmdValidateOppoPayReceiptListener != null)
                {
                    mCmdValidateOppoPayReceiptListener.onFail(
                            BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("validateOppoPayReceiptNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                }
            }

            @Override
            public long onRetryDelay(int times)
            {
                // The wait is a fixed 15 000 ms whatever the attempt number.
                return 15 * 1000;
            }
        }, 2);
    }

    /**
     * Returns the serialized body, or null when no listener is set or building fails. In the
     * failure case the listener has already received code 10045.
     */
    private String getRequestBodyString(String payment_id, String transaction_id)
    {
        String strJosn = null;

        if (null != mCmdValidateOppoPayReceiptListener)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transaction_id", transaction_id);
                jsonObject.put("payment_id", payment_id);
                // Seconds since the epoch; integer division drops the milliseconds, so 123456789
                // ms becomes 123456.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

                // Runs after all three fields are in place. Its return value is not kept, and the
                // object is serialized only after it returns.
                WebUtil.encryptSHA256(jsonObject);

                strJosn = jsonObject.toString();
                // The empty string is still returned, and the blank check in startAccessServer
                // stops the send.
                if (TextUtils.isEmpty(strJosn))
                {
                    mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(10045)
                                                                            .setClientMessage
                                                                                    ("validateOppoPayReceiptNetworkError")
                                                                            .setException(new Exception("requestBody " +
                                                                                    "is " +
                                                                                    "null"))
                                                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                                                            .build());
                }
            }
            catch (Exception e)
            {
                // An exception from putting values or from the signing step becomes a
                // client-domain error, and the method then returns strJosn, which is normally
                // still null.
                mCmdValidateOppoPayReceiptListener.onFail(BranelinSDKError.newBuilder(10045)
                                                                          .setClientMessage
                                                                                  ("validateOppoPayReceiptNetworkError")
                                                                          .setException
                                                                                  (e)
                                                                          .setErrorDomain("SDKErrorDomainSDKClient")
                                                                          .build());
            }
        }

        return strJosn;
    }

    /**
     * A null state counts as not retryable and falls through to the immediate-failure branch; only
     * code 1022 triggers a re-send.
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
