/*
 * Tells the purchase server to consume an order and reports success or failure to a listener.
 * consumePurchased stores the listener in a field and calls startAccessServer, which builds a
 * signed body with the order id and a seconds timestamp, then enqueues a Retrofit call with an
 * effectively unlimited retry count. A server state code of 1022 makes the code repost
 * startAccessServer after 15 seconds with a fresh body; other non-success outcomes go to the
 * listener as coded errors. The stored listener is the shared state: getRequestBodyString sends
 * nothing without it, and each call on the same instance replaces it.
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
import com.branelin.sdk.network.routers.ConsumePurchasedRequest;

import org.json.JSONObject;

public class CmdConsumePurchased {


    /**
     * Shared by every request and retry on this instance, and overwritten by each consumePurchased
     * call, so a pending retry reports to whichever listener was set last.
     */
    private CmdConsumePurchasedListener mCmdConsumePurchasedListener;

    /**
     * 购买其余流程
     * @param sdkOrderId
     * @param CmdConsumePurchasedListener
     */

    public void consumePurchased(final String sdkOrderId, CmdConsumePurchasedListener CmdConsumePurchasedListener){
        // The listener must be stored before startAccessServer runs, because getRequestBodyString
        // returns null when it is absent and then no request is made.
        this.mCmdConsumePurchasedListener = CmdConsumePurchasedListener;
        /**   服务端消耗商品*/
        startAccessServer(sdkOrderId);
    }

    /**
     * Called again for each 1022 retry, so every attempt gets a new timestamp and signature.
     */
    private void startAccessServer(final String sdkOrderId) {
        String requestBody = getRequestBodyString(sdkOrderId);
        // A blank body means no listener, so nothing is reported, or a build error already passed
        // to onFail with 10032.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        /** 发送请求 */
        final ConsumePurchasedRequest request = SdkUrlManager.getPurchaseRetrofit().create(ConsumePurchasedRequest.class);
        Call<SDKServerResponse> call = request.consumePurchase(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // Integer.MAX_VALUE is passed to retryEnqueue, and onRetryDelay answers 15000 ms, so
        // transport retries are effectively unbounded.
        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if(mCmdConsumePurchasedListener != null){
                                    mCmdConsumePurchasedListener.onSucceed();
                                }
                                /** 服务端返回code为1022时 */
                            } else if (isServerRetryState(response.body().getState())) {
                                LogUtil.e("SDK消耗返回1022，重试");
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        startAccessServer(sdkOrderId);
                                    }
                                }, 15000);
                            } else {
                                if(mCmdConsumePurchasedListener != null){
                                    // When the body has no state, the HTTP status and an empty
                                    // message are used instead of the state's code and message.
                                    mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("consumePurchasedNetworkError")
                                            .setDomainCode(response.body().getState() == null ? response.code() : response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState() == null ? "" : response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if(mCmdConsumePurchasedListener != null){
                                // A non-successful HTTP status is reported as 100009 with that
                                // status and the body's text, or an empty string when there is no
                                // body.
                                mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("consumePurchasedNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                        // Each failed retry is only logged; the listener hears about a transport
                        // failure only through onFailure.
                        LogUtil.e("消耗商品重试失败");
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        if(mCmdConsumePurchasedListener != null){
                            // A transport failure is reported as 100010 but in the server domain,
                            // with the throwable attached.
                            mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("consumePurchasedNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // 5000 * 3 = 15000 ms, the same wait that is used after a 1022 state.
                        return 5000 * 3;
                    }
                }, Integer.MAX_VALUE);
    }

    /**
     * Builds {game_order_id, timestamp} in seconds and signs it; returns null without a listener
     * or on an exception, and reports 10032 on failure.
     */
    private String getRequestBodyString(String sdkOrderId) {
        String requestBody = null;
        if (mCmdConsumePurchasedListener != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("game_order_id", sdkOrderId);
                object.put("timestamp", System.currentTimeMillis() / 1000);
                // Called after both fields are put and before toString, so any change it makes to
                // the object is sent.
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                // An empty result is reported but still returned, and the caller's blank check
                // stops the request.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(10032)
                            .setClientMessage("consumePurchasedNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                mCmdConsumePurchasedListener.onFail(BranelinSDKError.newBuilder(10032)
                        .setClientMessage("consumePurchasedNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        return requestBody;
    }

    /**
     * A null state counts as not retryable; only the exact code 1022 answers true.
     */
    private boolean isServerRetryState(SDKServerResponseState state) {
        boolean value = false;
        if (state == null) {
            return value;
        }
        if (state.getCode() == 1022) {
            value = true;
        }
        return value;
    }
    /**
     * Receives the consumption outcome; onFail carries 10032, 100008, 100009 or 100010, and no
     * callback fires while 1022 retries continue.
     */
    public interface CmdConsumePurchasedListener {

        void onSucceed();

        void onFail(BranelinSDKError error);
    }
}
