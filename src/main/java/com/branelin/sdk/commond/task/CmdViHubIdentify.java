/*
 * Sends the caller's JSON payload to the identify endpoint, but only when SwitchingAddiction
 * reports both isAddictionEnable and isEvent; otherwise identify returns without invoking the
 * callback. Before sending, it adds a Unix timestamp in seconds to the payload and passes the
 * payload to WebUtil.encryptMD5WithNetworkHeader. The same string form of the payload is used for
 * both the header signature and the request body. The call goes through
 * SDKRetrofitHelper.retryEnqueue, and the anonymous RetryCallback turns each outcome into
 * success(null) or a BranelinCoreError on the BranelinCoreCallback.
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
import com.branelin.sdk.network.routers.VIHubIdentifyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdViHubIdentify {

    /**
     * tempInfo is changed in place: the timestamp key is added, replacing any existing value,
     * before the object is serialized. callback may be null, and every branch checks it before
     * use.
     */
    public void identify(JSONObject tempInfo, BranelinCoreCallback callback) {

        // When either flag is false, nothing is sent and the callback gets neither success nor
        // failure, so a caller waiting on it will not be notified.
        if (SwitchingAddiction.getInstance().isAddictionEnable() && SwitchingAddiction.getInstance().isEvent()) {
            try {
                // Integer division turns milliseconds into whole seconds; for example 12345678 ms
                // becomes 12345.
                tempInfo.put("timestamp", System.currentTimeMillis() / 1000);
                // The timestamp is added first so it is already in tempInfo when this call
                // processes it. A JSONException from either step is caught and the request is
                // still sent.
                WebUtil.encryptMD5WithNetworkHeader(tempInfo);
            } catch (JSONException e) {
            }

            VIHubIdentifyRequest serviceRequest =
                    SdkUrlManager.getOriginRetrofit().create(VIHubIdentifyRequest.class);
            // tempInfo.toString() is evaluated twice, once for the header sign and once for the
            // body, so both see the same content only as long as nothing changes tempInfo in
            // between. The trailing 3 is passed to retryEnqueue with the callback, and
            // onRetryDelay supplies the wait.
            SDKRetrofitHelper.getInstance().retryEnqueue(
                    serviceRequest.identify(HeaderManager.getInstance().getHeaderSign(tempInfo.toString()), tempInfo.toString()),
                    new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                        @Override
                        public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                            // Success needs two checks: the HTTP status must be successful, and
                            // then the body's state must pass isSucceedState.
                            if (response.isSuccessful()) {
                                if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                    // The returned data is only logged; the callback receives
                                    // null, so callers learn only that the call succeeded.
                                    LogUtil.i("CmdViHubIdentify data:" + response.body().getData());
                                    if (callback != null) {
                                        callback.success(null);
                                    }
                                } else {
                                    if (callback != null) {
                                        // An application-level failure takes its domain code and
                                        // message from the server's state object and is filed
                                        // under the server domain.
                                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .build());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    // An HTTP-level failure uses the status code as the domain
                                    // code, for example 500, and the raw error body text as the
                                    // message.
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(errorMessage(response))
                                            .build());
                                }
                            }
                        }

                        // Left empty, so intermediate retry failures produce no callback from this
                        // class.
                        @Override
                        public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

                        }

                        @Override
                        public void onFailure(Call<SDKServerResponse> call, Throwable throwable) {
                            if (callback != null) {
                                // Transport or client-side errors use the client domain with the
                                // fixed code 100010 and the throwable's toString as the message.
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                        .setDomainCode(100010)
                                        .setDomainMessage(throwable.toString())
                                        .build());
                            }
                        }

                        @Override
                        public long onRetryDelay(int time) {
                            // Returns 5000 for every attempt number, so the delay does not grow
                            // between retries.
                            return 5000;
                        }
                    }, 3);
        }

    }

    /**
     * Reads the error body as text. A missing body or any exception while reading yields an empty
     * string, so the failure callback always gets a non-null message.
     */
    private static String errorMessage(Response<?> response) {
        try {
            return response.errorBody() == null ? "" : response.errorBody().string();
        } catch (Exception e) {
            return "";
        }
    }
}
