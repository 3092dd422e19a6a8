/*
 * Checks the start info locally, then builds a JSON body of name, ID number and a timestamp in
 * seconds. It signs the headers over that same body and posts it to the anti-addiction host's
 * realname route. The anonymous callback turns the answer into the task's finish or error. Both
 * local failures use code 10064 and return before any request is made.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RealnameAuthenticationRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Legacy ID check: submits name and ID number like CmdRealnameAuthentication and finishes with the
 * answer's data only when the server accepts them; any other state is an error with its code.
 */
@Deprecated
public class CmdVerifyIdCard extends SdkinitDependentSingleTask<IdCardStartInfo, String> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(IdCardStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(IdCardStartInfo info, final BaseTask<IdCardStartInfo, String>.CallbackHelper callbackHelper) {
        // Rejected inputs never reach the server; what counts as valid is decided by
        // IdCardStartInfo.
        if (!info.isValid()) {
            callbackHelper.onError(BranelinSDKError.newBuilder(10064)
                    .setClientMessage("verifyIdCard: invalid name or id card number").build());
            return;
        }
        String body;
        try {
            body = new JSONObject().put("name", info.getName()).put("idCard", info.getIdCard())
                    .put("timestamp", System.currentTimeMillis() / 1000).toString();
        } catch (JSONException e) {
            callbackHelper.onError(BranelinSDKError.newBuilder(10064).setClientMessage(e.toString()).build());
            return;
        }
        // getHeaderSign receives the same string that is sent as the body, so the headers and the
        // body come from one value.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(RealnameAuthenticationRequest.class)
                .realnameAuthentication(HeaderManager.getInstance().getHeaderSign(body), body), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                SDKServerResponse answer = response.body();
                // All three conditions must hold. The null test runs before getState, so a missing
                // body falls to the error branch instead of throwing.
                if (response.isSuccessful() && answer != null && SDKRetrofitHelper.isSucceedState(answer.getState())) {
                    callbackHelper.onFinish(answer.getData());
                } else {
                    // The domain code prefers the server's state code and falls back to the HTTP
                    // status. A 200 with a failed state carries the state's code; a 500 with no
                    // body carries 500 and an empty domain message.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("verifyIdCardError")
                            .setDomainCode(answer != null && answer.getState() != null ? answer.getState().getCode() : response.code())
                            .setDomainMessage(answer != null && answer.getState() != null ? answer.getState().getMsg() : "")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // Requests that got no answer get 100010 with the throwable attached, while
                // answers that did arrive but failed get 100009 above.
                callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("verifyIdCardNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The same 5 * 1000 = 5000 is returned for every retryCount.
                return 5 * 1000;
            }
        }, 1);
    }
}
