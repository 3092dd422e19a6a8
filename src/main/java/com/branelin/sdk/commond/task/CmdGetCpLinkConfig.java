/*
 * Fetches a cpLink scene configuration for caller-supplied parameters and delivers it as a
 * SceneEntryInfo through a BranelinCoreCallback. getRequestBodyString wraps the params under
 * "params" next to a fixed "method" of "cpLink". getCpLinkConfig logs that string and sends it,
 * with a header derived from it, through the SDKRetrofitHelper retry helper. The response handler
 * first rejects a missing body, then checks the server state and lets SceneEntryInfo.parseInfo
 * read the data. Every report is guarded by a null check, so callback may be null.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.bean.SceneEntryInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetCpLinkRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取cpLink信息
 */
public class CmdGetCpLinkConfig {
    /**
     * Unlike the sibling commands, this adds no timestamp and applies no signing helper to the
     * JSON. The body is exactly the method name plus the copied params, e.g. {"level": 5} becomes
     * {"method":"cpLink","params":{"level":5}}. A null value leaves its key out, and a NaN or
     * infinite number makes put throw JSONException.
     */
    private String getRequestBodyString(Map<String, Object> params) throws JSONException {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("method", "cpLink");

        JSONObject jsonCpLinkParams = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            jsonCpLinkParams.put(entry.getKey(), entry.getValue());
        }
        jsonParams.put("params", jsonCpLinkParams);

        return jsonParams.toString();
    }

    /**
     * The body is always built. A null params map throws and is reported as 100002 when callback
     * is non-null.
     */
    public void getCpLinkConfig(Map<String, Object> params, final BranelinCoreCallback<SceneEntryInfo> callback) {

        String requestBody = null;
        try {
            requestBody = getRequestBodyString(params);
            // The whole body, including every param value, is written to the log before sending.
            LogUtil.i("CmdGetCpLinkConfig requestBody:" + requestBody);
            // An empty body is rejected as a client error before any request.
            if (TextUtils.isEmpty(requestBody)) {
                if (null != callback) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(100002)
                            .setDomainMessage("requestBody is null")
                            .build());
                }
                return;
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage(e.toString())
                        .build());
            }
            return;
        }

        GetCpLinkRequest request = SdkUrlManager.getOriginRetrofit().create(GetCpLinkRequest.class);
        // The header is signed from this same requestBody string, so the body must be final before
        // this call.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                request.getCpLinkConfig(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Only a missing body is checked here, not isSuccessful. A response with
                        // no body reports its HTTP code and message, while any response carrying a
                        // body goes straight to the state check.
                        if (null == response.body()) {
                            if (null != callback) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.message())
                                        .build());
                            }
                            return;
                        }
                        if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                            LogUtil.i("CmdCpLinkConfig data:" + response.body().getData());
                            try {
                                // parseInfo is given the raw data string. Any exception it throws,
                                // or one thrown by callback.success, becomes server error 100011.
                                SceneEntryInfo params = SceneEntryInfo.parseInfo(response.body().getData());
                                if (null != callback) {
                                    callback.success(params);
                                }
                            } catch (Exception e) {
                                if (null != callback) {
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(100011)
                                            .setDomainMessage("repose data is error")
                                            .build());
                                }
                            }
                        } else {
                            if (null != callback) {
                                // On a server-state failure, the body's code and message are
                                // passed on under the server domain.
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (null != callback) {
                            // On a transport failure, t.toString() carries the exception class and
                            // message into the domain message.
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                    .setDomainCode(100010)
                                    .setDomainMessage(t.toString())
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // Returns a constant 2000 regardless of the retry count.
                        return 2000;
                    }

                    // Empty, so only onResponse and onFailure ever reach callback.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

                    }
                },3);
    }
}
