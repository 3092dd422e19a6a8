/*
 * Registers a pass-through push platform with the push server. It posts a JSON body holding
 * platform and regId with the shared request headers, and the retry helper resends it at a fixed
 * delay. It then reports either the server's deviceId or a 1001 error to the listener. Every
 * outcome is delivered on the main thread, and with a null listener the result is silently
 * dropped.
 */
package com.ralradex.push.core.network.commond;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.network.PushUrlManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.routers.PassThroughInitRequest;
import com.valderia.core.utils.app.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdPassThroughInit {


    /**
     * Exactly one of the two methods is called for each finished request, always on the main
     * thread.
     */
    public interface CmdPassThroughInitListener {
        /**
         * 设置成功
         */
        void onSucceed(String deviceId);
        void onFail(JodoPushError error);
    }

    /**
     * For example, type "self" and regId "abc" give {"platform":"self","regId":"abc"}; a
     * JSONException is only printed, so the string of whatever was put so far is still sent.
     */
    private String buildPassThroughBody(String type, String regId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", type);
            jsonObject.put("regId", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void init(String type, String regId, final CmdPassThroughInitListener callback) {
        String body = buildPassThroughBody(type,regId);
        SDKRetrofitHelper sdkRetrofitHelper = SDKRetrofitHelper.getInstance();
        PassThroughInitRequest request = PushUrlManager.getPushRetrofit().create(PassThroughInitRequest.class);
        Call<SDKServerResponse> call = request.passThroughInit(HeaderManager.getInstance().getHeadersMap(), body);
        // The helper drives the retries; this callback fixes each delay at 3000 ms whatever the
        // retryCount, and the final argument 2 is passed through to retryEnqueue.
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
                // Posting to the main thread ensures listeners run there no matter which thread
                // the network layer calls back on.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            SDKServerResponse serverResponse = response.body();
                            // A 2xx status alone does not count as success; the server's state
                            // object decides, and its message becomes the error text when it
                            // rejects the request.
                            boolean isSucceed = SDKRetrofitHelper.isSucceedState(serverResponse.getState());
                            if (isSucceed) {
                                try {
                                    // The data field is itself a JSON string; for example,
                                    // {"deviceId":"d1"} yields onSucceed("d1"), while malformed
                                    // data or a missing deviceId throws and is reported as 1001
                                    // with the exception text.
                                    JSONObject jsonObject = new JSONObject(serverResponse.getData());
                                    String deviceId = jsonObject.getString("deviceId");
                                    if (callback != null) {
                                        callback.onSucceed(deviceId);
                                    }
                                } catch (JSONException e) {
                                    if (callback != null) {
                                        callback.onFail(new JodoPushError(1001,e.toString()));
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(new JodoPushError(1001,serverResponse.getState().getMsg()));
                                }
                            }
                        } else {
                            if (callback != null) {
                                // For a non-2xx reply the HTTP reason phrase is passed on, still
                                // under code 1001 rather than the HTTP status.
                                callback.onFail(new JodoPushError(1001,response.message()));
                            }
                        }
                    }
                });
            }
            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable e) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The message of a Throwable can be null, so the error text may be
                            // null here.
                            callback.onFail(new JodoPushError(1001,e.getMessage()));
                        }
                    }
                });
            }
        }, 2);

    }

}
