/*
 * After SDK init, refuses a blank invite code with error 100002. Otherwise it posts the code and a
 * timestamp in seconds, passed through WebUtil.encryptSHA256, to the origin Retrofit's
 * UploadInviteCodeRequest with the shared headers. The reply's "inviter_id" finishes the task, and
 * server callback errors pass through unchanged.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.InviteCodeStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.UploadInviteCodeRequest;
import com.branelin.sdk.task.BaseTask;

import org.json.JSONObject;

/**
 * Enters another player's invite code for the current account. Finishes with the inviter's uid.
 */
public class CmdUploadInviteCode extends SdkinitDependentSingleTask<InviteCodeStartInfo, String> {

    @Override
    protected void onSdkinitFinish(InviteCodeStartInfo info, final BaseTask<InviteCodeStartInfo, String>.CallbackHelper callbackHelper) {
        // Checked before the body is built, so no request goes out for a blank code.
        if (StringUtil.isBlank(info.getInviteCode())) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("inviteCodeEmpty")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // put with these non-null keys does not throw, so the empty catch only satisfies the
        // checked JSONException.
        try {
            jsonObject.put("invite_code", info.getInviteCode());
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (Exception ignored) {
        }
        WebUtil.encryptSHA256(jsonObject);
        UploadInviteCodeRequest request = SdkUrlManager.getOriginRetrofit().create(UploadInviteCodeRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.uploadInviteCode(HeaderManager.getInstance().getHeadersMap(), jsonObject.toString()),
                new ServerDataCallback("uploadInviteCodeNetworkError") {
                    @Override
                    protected void onData(String data) {
                        // Defaults to "", so an unparseable reply still finishes successfully with
                        // an empty id; optString also gives "" for a missing key, so callers
                        // cannot tell these cases from an empty id sent by the server.
                        String inviterId = "";
                        try {
                            inviterId = new JSONObject(data).optString("inviter_id");
                        } catch (Exception ignored) {
                        }
                        callbackHelper.onFinish(inviterId);
                    }

                    @Override
                    protected void onError(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }
                }, 1);
    }

    @Override
    protected boolean onSdkinitError(InviteCodeStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
