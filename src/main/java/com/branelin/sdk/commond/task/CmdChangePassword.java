/*
 * Sends a password change to the account server once SDK initialization has finished, and reports
 * the outcome through the task's callback helper. onSdkinitFinish hands the start info to
 * changePassword, which first asks getRequestBodyString for a signed JSON body. If that body is
 * blank, it stops. Otherwise it enqueues a retrying Retrofit call whose callback turns each
 * outcome into onFinish or into a coded BranelinSDKError. The callback helper is the only channel
 * for results, so without one no request is sent.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ChangePasswordNetworkRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdChangePassword extends SdkinitDependentSingleTask<ChangePasswordStartInfo, String> {

    /**
     * Runs after initialization succeeds and passes the same callback helper on, so every result
     * from the request path reaches the caller through it.
     */
    @Override
    protected void onSdkinitFinish(ChangePasswordStartInfo startInfo, final BaseTask<ChangePasswordStartInfo, String>.CallbackHelper callbackHelper) {
        changePassword(startInfo, callbackHelper);
    }

    /**
     * Answers false for every initialization error it is given.
     */
    @Override
    protected boolean onSdkinitError(ChangePasswordStartInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    private void changePassword(ChangePasswordStartInfo startInfo,
                                   final BaseTask<ChangePasswordStartInfo, String>.CallbackHelper callbackHelper) {
        // A blank body means either there is no callback helper, so nothing is sent or reported,
        // or building failed and onError was already called; returning here avoids both a request
        // and a second report.
        String requestBody = getRequestBodyString(startInfo, callbackHelper);
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        /** 发送请求 */
        final ChangePasswordNetworkRequest request = SdkUrlManager.getAccountRetrofit()
                .create(ChangePasswordNetworkRequest.class);
        // Headers are read from the shared HeaderManager when the call is built, so only the
        // session headers present at this moment are sent.
        Call<SDKServerResponse> call = request.changePassword(HeaderManager.getInstance()
                .getHeadersMap(), requestBody);
        // retryEnqueue receives this callback and the value 1, and onRetryDelay answers 5000 ms
        // whenever a retry wait is asked for.
        SDKRetrofitHelper.getInstance().retryEnqueue(call,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // There are three outcomes: an HTTP success with a success state calls
                        // onFinish with the HTTP message; an HTTP success with any other state
                        // gives 100008 carrying the server's state code and message; a
                        // non-successful HTTP status gives 100009 carrying that status code.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (callbackHelper != null) {
                                    callbackHelper.onFinish(response.message());
                                }
                            } else {
                                if (callbackHelper != null) {
                                    callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("ChangePasswordNetWorkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (callbackHelper != null) {
                                callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("ChangePasswordNetWorkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    // Intermediate retry failures are not reported; only onFailure reports a
                    // transport failure to the caller.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // A transport failure is reported as 100010 in the client domain, with the
                        // throwable attached.
                        t.printStackTrace();
                        if (callbackHelper != null) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("ChangePasswordNetWorkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000;
                    }
                }, 1);
    }

    /**
     * Builds the body {oldPassword?, newPassword, timestamp} and signs it. It returns null when
     * there is no callback helper or when an exception occurs, and returns an empty string after
     * reporting 10060 if serialization yields nothing.
     */
    private String getRequestBodyString(ChangePasswordStartInfo startInfo, BaseTask<ChangePasswordStartInfo, String>.CallbackHelper callbackHelper) {
        String requestBody = null;
        if (callbackHelper != null) {
            try {
                JSONObject object = new JSONObject();
                if (startInfo.getOldPassword() != null) {
                    // The old password is optional and is only hashed and added when present; both
                    // passwords are sent as MD5 of the password followed by the same fixed suffix.
                    object.put("oldPassword", MD5Util.getMD5String(startInfo.getOldPassword() + "YOUR_PASSWORD_SALT"));
                }
                object.put("newPassword", MD5Util.getMD5String(startInfo.getNewPassword() + "YOUR_PASSWORD_SALT"));
                // The timestamp is in whole seconds, so 1,234,567 ms becomes 1234.
                object.put("timestamp", System.currentTimeMillis() / 1000);
                // This runs after every field is put and before toString, so any change it makes
                // to the object is part of the body that is sent.
                WebUtil.encryptSHA256(object);
                requestBody = object.toString();
                // An empty body is reported here but still returned; the caller's blank check then
                // stops the request.
                if (TextUtils.isEmpty(requestBody)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10060)
                            .setClientMessage("ChangePasswordError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                // Any exception leaves requestBody null, so the caller returns without sending
                // anything.
                callbackHelper.onError(BranelinSDKError.newBuilder(10060)
                        .setClientMessage("ChangePasswordError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }
}
