/*
 * Builds a JSON body from the start info's token and the current time, passes it through
 * WebUtil.encryptSHA256, and posts it with the session headers to the account service.
 * ServerDataCallback then turns the answer into either data or an error for the task's callback
 * helper.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateTokenRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

/**
 * Checks a session token at the server. Finishes with the answer's data, a JSON string that may
 * carry the account's "extValues"; a token the server does not know fails with domain code 5006.
 */
public class CmdValidateToken extends SdkinitDependentSingleTask<TokenStartInfo, String> {

    @Override
    protected void onSdkinitFinish(TokenStartInfo info, final BaseTask<TokenStartInfo, String>.CallbackHelper callbackHelper) {
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_token", info.getToken());
            // Seconds, not milliseconds: integer division drops the remainder, so 1234567 ms gives
            // 1234.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            // Runs after both fields are in and before toString, so whatever it changes in the
            // object goes into the body; anything it throws lands in the catch below as 100002.
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("validateTokenParamError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            // Returning here means no request is built when the body could not be made.
            return;
        }
        ValidateTokenRequest request = SdkUrlManager.getAccountRetrofit().create(ValidateTokenRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.validateToken(HeaderManager.getInstance().getHeadersMap(), body),
                new ServerDataCallback("validateTokenNetworkError") {
                    @Override
                    protected void onData(String data) {
                        callbackHelper.onFinish(data);
                    }

                    @Override
                    protected void onError(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }
                }, 1);
    }

    @Override
    protected boolean onSdkinitError(TokenStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
