/*
 * Requests an SMS verification code for a phone number. onSdkinitFinish passes the number to
 * getMobileAuthCode, which gets a signed JSON body from getRequestBodyString, posts it through the
 * account Retrofit service and reports back through the task's CallbackHelper. Building the body,
 * a non-2xx HTTP reply, a server state that is not a success and a transport error each fail
 * through onError with their own code, while success goes to onFinish.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.MobileAuthCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

public class CmdGetMobileAuthCode extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo,String> {

    // 获取短信验证码
    private void getMobileAuthCode(String phone_number, final BaseTask.CallbackHelper callbackHelper) {
        final String requestBody;
        // 请求的body
        requestBody = getRequestBodyString(phone_number, callbackHelper);
        // Nothing is sent when the body is blank, because getRequestBodyString has already
        // reported the error or had no callback to report to.
        if(StringUtil.isBlank(requestBody))
            return;
        // 发送请求
        MobileAuthCodeRequest request = SdkUrlManager.getAccountRetrofit().create(MobileAuthCodeRequest.class);
        Call<SDKServerResponse> mCall = request.getMobileAuthCode(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // The trailing 1 is passed as retryEnqueue's last argument, and onRetryDelay answers 5000
        // for every retry count.
        SDKRetrofitHelper.getInstance().retryEnqueue(mCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (callbackHelper != null) {
                            // Success hands back response.message(), the HTTP status message, not
                            // the server's data payload.
                            callbackHelper.onFinish(response.message());
                        }
                    } else {
                        if (callbackHelper != null) {
                            // The HTTP call worked but the server state is not a success, so the
                            // server's own code and message are copied into the error.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100008)
                                    .setClientMessage("getMobileAuthCodeNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (callbackHelper != null) {
                        // A non-2xx reply carries the HTTP status code as the domain code and the
                        // body's string form, or an empty string, as the message.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("getMobileAuthCodeNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (callbackHelper != null) {
                    // The call could not complete at all, so the exception travels in the error
                    // and the domain is the client one.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("getMobileAuthCodeNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }
        },1);
    }

    /**
     * Returns the JSON text, or null after reporting error 10059; with a null callbackHelper
     * nothing is built and null comes back, so no request is sent.
     */
    private String getRequestBodyString(String phone_number, BaseTask.CallbackHelper callbackHelper) {
        if (callbackHelper != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone_number", phone_number);
                // Whole seconds are used: 12345678 ms becomes 12345.
                jsonObject.put("timestamp", System.currentTimeMillis()/1000);
                // Runs after both fields are set and before toString, so its effect on the object
                // is part of the serialized body.
                WebUtil.encryptSHA256(jsonObject);

                String requestBody = jsonObject.toString();

                if (TextUtils.isEmpty(requestBody)) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                            .setClientMessage("getMobileAuthCodeNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return null;
                }
                return requestBody;
            } catch (Exception e) {
                callbackHelper.onError(BranelinSDKError.newBuilder(10059)
                        .setClientMessage("getMobileAuthCodeNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return null;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo info, BaseTask.CallbackHelper callbackHelper) {
        getMobileAuthCode(info.getPhoneNumber(), callbackHelper);
    }

}
