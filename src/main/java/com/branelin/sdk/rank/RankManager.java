/*
 * Fetches one page of leaderboard data for a user from the SDK server through a single shared
 * instance. getQuestParam builds the request body, and getRankQuery sends it with the shared
 * headers through SDKRetrofitHelper's retrying enqueue. The outcome reaches the listener as the
 * response's data string on success, or as a BranelinSDKError. The error code shows where the
 * request failed: 100010 for a transport failure, 100009 for a non-successful HTTP status, and
 * 100008 for a successful HTTP response whose state is not a success.
 */
package com.branelin.sdk.rank;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RankQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RankManager {

    private RankManager() {

    }

    private static class Instance {
        private static RankManager instance = new RankManager();
    }


    public static RankManager getInstance() {
        return Instance.instance;
    }

    /**
     * Each put has its own try block, so if one key fails to be added the keys after it are still
     * added.
     */
    private JSONObject getQuestParam(String uid, int page,int size) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The timestamp is in whole seconds, cut down from milliseconds: 12,345,678 ms becomes
            // 12,345.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is passed to WebUtil.encryptSHA256 after all four keys are set, and that
        // call's return value is not used.
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject;
    }

    /**
     * 排行榜拉取数据
     */
    public void getRankQuery(String uid, int page, int size, final BranelinSDKCallback<String> rankResListener) {

        JSONObject rankParams = getQuestParam(uid, page, size);
        LogUtil.d("RankManager getRankQuery request param:" + rankParams);
        // The call sends the header map and the JSON text as the request. The number 3 is passed
        // to retryEnqueue as its last argument, and onRetryDelay asks for a 5000 ms wait before
        // each retry.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getOriginRetrofit()
                        .create(RankQueryRequest.class)
                        .rankQuery(HeaderManager.getInstance().getHeadersMap(), rankParams.toString()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public long onRetryDelay(int retryTime) {
                        return 5000;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryTime) {

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {

                        if (rankResListener != null) {
                            // A transport failure carries the Throwable as the error's exception
                            // and has no domain code.
                            rankResListener.failure(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain(
                                            "SDKErrorDomainSDKServer").build()
                            );
                        }

                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // The server's state decides success even when the HTTP status is
                            // successful. If the state is not a success, its code and message are
                            // copied into the error.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String data = response.body().getData();
                                LogUtil.d("RankManager getRankQuery result:" + data);
                                if (rankResListener != null) {
                                    rankResListener.success(data);
                                }
                            } else {
                                if (rankResListener != null) {
                                    rankResListener.failure(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain(
                                                    "SDKErrorDomainSDKServer").build()
                                    );
                                }
                            }
                        } else {
                            if (rankResListener != null) {
                                // A non-successful HTTP status becomes the error's domain code,
                                // for example 500.
                                rankResListener.failure(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain(
                                                "SDKErrorDomainSDKServer").build()
                                );
                            }
                        }
                    }
                }, 3);

    }

}
