/*
 * After SDK init, queries the addiction host's real-name endpoint with only the shared headers and
 * no body. Success needs four things at once: an HTTP success code, a non-null body, a succeed
 * state according to SDKRetrofitHelper.isSucceedState, and non-null data. The data is then wrapped
 * in a FetchIdCardInfoFinishMessage. In any other case, error 100009 carries the server state's
 * code and message when there is a state, or else the HTTP code and an empty message. Transport
 * failures become error 100010.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.FetchIdCardInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.QueryRealnameInfoRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Legacy ID card read: the real-name query, finished with its data (which holds "birthday") when
 * the account is verified; any other state is an error with its code.
 */
@Deprecated
public class CmdFetchIdCardInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo, FetchIdCardInfoFinishMessage> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, FetchIdCardInfoFinishMessage>.CallbackHelper callbackHelper) {
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(QueryRealnameInfoRequest.class)
                .queryRealnameInfo(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                SDKServerResponse answer = response.body();
                // answer is null-checked before getState and getData, so a reply without a body
                // falls to the error branch instead of throwing.
                if (response.isSuccessful() && answer != null && SDKRetrofitHelper.isSucceedState(answer.getState())
                        && answer.getData() != null) {
                    callbackHelper.onFinish(new FetchIdCardInfoFinishMessage(answer.getData()));
                } else {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchIdCardInfoError")
                            .setDomainCode(answer != null && answer.getState() != null ? answer.getState().getCode() : response.code())
                            .setDomainMessage(answer != null && answer.getState() != null ? answer.getState().getMsg() : "")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchIdCardInfoNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            // Does nothing per retry, so the caller only hears from onResponse or onFailure.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Gives the same 5 * 1000 = 5000 for every retry count.
                return 5 * 1000;
            }
        }, 1);
    }
}
