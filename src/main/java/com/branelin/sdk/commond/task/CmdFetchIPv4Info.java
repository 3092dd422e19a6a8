/*
 * Requests IPv4 info from a Retrofit instance built for a caller-supplied base url, sending only
 * the shared header map. It reports the outcome through OnFetchIPv4InfoCallback. fetch hands the
 * call to the SDKRetrofitHelper retry helper, and the anonymous RetryCallback turns each outcome
 * into onSuccess with a parsed BranelinSDKIPv4Info, or into onFail. The error codes separate parse
 * or server-state failures (100008), HTTP failures (100009) and transport failures (100010). fetch
 * returns at once, and results arrive later through the callback.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.sdk.network.routers.FetchIPv4InfoRequest;

import org.json.JSONObject;

/**
 * Fetches IPv4 info from the given base url.
 */
public class CmdFetchIPv4Info {

    /**
     * The url picks the server for each call, where the sibling commands use a fixed retrofit. The
     * callback is used in every branch without a null check, so it must be non-null.
     */
    public void fetch(String url, final OnFetchIPv4InfoCallback callback) {
        FetchIPv4InfoRequest request = CoreUrlManager.getRetrofitFromUrl(url).create(FetchIPv4InfoRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(
                request.fetchIPv4Info(HeaderManager.getInstance().getHeadersMap()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        // There are two checks: HTTP success first, then the server's own state in
                        // the body. The data string is parsed only when both pass.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().getData());
                                    // An exception from the BranelinSDKIPv4Info constructor, or
                                    // from onSuccess itself, lands in the catch below and is
                                    // reported as a parse error.
                                    callback.onSuccess(new BranelinSDKIPv4Info(jsonObject));
                                } catch (Exception e) {
                                    callback.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("fetchIPv4ParamsParseError")
                                            .setException(e)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            } else {
                                // The server answered with HTTP success but a non-success state,
                                // so its code and message are copied into the error as the domain
                                // code and message.
                                callback.onFail(BranelinSDKError
                                        .newBuilder(100008)
                                        .setClientMessage("fetchIPv4NetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            // On an HTTP-level failure the status code, e.g. 500, becomes the
                            // domain code. The message falls back to an empty string when there is
                            // no body.
                            callback.onFail(BranelinSDKError
                                    .newBuilder(100009)
                                    .setClientMessage("fetchIPv4NetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(
                                            response.body() == null ? "" : response.body().toString())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // A transport failure has no response at all, so the Throwable is attached
                        // for the caller to inspect.
                        callback.onFail(BranelinSDKError.newBuilder(100010)
                                .setClientMessage("fetchIPv4NetworkError")
                                .setException(t)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // The same 2000 is returned for every retry count, so the wait does not
                        // grow between attempts.
                        return 2000;
                    }

                    // Nothing reaches callback from here; the caller learns the outcome only
                    // through onResponse or onFailure.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,
                                               int retryTimes) {

                    }
                },3);
    }

    /**
     * onSuccess receives the object built from the response's data JSON. onFail receives a
     * BranelinSDKError carrying one of the codes chosen in fetch.
     */
    public interface OnFetchIPv4InfoCallback {
        void onSuccess(BranelinSDKIPv4Info info);
        void onFail(BranelinSDKError error);
    }
}
