/*
 * Asks the server for the identify status by sending a payload that holds only a seconds
 * timestamp, and only when SwitchingAddiction has both isAddictionEnable and isEvent set. The
 * payload is passed through WebUtil.encryptMD5WithNetworkHeader and then serialized once each for
 * the header signature and the body. It is sent through SDKRetrofitHelper.retryEnqueue. The
 * anonymous RetryCallback reports the server data only to the log and reduces each outcome to
 * success(null) or a BranelinCoreError on the callback, which may be null.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.SwitchingAddiction;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.VIHubIdentifyQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdViHubIdentifyQuery {

    /**
     * If either SwitchingAddiction flag is off, the method returns silently and the callback is
     * never called.
     */
    public void query(BranelinCoreCallback callback) {
        if (SwitchingAddiction.getInstance().isAddictionEnable() && SwitchingAddiction.getInstance().isEvent()) {
            // A fresh object is built on each call, so unlike identify there is no caller payload
            // to change.
            JSONObject jsRequest = new JSONObject();

            try {
                // Milliseconds are divided down to whole seconds; for example 98765 ms gives 98.
                jsRequest.put("timestamp", System.currentTimeMillis() / 1000);
                // Runs after the timestamp is put, so the timestamp is part of what this call
                // sees. A JSONException is caught and the request still goes out.
                WebUtil.encryptMD5WithNetworkHeader(jsRequest);
            } catch (JSONException e) {
            }

            VIHubIdentifyQueryRequest serviceRequest =
                    SdkUrlManager.getOriginRetrofit().create(VIHubIdentifyQueryRequest.class);
            // Both the header sign and the body use jsRequest.toString(), so they describe the
            // same payload. The 3 is handed to retryEnqueue together with the callback, and
            // onRetryDelay supplies the wait.
            SDKRetrofitHelper.getInstance().retryEnqueue(
                    serviceRequest.identifyQuery(HeaderManager.getInstance().getHeaderSign(jsRequest.toString()), jsRequest.toString()),
                    new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                        @Override
                        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                            // A successful HTTP status is required first; only then is the body's
                            // state checked with isSucceedState.
                            if (response.isSuccessful()) {
                                if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                    // The response data goes only to the log; callers receive null
                                    // from success().
                                    LogUtil.i("CmdViHubIdentifyQuery data:" + response.body().getData());
                                    if (callback!=null){
                                        callback.success(null);
                                    }
                                }else {
                                    if (callback!=null){
                                        // The server answered but its state reports failure, so
                                        // the state's code and message are forwarded in the server
                                        // domain.
                                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .build());
                                    }
                                }
                            } else {
                                if (callback!=null){
                                    // On a non-successful HTTP status, the status code becomes the
                                    // domain code and the error body text, or "", becomes the
                                    // message.
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(errorMessage(response))
                                            .build());
                                }
                            }
                        }

                        // Intermediate retry failures are ignored here and produce no callback.
                        @Override
                        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

                        }

                        @Override
                        public long onRetryDelay(int time) {
                            // The same 5000 is returned for every attempt, so the wait is constant
                            // rather than growing.
                            return 5000;
                        }

                        @Override
                        public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                            if (callback!=null){
                                // Network or client exceptions are reported in the client domain
                                // with the fixed code 100010 and the throwable's toString.
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                        .setDomainCode(100010)
                                        .setDomainMessage(throwable.toString())
                                        .build());
                            }
                        }
                    }, 3);
        }

    }

    /**
     * Returns the error body as a string, or "" when there is no body or reading it throws.
     */
    private static String errorMessage(Response<?> response) {
        try {
            return response.errorBody() == null ? "" : response.errorBody().string();
        } catch (Exception e) {
            return "";
        }
    }
}
