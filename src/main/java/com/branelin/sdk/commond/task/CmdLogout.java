/*
 * Logs the user out in two stages once SDK init has finished: a local sign-out through
 * CommonLoginManager, then a logout request to the account server. The server request runs whether
 * the local step succeeded or failed. A non-Activity context skips the local step. On a server
 * success, a CmdClearLoginInfo task is started and the caller is finished. Each failure kind maps
 * to its own error code: 100008 for a server state error, 100009 for an HTTP error, and 100010 for
 * a transport failure.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.LogoutAccountRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

public class CmdLogout extends SdkinitDependentSingleTask<BaseTaskStartInfo, String> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo loginStartInfo, BaseTask.CallbackHelper callbackHelper) {
        LogUtil.e("testLog CmdLogout start");
        logout(loginStartInfo.getContext(), callbackHelper);
    }

    /**
     * A null context also fails the instanceof test, so it goes straight to the server request
     * with that null context.
     */
    private void logout(final Context context, final BaseTask.CallbackHelper callbackHelper) {
        if (!(context instanceof Activity)) {
            logoutRequest(context, callbackHelper);
            return;
        }
        // Both listener outcomes lead to the same server request. A local sign-out failure is
        // never reported to the caller.
        CommonLoginManager.getInstance().logout(
                (Activity) context, new BaseAdditionLoginManager.AdditionLogoutListener() {
                    @Override
                    public void onSucceed() {
                        logoutRequest(context, callbackHelper);
                    }

                    @Override
                    public void onFail(BranelinSDKError branelinSDKError) {
                        logoutRequest(context, callbackHelper);
                    }
                });
    }

    private void logoutRequest(final Context context, final BaseTask.CallbackHelper callbackHelper) {
        // The request carries the header map from HeaderManager as it stands when the call is
        // built.
        Call<SDKServerResponse> call = SdkUrlManager.getAccountRetrofit().create(LogoutAccountRequest.class).logoutAccount(HeaderManager.getInstance().getHeadersMap());
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // An HTTP success can still be a logout failure. The body's state is checked with
                // isSucceedState, and only a succeeding state counts as logged out.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {

                        //登出清除信息
                        BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {
                            @Override
                            public void onFinish(TaskResult<String> taskResult) {
                                // The clear task's result is only logged. Its outcome does not
                                // change what the caller receives.
                                LogUtil.i(taskResult.getFinishResult());
                            }
                        });

                        if (callbackHelper != null) {
                            // Finishes with response.message(), the HTTP status text, not any data
                            // from the body.
                            callbackHelper.onFinish(response.message());
                        }
                    } else {
                        if (callbackHelper != null) {
                            // The server's own state code and message go into the domain fields,
                            // so callers can tell server rejections apart.
                            callbackHelper.onError(BranelinSDKError.newBuilder(
                                    100008)
                                    .setClientMessage("LogoutAccountNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callbackHelper != null) {
                        // For an HTTP error the domain code is the HTTP status. The message is
                        // empty when there is no body.
                        callbackHelper.onError(BranelinSDKError
                                .newBuilder(100009)
                                .setClientMessage("LogoutAccountNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    // A transport-level failure carries the Throwable and uses the client error
                    // domain with code 100010.
                    callbackHelper.onError(BranelinSDKError
                            .newBuilder(100010)
                            .setClientMessage("LogoutAccountNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }

            // A retry failure does nothing here. The caller hears only from onResponse or
            // onFailure.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Every retry waits 5000 ms regardless of retryCount. The trailing 1 passed to
                // retryEnqueue is the retry setting for this call.
                return 5000;
            }
        }, 1);
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo loginStartInfo, BranelinSDKError branelinError) {
        // Returns false for any init error and does nothing else here.
        return false;
    }

    @Override
    public String getTaskName() {
        // Returns null as the task name.
        return null;
    }

}
