/*
 * After SDK init finishes, builds a JSON body holding the current time in seconds and passes it
 * through WebUtil.encryptSHA256. It posts that body with the shared headers through the origin
 * Retrofit's CreateInviteCodeRequest. The reply data is parsed as a JSON object, and its
 * "invite_code" string finishes the task. A parse failure or a missing key becomes error 100011 in
 * the client domain, and errors from the server callback are passed on unchanged.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreateInviteCodeRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import org.json.JSONObject;

/**
 * Gets the current account's invite code, which the server creates on the first call.
 */
public class CmdCreateInviteCode extends SdkinitDependentSingleTask<BaseTaskStartInfo, String> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, String>.CallbackHelper callbackHelper) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Seconds, not ms: a clock reading of 1234567 ms gives 1234. put with a non-null key
            // and a long value does not throw, so the empty catch only satisfies the checked
            // JSONException.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (Exception ignored) {
        }
        // Runs before toString below, so the body that is sent is the object as it stands after
        // this call.
        WebUtil.encryptSHA256(jsonObject);
        CreateInviteCodeRequest request = SdkUrlManager.getOriginRetrofit().create(CreateInviteCodeRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.createInviteCode(HeaderManager.getInstance().getHeadersMap(), jsonObject.toString()),
                new ServerDataCallback("createInviteCodeNetworkError") {
                    @Override
                    protected void onData(String data) {
                        try {
                            // getString throws when "invite_code" is absent, so a reply without it
                            // lands in the catch instead of finishing with null.
                            callbackHelper.onFinish(new JSONObject(data).getString("invite_code"));
                        } catch (Exception e) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100011)
                                    .setClientMessage("createInviteCodeDataError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                        }
                    }

                    @Override
                    protected void onError(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }
                }, 1);
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
