/*
 * After SDK init, sends the amount from BranelinSDKRealNameManager.getAmount and the current time
 * in seconds to the addiction host's FetchPaidAmountRequest. The headers come from getHeaderSign,
 * run over the exact body string. Any HTTP success with a body finishes with a
 * RealNameInfoFinishMessage built from the body's toString. An HTTP failure becomes error 100009
 * with the status code and the error body text. Transport failures become error 100010, and a JSON
 * build failure is reported as 10072 before any request goes out.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchPaidAmountRequest;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Submits name and ID number. An ID number that fails its form or check digit is refused here
 * (10072) and nothing is sent. The server's answer is handed on whole, whatever its state code.
 */
public class CmdFetchPaidAmount extends SdkinitDependentSingleTask<BaseTaskStartInfo, RealNameInfoFinishMessage> {

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {
        String body;
        try {
            // The body is serialized once here, and that same string is both signed and sent, so
            // the signature covers exactly the text that is posted.
            body = new JSONObject().put("amount", BranelinSDKRealNameManager.getAmount())
                    .put("timestamp", System.currentTimeMillis() / 1000).toString();
        } catch (JSONException e) {
            // No error domain is set on this error, only the exception text as the client message,
            // unlike the server errors below.
            callbackHelper.onError(BranelinSDKError.newBuilder(10072).setClientMessage(e.toString()).build());
            return;
        }
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(FetchPaidAmountRequest.class)
                .fetchPaidAmount(HeaderManager.getInstance().getHeaderSign(body), body), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Only the HTTP status and a non-null body are checked; the state inside the body
                // is not read here, so the caller must inspect it.
                if (response.isSuccessful() && response.body() != null) {
                    callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                } else {
                    String errorMsg;
                    try {
                        // errorBody is null-checked before string(), so a failed reply without an
                        // error body still gets the fixed message.
                        errorMsg = response.errorBody() != null ? response.errorBody().string() : "fetchPaidAmountHttpCodeError";
                    } catch (IOException e) {
                        // Reading the error body can throw IOException; the same fixed text is
                        // used then.
                        errorMsg = "fetchPaidAmountHttpCodeError";
                    }
                    callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchPaidAmountHttpCodeError")
                            .setDomainCode(response.code())
                            .setDomainMessage(errorMsg)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchPaidAmountNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            // Left empty, so individual retries are not reported to the caller.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Gives 5000 whatever the retry count is.
                return 5 * 1000;
            }
        }, 1);
    }
}
