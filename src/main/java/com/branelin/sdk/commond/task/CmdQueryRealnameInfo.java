/*
 * Asks the anti-addiction host for the user's real-name information, but only after SDK
 * initialisation has finished, via the SdkinitDependentSingleTask hook onSdkinitFinish. The
 * request carries the common header map and goes through SDKRetrofitHelper.retryEnqueue. Results
 * are reported through the task's CallbackHelper: onFinish with a RealNameInfoFinishMessage built
 * from the response body's string form, or onError with 100009 for an HTTP failure or 100010 for a
 * transport failure.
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
import com.branelin.sdk.network.routers.QueryRealnameInfoRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.io.IOException;

public class CmdQueryRealnameInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo,RealNameInfoFinishMessage>{

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        // Returns false for every init error and takes no other action.
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, RealNameInfoFinishMessage>.CallbackHelper callbackHelper) {
        // Sends only the header map from getHeadersMap; there is no request body and no body
        // signature.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(QueryRealnameInfoRequest.class).queryRealnameInfo(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (callbackHelper != null) {
                        // Any 2xx status finishes the task, whatever state the server envelope
                        // holds. The message gets the body's toString output, not a parsed object.
                        callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callbackHelper != null) {
                        String errorMsg;
                        try {
                            // The raw error body text becomes the domain message. If reading it
                            // throws, the client message string is reused in its place.
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            errorMsg = "queryRealnameInfoHttpCodeError";
                        }
                        BranelinSDKError e = BranelinSDKError.newBuilder(100009)
                                .setClientMessage("queryRealnameInfoHttpCodeError")
                                .setDomainCode(response.code())
                                .setDomainMessage(errorMsg)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        callbackHelper.onError(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure is reported as 100010 with the throwable attached.
                t.printStackTrace();
                if(callbackHelper != null){
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("queryRealnameInfoNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Returns 5 * 1000 whatever retryCount is.
                return 5 * 1000;
            }
        }, 1);
    }
}
