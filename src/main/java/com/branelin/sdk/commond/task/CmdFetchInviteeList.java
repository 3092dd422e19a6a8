/*
 * After SDK init, posts a timestamped body, passed through WebUtil.encryptSHA256, to the origin
 * Retrofit's FetchInviteeListRequest with the shared headers. The reply data is read as a JSON
 * object, and each entry of its "invitees" array is copied into a list of strings that finishes
 * the task. Malformed data becomes error 100011 in the client domain, and server callback errors
 * are passed on unchanged.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FetchInviteeListRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the uids of the players who entered the current account's invite code.
 */
public class CmdFetchInviteeList extends SdkinitDependentSingleTask<BaseTaskStartInfo, List<String>> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, List<String>>.CallbackHelper callbackHelper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (Exception ignored) {
        }
        WebUtil.encryptSHA256(jsonObject);
        FetchInviteeListRequest request = SdkUrlManager.getOriginRetrofit().create(FetchInviteeListRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(request.fetchInviteeList(HeaderManager.getInstance().getHeadersMap(), jsonObject.toString()),
                new ServerDataCallback("fetchInviteeListNetworkError") {
                    @Override
                    protected void onData(String data) {
                        // The list is built before parsing, so a reply with no "invitees" key
                        // leaves it empty. optJSONArray then returns null, and the loop's null
                        // check stops the loop at once, so the task finishes with an empty list
                        // rather than an error.
                        List<String> invitees = new ArrayList<>();
                        try {
                            JSONArray array = new JSONObject(data).optJSONArray("invitees");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                // Any entry that getString cannot return throws into the catch, so
                                // one bad entry fails the whole list instead of being skipped.
                                invitees.add(array.getString(i));
                            }
                        } catch (Exception e) {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100011)
                                    .setClientMessage("fetchInviteeListDataError")
                                    .setException(e)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                            // Returning here keeps onFinish from also running after onError.
                            return;
                        }
                        // This call sits outside the try, so an exception thrown by the caller's
                        // finish handler is not turned into a data error.
                        callbackHelper.onFinish(invitees);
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
