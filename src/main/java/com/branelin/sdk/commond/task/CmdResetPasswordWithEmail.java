/*
 * After SDK init, requires a non-blank email, code and password, and refuses any missing one with
 * error 100002 before any other work. The body holds the email, the code, an MD5 of the password
 * with a fixed suffix appended, and a timestamp in seconds. It is passed through
 * WebUtil.encryptSHA256 and posted through the account Retrofit with the shared headers. Any reply
 * data finishes the task with "success", and server callback errors pass through unchanged.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ResetPasswordWithEmailRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

/**
 * Sets a new password for an email account with the code sent by fetchEmailAuthCode. The
 * password is hashed like the email password login hashes it.
 */
public class CmdResetPasswordWithEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, String> {

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo info, final BaseTask<EmailAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        // All three fields are checked in one condition, so one blank field is enough to refuse,
        // and the error does not say which one.
        if (StringUtil.isBlank(info.getEmail()) || StringUtil.isBlank(info.getCode()) || StringUtil.isBlank(info.getPassword())) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("resetPasswordWithEmailParamError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", info.getEmail());
            jsonObject.put("code", info.getCode());
            // The fixed suffix is appended to the raw password before hashing, so only the digest
            // goes into the body, never the password text.
            jsonObject.put("newPassword", MD5Util.getMD5String(info.getPassword() + "YOUR_PASSWORD_SALT"));
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("resetPasswordWithEmailParamError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        ResetPasswordWithEmailRequest request = SdkUrlManager.getAccountRetrofit().create(ResetPasswordWithEmailRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.resetPassword(HeaderManager.getInstance().getHeadersMap(), body),
                new ServerDataCallback("resetPasswordWithEmailNetworkError") {
                    @Override
                    protected void onData(String data) {
                        // The reply content is ignored; reaching onData at all is taken as
                        // success.
                        callbackHelper.onFinish("success");
                    }

                    @Override
                    protected void onError(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }
                }, 1);
    }

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
