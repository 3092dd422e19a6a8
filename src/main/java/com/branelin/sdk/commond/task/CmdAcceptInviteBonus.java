/*
 * Sends a signed request to claim an invite bonus and reports the outcome through
 * AcceptInviteBonusCallback. accept builds the JSON body with getRequestBodyString: the invite id,
 * pkey, the current Unix time in seconds, and then a signature set by WebUtil.encryptSHA256. It
 * posts that body with the shared HeaderManager headers through the origin Retrofit instance and
 * enqueues it with a retry count of 3 and a 2000 ms delay. Failing to build the body gives error
 * 105005 in the client domain. A server refusal gives 100008 and a transport failure gives 100010,
 * both in the server domain.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.AcceptInviteBonusRequest;

import org.json.JSONObject;

/**
 * 领取邀请奖励
 */

public class CmdAcceptInviteBonus {

    /**
     * Receives the result of accept. The error passed to onFail tells the cases apart by code and
     * domain: 105005 means the body could not be built, 100008 means the server answered with a
     * failure, and 100010 means the call itself failed.
     */
    public interface AcceptInviteBonusCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    private String getRequestBodyString(String inviteId, String pkey) throws Exception {

        JSONObject params = new JSONObject();
        params.put("inviteId", inviteId);
        params.put("pkey", pkey);
        // Converts to whole seconds by integer division, so 1234567 ms becomes 1234.
        long unixNow = System.currentTimeMillis() / 1000;
        params.put("timestamp", unixNow);

        // Runs on the finished params object, so inviteId, pkey and timestamp are all in place
        // before the signature is set.
        WebUtil.encryptSHA256(params); //设置签名

        return params.toString();
    }


    public void accept(String inviteId, String pkey, final AcceptInviteBonusCallback callback) {
        String requestBody;
        try {
            requestBody = getRequestBodyString(inviteId, pkey);
            // An empty body is reported the same way as a build exception, under code 105005, and
            // no request is sent.
            if (TextUtils.isEmpty(requestBody)) {
                callback.onFail(BranelinSDKError.newBuilder(105005)
                        .setClientMessage("acceptInviteBonusParamsNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }

        } catch (Exception e) {
            callback.onFail(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("acceptInviteBonusParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        // Uses the HeaderManager singleton's headers, which CmdAppinit initialises with the game
        // id and, for a restored login, the session headers.
        Call<SDKServerResponse> apiCall = SdkUrlManager.getOriginRetrofit().create(AcceptInviteBonusRequest.class)
                .accept(HeaderManager.getInstance().getHeadersMap(), requestBody);

        // Passes the callback and the retry count 3 to retryEnqueue, and onRetryDelay below
        // supplies the wait between attempts.
        SDKRetrofitHelper.getInstance().retryEnqueue(apiCall, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // HTTP success alone is not enough: the body's state must also pass
                // isSucceedState, or the server's own code and message are forwarded under 100008.
                // For a non-2xx response without a body, the HTTP status code becomes the domain
                // code.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("acceptInviteBonusNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                } else if (response.body() == null) {
                    // error responses usually carry no parsed body
                    callback.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage("acceptInviteBonusNetworkError")
                            .setDomainCode(response.code())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                } else {
                    // This branch covers a non-2xx response that still parsed a body, and it
                    // forwards the state code and message exactly as in the refused case above.
                    callback.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage("acceptInviteBonusNetworkError")
                            .setDomainCode(response.body().getState().getCode())
                            .setDomainMessage(response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // The throwable is attached as the exception so the caller can inspect the cause,
                // and code 100010 separates this case from server refusals.
                callback.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("acceptInviteBonusNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The wait is fixed at 2000 ms whatever retryCount is, so three retries add about
                // six seconds of waiting.
                return 2000;
            }
        }, 3);
    }
}
