/*
 * After SDK init finishes, sends a relinkMobile call with the two verification codes and the old
 * and new mobile numbers. The call is signed through HeaderManager.getHeaderSign and enqueued with
 * a retry count of 3 and a 5000 ms delay. A success state finishes the task with "success". A
 * refusal from the server becomes a server-domain BranelinCoreError carrying the server's code and
 * message. A null response, a non-2xx response or a transport failure goes through onFailure and
 * becomes a client-domain error with code -1.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangeBindPhoneInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.APIRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdChangeBindPhone extends SdkinitDependentTask<ChangeBindPhoneInfo, String> {
    @Override
    protected void onSdkinitFinish(ChangeBindPhoneInfo changeBindPhoneInfo, BaseTask<ChangeBindPhoneInfo, String>.CallbackHelper callbackHelper) {
        // The body has the form {"method":"relinkMobile","params":{...}}, with code1 paired with
        // the old number and code2 with the new one, as the getters name them.
        JSONObject json = new JSONObject();
        try {
            json.put("method", "relinkMobile");
            JSONObject params = new JSONObject();
            params.put("code1", changeBindPhoneInfo.getOldCode());
            params.put("code2", changeBindPhoneInfo.getNewCode());
            params.put("oldMobile", changeBindPhoneInfo.getOldMobile());
            params.put("newMobile", changeBindPhoneInfo.getNewMobile());
            json.put("params", params);
        } catch (Exception e) {

        }

        String requestBody = json.toString();
        // The signature headers are computed from this exact body string, so the body must be sent
        // unchanged after this point.
        java.util.Map<String, String> sig = HeaderManager.getInstance().getHeaderSign(requestBody);

        final Call call = SdkUrlManager.getOriginRetrofit().create(APIRequest.class).request(sig, requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response == null) {
                    // A null response is routed through onFailure, so the caller gets the same
                    // client-domain error shape as for a transport failure.
                    onFailure(call, new Exception("unknow error"));
                } else {
                    if (response.isSuccessful()) {
                        SDKServerResponseState responseState = response.body().getState();
                        if (SDKRetrofitHelper.isSucceedState(responseState)) {
                            callbackHelper.onFinish("success");
                        } else {
                            int errCode = responseState.getCode();
                            String errMsg = responseState.getMsg();
                            callbackHelper.onError(BranelinCoreError
                                    .newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(errCode)
                                    .setDomainMessage(errMsg)
                                    .build());
                        }
                    } else {
                        // A non-2xx response is turned into an exception whose message includes
                        // the response's string form, and it then ends as the client-domain error.
                        onFailure(call, new Exception("request error:" + response));
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                callbackHelper.onError(BranelinCoreError
                        .newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage(t.toString())
                        .build());
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The wait is fixed at 5000 ms per retry, so three retries add about fifteen
                // seconds before the final outcome.
                return 5000;
            }
        }, 3);
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(ChangeBindPhoneInfo changeBindPhoneInfo, BranelinSDKError branelinSDKError) {
        return false;
    }
}
