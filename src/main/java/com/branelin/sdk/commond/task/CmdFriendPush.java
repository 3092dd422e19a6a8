/*
 * Sends a push message with a title and content to a list of user ids, and returns the server's
 * push id through a BranelinCoreCallback. friendPush builds the body with getRequestBodyString,
 * which runs a signing helper on the JSON before it is turned into a string. That same finished
 * string is passed to getHeaderSign for the header. Every outcome path checks callback for null,
 * so callers may pass none. Build errors use the client domain, server-state and HTTP errors use
 * the server domain, and transport errors use client code 100010.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.FriendPushRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdFriendPush {
    /**
     * Sends a push with a title and content to the given uids. The body is always built and checked;
     * failures are reported only when callback is non-null.
     */
    public void friendPush(List<String> uidList, String title, String content, BranelinCoreCallback<String> callback) {

        // Kept outside the try so it is in scope for the request below.
        String requestBody = null;
        try {
            requestBody = getRequestBodyString(uidList, title,content);
            // An empty body aborts before any request and is reported with the same client code as
            // a build exception.
            if (TextUtils.isEmpty(requestBody)) {
                if(null != callback){
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(100002)
                            .setDomainMessage("requestBody is null")
                            .build());
                }
                return;
            }
        } catch (Exception e) {
            // A null uidList ends here as 100002.
            if(null != callback){
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage(e.toString())
                        .build());
            }
            return;
        }

        FriendPushRequest request = SdkUrlManager.getOriginRetrofit().create(FriendPushRequest.class);
        // The header is computed from the same requestBody string that is posted, so the body has
        // to be complete before this call.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                request.friendPush(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // A successful state is reported as success even if the data cannot be
                            // read.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // Stays null when the data is not valid JSON, because the
                                // JSONException is swallowed; success is then called with null.
                                String pushId = null;
                                try{
                                    JSONObject jsonData = new JSONObject(response.body().getData());
                                    // optString returns an empty string rather than null when
                                    // "pushId" is absent. The caller may therefore see "" or null,
                                    // depending on which step failed.
                                    pushId = jsonData.optString("pushId");
                                }catch (JSONException e){

                                }
                                if(null!=callback) {
                                    callback.success(pushId);
                                }
                            } else {
                                if(null!=callback) {
                                    // On a server-state failure, the body's code and message are
                                    // passed on under the server domain.
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .build());
                                }
                            }
                        } else {
                            if(null!=callback) {
                                // On an HTTP failure, the status code becomes the domain code,
                                // with an empty message when no body exists.
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if(null!=callback) {
                            // On a transport failure, t.toString() carries the exception class and
                            // message into the domain message.
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                    .setDomainCode(100010)
                                    .setDomainMessage(t.toString())
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // Returns a constant 2000 regardless of the retry count.
                        return 2000;
                    }

                    // Empty, so nothing reaches callback between attempts.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTimes) {

                    }
                },
                3);
    }

    /**
     * Puts title, content and a "uids" array that keeps uidList's order and any duplicates;
     * ["a","a"] becomes "uids":["a","a"]. A null title or content is left out of the JSON, because
     * org.json's put removes the key for a null value. encryptMD5WithNetworkHeaderWithOutSign then
     * works on the object before toString, so anything it adds is part of the returned body.
     */
    public String getRequestBodyString(List<String> uidList, String title, String content) throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("title", title);
        jsonParams.put("content", content);

        JSONArray jsonArray = new JSONArray();
        for (String uid : uidList){
            jsonArray.put(uid);
        }
        jsonParams.put("uids", jsonArray);

        WebUtil.encryptMD5WithNetworkHeaderWithOutSign(jsonParams);
        return jsonParams.toString();
    }
}
