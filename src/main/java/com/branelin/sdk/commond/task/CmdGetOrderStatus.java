/*
 * Asks the payment module for a payment's status and turns the server's paidTime field into a paid
 * or unpaid outcome. getBodyContent builds the payStatus request, and a header sign is computed
 * from that exact body string. The first getOrderStatus fills and returns a ValidatePayResult
 * through syncEnqueue. The callback form resets mTryCount and hands off to innerGetOrderStatus,
 * which queries again on a timer while the order is unpaid and reports through Callback. Both
 * paths treat a missing or zero paidTime as unpaid.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.APIRequest;

import org.json.JSONObject;

public class CmdGetOrderStatus {
    /**
     * Counts unpaid answers on the callback path; it is an instance field, so concurrent
     * callback-style queries on one instance share the same count.
     */
    private int mTryCount;

    /**
     * Used only by the asynchronous path; onFail covers a non-success server state, an order still
     * unpaid after the last check, and client-side failures.
     */
    public interface Callback {
        void onSuccess();
        void onFail(BranelinCoreError error);
    }

    /**
     * The result is filled inside the callbacks and returned once syncEnqueue returns, so this
     * relies on syncEnqueue having run the callbacks by then and blocks the caller as long as it
     * does.
     */
    public ValidatePayResult getOrderStatus(final String paymentId) {
        final ValidatePayResult mValidatePayResult = new ValidatePayResult();

        String requestBody = getBodyContent(paymentId);

        // The header sign is computed from requestBody itself, so the body string must not change
        // after this point.
        Call<SDKServerResponse> mCall = SdkUrlManager.getOriginRetrofit().create(APIRequest.class)
                .request(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);

        SDKRetrofitHelper.getInstance().syncEnqueue(mCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response == null) {
                    // A null response is sent to onFailure, so it produces the same -1 outcome as
                    // a transport error.
                    onFailure(call, new Exception("unknow error"));
                    return;
                }
                if (response.isSuccessful()) {
                    SDKServerResponseState state = response.body().getState();

                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String responseData = response.body().getData();
                        JSONObject responseObj;
                        try {
                            responseObj = new JSONObject(responseData);
                        } catch (Exception e) {
                            onFailure(call, new Exception("request error:" + response));
                            return;
                        }
                        // optLong yields 0 when paidTime is missing or not a number, so such a
                        // reply counts as unpaid; any positive value, e.g. 1, counts as paid.
                        long paidTime = responseObj.optLong("paidTime");
                        if (paidTime > 0) {// 已支付成功
                            mValidatePayResult.setSuccess(true);
                        } else {
                            mValidatePayResult.setSuccess(false);
                            // On this synchronous path an unpaid order is reported at once with
                            // code 5013, with no further query.
                            mValidatePayResult.setErrorCode(5013);
                            mValidatePayResult.setErrorMsg("user not pay");
                        }
                    } else {
                        int code = state.getCode();
                        String msg = state.getMsg();
                        mValidatePayResult.setSuccess(false);
                        mValidatePayResult.setErrorCode(code);
                        mValidatePayResult.setErrorMsg(msg);
                    }
                } else {
                    onFailure(call, new Exception("request error:" + response));
                }

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Every failure ends here, including a non-2xx reply and unparsable data, with
                // code -1 and the throwable's string as the message.
                mValidatePayResult.setSuccess(false);
                mValidatePayResult.setErrorCode(-1);
                mValidatePayResult.setErrorMsg(t +"");
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }
        }, 3);

        return mValidatePayResult;
    }


    public void getOrderStatus(final String paymentId, final Callback callback) {
        // The reset lets each new query get the full three checks, because innerGetOrderStatus
        // never resets the count itself.
        mTryCount = 0;
        innerGetOrderStatus(paymentId, callback);
    }

    public void innerGetOrderStatus(final String paymentId, final Callback callback) {
        String requestBody = getBodyContent(paymentId);

        Call<SDKServerResponse> mCall = SdkUrlManager.getOriginRetrofit().create(APIRequest.class)
                .request(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(mCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response == null) {
                    onFailure(call, new Exception("unknow error"));
                    return;
                }
                if (response.isSuccessful()) {
                    SDKServerResponseState state = response.body().getState();

                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String responseData = response.body().getData();
                        JSONObject responseObj;
                        try {
                            responseObj = new JSONObject(responseData);
                        } catch (Exception e) {
                            onFailure(call, new Exception("request error:" + response));
                            return;
                        }
                        long paidTime = responseObj.optLong("paidTime");
                        if (null != callback) {
                            if (paidTime > 0) {// 已支付成功
                                callback.onSuccess();
                            } else {
                                // Trace: the first unpaid answer makes it 1 and schedules another
                                // query, the second makes it 2 and schedules again, and the third
                                // makes it 3 and ends in onFail 5013, so at most three status
                                // answers are examined. With a null callback this block is
                                // skipped, so no new query is scheduled.
                                mTryCount ++;
                                if (mTryCount < 3) {
                                    // 未支付时延迟后重新查询
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            innerGetOrderStatus(paymentId, callback);
                                        }
                                    }, 5000L);
                                } else {
                                    callback.onFail(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(5013)
                                            .setDomainMessage("user no pay")
                                            .build());
                                }

                            }
                        }
                    } else {
                        // A non-success server state fails at once with the server's own code and
                        // message and does not count toward the three checks.
                        int code = state.getCode();
                        String msg = state.getMsg();
                        if (null != callback) {
                            callback.onFail(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(code)
                                    .setDomainMessage(msg)
                                    .build());
                        }
                    }
                } else {
                    onFailure(call, new Exception("request error:" + response));
                }

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (null != callback) {
                    // Client-side failures use domain code -1 and the throwable's text.
                    callback.onFail(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(-1)
                            .setDomainMessage(t.toString())
                            .build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }
        }, 3);
    }

    /**
     * Produces {"timestamp": seconds, "method": "payStatus", "module": "payment", "params":
     * {"paymentId": id}}; an exception from put is swallowed and whatever was built so far is
     * serialized.
     */
    private String getBodyContent(String paymentId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("method", "payStatus");
            jsonObject.put("module", "payment");

            JSONObject jobParams = new JSONObject();
            jobParams.put("paymentId", paymentId);

            jsonObject.put("params", jobParams);
        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

}
