/*
 * Subclasses supply onData and onError. onResponse sorts each answer into one of them through a
 * fixed order of checks, and onFailure covers requests that got no answer. Each call of these two
 * methods ends in exactly one call to onData or onError.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;

/**
 * Answer handling shared by the account tasks added with the login jobs: a success state hands
 * the data string on; a failed state gives 100008 with the server's code, a non-2xx answer
 * 100009 and a transport failure 100010, each labelled with the task's error message.
 */
abstract class ServerDataCallback implements SDKRetrofitHelper.RetryCallback<SDKServerResponse> {
    /**
     * Set by the subclass's constructor call and used as the client message of every error built
     * here.
     */
    private final String errorLabel;

    ServerDataCallback(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    protected abstract void onData(String data);

    protected abstract void onError(BranelinSDKError error);

    @Override
    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
        // Checked first, so the later branches can read response.body() without a null test.
        if (!response.isSuccessful() || response.body() == null) {
            onError(BranelinSDKError.newBuilder(100009)
                    .setClientMessage(errorLabel)
                    .setDomainCode(response.code())
                    .setDomainMessage(response.message())
                    .setErrorDomain("SDKErrorDomainSDKServer")
                    .build());
        } else if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
            // isSucceedState is called before the null test below, so a null state reaches it.
            onData(response.body().getData());
        } else if (response.body().getState() == null) {
            // A null state gives 100008 in the client domain with no domain code or message, since
            // there is no state to read them from.
            onError(BranelinSDKError.newBuilder(100008)
                    .setClientMessage(errorLabel)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
        } else {
            onError(BranelinSDKError.newBuilder(100008)
                    .setClientMessage(errorLabel)
                    .setDomainCode(response.body().getState().getCode())
                    .setDomainMessage(response.body().getState().getMsg())
                    .setErrorDomain("SDKErrorDomainSDKServer")
                    .build());
        }
    }

    @Override
    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
        // The throwable is attached so the caller can see the cause; there is no HTTP status to
        // report here.
        onError(BranelinSDKError.newBuilder(100010)
                .setClientMessage(errorLabel)
                .setException(t)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build());
    }

    @Override
    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
    }

    @Override
    public long onRetryDelay(int retryCount) {
        // The same 5000 is returned for every retryCount.
        return 5000;
    }
}
