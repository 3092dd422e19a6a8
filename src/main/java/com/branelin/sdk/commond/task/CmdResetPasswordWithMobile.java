/*
 * After SDK init, requires a non-blank phone number, SMS code and password, and refuses with error
 * 100002 otherwise. The body carries the phone number, the code, an MD5 of the password plus a
 * fixed suffix, and a timestamp in seconds. It passes through WebUtil.encryptSHA256 and is posted
 * through the account Retrofit's ResetPasswordWithMobileRequest with the shared headers. Reply
 * data finishes the task with "success", and server callback errors are forwarded unchanged.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ResetPasswordWithMobileRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

/**
 * Sets a new password for a mobile account with the SMS code sent by fetchMobileAuthCode. The
 * password is hashed like the mobile password login hashes it.
 */
public class CmdResetPasswordWithMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, String> {

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo info, final BaseTask<MobileAuthCodeStartInfo, String>.CallbackHelper callbackHelper) {
        // The password getter on this start info is getPwd. A blank phone number, code or password
        // gives the same error, with no hint of which field was blank.
        if (StringUtil.isBlank(info.getPhoneNumber()) || StringUtil.isBlank(info.getCode()) || StringUtil.isBlank(info.getPwd())) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("resetPasswordWithMobileParamError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            // The key names mix styles, phone_number beside newPassword, and are sent exactly as
            // written.
            jsonObject.put("phone_number", info.getPhoneNumber());
            jsonObject.put("code", info.getCode());
            // Hashed with the same fixed suffix as the email reset, so the raw password never
            // enters the body.
            jsonObject.put("newPassword", MD5Util.getMD5String(info.getPwd() + "YOUR_PASSWORD_SALT"));
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("resetPasswordWithMobileParamError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        ResetPasswordWithMobileRequest request = SdkUrlManager.getAccountRetrofit().create(ResetPasswordWithMobileRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.resetPassword(HeaderManager.getInstance().getHeadersMap(), body),
                new ServerDataCallback("resetPasswordWithMobileNetworkError") {
                    @Override
                    protected void onData(String data) {
                        // The reply's content is not read; the fixed string "success" is the
                        // result.
                        callbackHelper.onFinish("success");
                    }

                    @Override
                    protected void onError(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }
                }, 1);
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
