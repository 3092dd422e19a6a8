/*
 * Checks a payment with the purchase server and reports the result to a listener. The public entry
 * method stores the listener and starts startAccessServer. startAccessServer builds a signed JSON
 * body with payment_id and order_number through getRequestBodyString and enqueues it through the
 * shared retry helper. On a response, a success state calls onSuccess, state 1022 schedules a
 * delayed rerun of the same path on the main looper, and everything else calls onFail. The
 * instance's listener field and retryTimes counter are shared by every callback and every rerun.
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
import com.branelin.sdk.network.routers.ValidateVivoPayReceiptRequest;

import org.json.JSONObject;

public class CmdValidateVivoPayReceipt
{

    /**
     * Read at callback time, so replacing it through a new call changes who hears about requests
     * still in flight. When it is null, the body builder returns null and no request goes out.
     */
    private       ValidateVivoPayReceiptListener mCmdValidateVivoPayReceiptListener;
    /**
     * Only incremented, never reset, so re-sends from every validation on this instance add up.
     * With the limit of 2, up to three requests are sent per chain.
     */
    private       int                       retryTimes                      = 0;

    /**
     * The onFail codes map to paths: 100008 for a rejected state, 100009 for an HTTP error, 100010
     * for a transport exception, and 10045 for a body build failure.
     */
    public interface ValidateVivoPayReceiptListener
    {
        void onSuccess();

        void onFail(BranelinSDKError branelinSDKError);
    }


    /**
     * The listener must be set before startAccessServer, because getRequestBodyString both checks
     * it and reports through it.
     */
    public void validateVivoPayReceipt(ValidateVivoPayReceiptListener listener,String payment_id, String order_number) {
        mCmdValidateVivoPayReceiptListener = listener;
        startAccessServer(payment_id, order_number);
    }

    /**
     * The parameters are final for capture by the delayed Runnable. Every run builds a new body
     * with a new timestamp.
     */
    private void startAccessServer(final String payment_id, final String order_number) {
        String requestBody = getRequestBodyString(payment_id, order_number);
        // Blank means no listener or an already-reported build failure; the method returns without
        // sending anything.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // The headers map is read on each run, so a re-send uses the headers current at that time.
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateVivoPayReceiptRequest
                .class).validate(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The retry count 2 and the delay from onRetryDelay apply to helper-level attempts, which
        // are distinct from the 1022 re-send below.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>()
        {

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int times)
            {
                // Logging only; no listener call is made here.
                LogUtil.e("验证票据网络问题");

            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response)
            {
                // 2xx status; the body's state then separates success from the failure branches.
                if (response.isSuccessful())
                {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState()))
                    {
                        if (mCmdValidateVivoPayReceiptListener != null)
                        {
                            mCmdValidateVivoPayReceiptListener.onSuccess();
                        }
                    }
                    else
                    {
                        // 验证票据成功，SDK服务器返回结果为1022，需要进行重试
                        if (isServerRetryState(response.body().getState()))
                        {
                            LogUtil.e("SDK验证票据返回1022，重试");

                            // Example: 1022 answers arriving with retryTimes at 0 and then 1 each
                            // schedule a re-send. The next one, with retryTimes at 2, reports
                            // failure with the HTTP code and the body text.
                            if (retryTimes >= 2)
                            {
                                if (mCmdValidateVivoPayReceiptListener != null)
                                {
                                    mCmdValidateVivoPayReceiptListener.onFail(
                                            BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage
                                                                    ("validateVivoPayReceiptNetworkError")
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
                                // Reruns startAccessServer with the same ids after 15 000 ms on
                                // the main looper.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        startAccessServer(payment_id, order_number);
                                    }
                                }, 15 * 1000);
                            }
                        }
                        else
                        {
                            // A non-retry rejection is reported immediately with the server
                            // state's code and message.
                            if (mCmdValidateVivoPayReceiptListener != null)
                            {
                                mCmdValidateVivoPayReceiptListener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage
                                                                ("validateVivoPayReceiptNetworkError")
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
                    if (mCmdValidateVivoPayReceiptListener != null)
                    {
                        // An HTTP error passes the status code, plus the body text or an empty
                        // string when the body is null.
                        mCmdValidateVivoPayReceiptListener.onFail(
                                BranelinSDKError.newBuilder(100009)
                                                .setClientMessage("validateVivoPayReceiptNetworkError")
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
                // A transport exception is attached as the error's exception, without a domain
                // code.
                if (mCmdValidateVivoPayReceiptListener != null)
                {
                    mCmdValidateVivoPayReceiptListener.onFail(
                            BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("validateVivoPayReceiptNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                }
            }

            @Override
            public long onRetryDelay(int times)
            {
                // Constant 15 000 ms regardless of the attempt number.
                return 15 * 1000;
            }
        }, 2);
    }

    /**
     * Gives back the body string, or null when there is no listener or building throws. A failure
     * is reported to the listener as 10045 before returning.
     */
    private String getRequestBodyString(String payment_id, String order_number)
    {
        String strJosn = null;

        if (null != mCmdValidateVivoPayReceiptListener)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                // The receipt value is sent under the key order_number, next to payment_id and a
                // timestamp.
                jsonObject.put("order_number", order_number);
                jsonObject.put("payment_id", payment_id);
                // Epoch seconds from milliseconds by integer division, e.g. 123456789 ms gives
                // 123456.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

                // Called once every field is present. Any return value is ignored, and
                // serialization happens after it returns.
                WebUtil.encryptSHA256(jsonObject);

                strJosn = jsonObject.toString();
                // An empty result is reported but still returned; the caller's blank check
                // prevents sending it.
                if (TextUtils.isEmpty(strJosn))
                {
                    mCmdValidateVivoPayReceiptListener.onFail(BranelinSDKError.newBuilder(10045)
                                                                            .setClientMessage
                                                                                    ("validateVivoPayReceiptNetworkError")
                                                                            .setException(new Exception("requestBody " +
                                                                                    "is " +
                                                                                    "null"))
                                                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                                                            .build());
                }
            }
            catch (Exception e)
            {
                // Exceptions from building or signing become a client-domain error. strJosn is
                // returned as it stands, normally null.
                mCmdValidateVivoPayReceiptListener.onFail(BranelinSDKError.newBuilder(10045)
                                                                          .setClientMessage
                                                                                  ("validateVivoPayReceiptNetworkError")
                                                                          .setException
                                                                                  (e)
                                                                          .setErrorDomain("SDKErrorDomainSDKClient")
                                                                          .build());
            }
        }

        return strJosn;
    }

    /**
     * Null state means no re-send; only code 1022 qualifies.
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
