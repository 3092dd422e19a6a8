/*
 * Sends a tag string to the push server as {"tagName": tags} with the shared request headers, and
 * the retry helper resends it at a fixed 3 s interval. On the main thread the listener gets
 * onSuccess when the server state reports success. Otherwise it gets onFail with code 1003 and the
 * server message, the raw error body, the HTTP reason phrase or the exception message. Delivered
 * responses are logged, but transport failures are not.
 */
package com.ralradex.push.core.network.commond;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.internal.AdditionPushManager;
import com.ralradex.push.core.network.PushUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.routers.SetTagsRequest;
import com.valderia.core.utils.app.ThreadUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSetTags {


    public interface CmdSetTagsCallback {
        /**
         * 设置成功
         */
        void onSuccess();

        void onFail(JodoPushError pushError);
    }

    /**
     * The whole argument is sent as a single string value with no splitting here; for example,
     * "a,b" becomes {"tagName":"a,b"}.
     */
    private String buildTagsBody(String tags) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tagName", tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public void setTags(String tags, final CmdSetTagsCallback listener) {
        String tagName = buildTagsBody(tags);

        SDKRetrofitHelper sdkRetrofitHelper = SDKRetrofitHelper.getInstance();
        SetTagsRequest setTagsRequest = PushUrlManager.getPushRetrofit().create(SetTagsRequest.class);
        Call<SDKServerResponse> call = setTagsRequest.setTags(HeaderManager.getInstance().getHeadersMap(), tagName);
        // This callback returns 3000 ms for every retry, and the trailing 2 is passed through to
        // the helper unchanged.
        sdkRetrofitHelper.retryEnqueue(call,new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                return 3000L;
            }
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int retryCount) {
            }
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                // Posting to the main thread ensures the listener and the log line run there
                // whatever thread the network layer calls back on.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            SDKServerResponse serverResponse = response.body();
                            // A 2xx status alone does not mean success; the server's state
                            // decides, and a rejected state passes its message on under code 1003.
                            boolean isSucceed = SDKRetrofitHelper.isSucceedState(serverResponse.getState());
                            if (isSucceed) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail(new JodoPushError(1003,serverResponse.getState().getMsg()));
                                }
                            }
                        } else {
                            if (listener != null) {
                                // The error body is read only when there is a listener, so a null
                                // listener leaves it unread.
                                String errorMsg;
                                try {
                                    // The raw error body text is preferred; if reading it throws
                                    // IOException, the HTTP reason phrase is used instead.
                                    errorMsg = response.errorBody().string();
                                } catch (IOException ex) {
                                    errorMsg = response.message();
                                }
                                listener.onFail(new JodoPushError(1003,errorMsg));
                            }
                        }
                        // Logged after either branch, whether or not a listener exists.
                        JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG , "set tag result："+response.toString());
                    }
                });
            }
            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable e) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The message of a Throwable can be null, so the error text may be
                            // null.
                            listener.onFail(new JodoPushError(1003,e.getMessage()));
                        }
                    }
                });
            }
        }, 2);
    }
}
