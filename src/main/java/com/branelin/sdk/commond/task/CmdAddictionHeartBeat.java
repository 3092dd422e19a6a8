/*
 * Each call builds a signed JSON body with the online time and a seconds timestamp and sends it to
 * the addiction host, with one retry after five seconds. The answer becomes a
 * BranelinSDKRealnameHeartBeat or an error, told apart by code: 100002 when the body cannot be
 * built, 100009 for a missing or failed server state, 100011 for unreadable data and 100010 for a
 * network failure.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.AddictionHeartBeatRequest;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import org.json.JSONObject;

/**
 * One anti-addiction heartbeat: reports the online time since the last beat and reads back the
 * account's totals and whether play is still allowed.
 */
public class CmdAddictionHeartBeat {

    public interface CmdAddictionHeartBeatListener {
        void onFail(BranelinSDKError error);

        void onSuccess(BranelinSDKRealnameHeartBeat heartBeat);
    }

    /**
     * @param onlineTime milliseconds played since the previous beat (0 only reads the state)
     */
    public void postOnlineTime(long onlineTime, final CmdAddictionHeartBeatListener listener) {
        String body;
        try {
            body = new JSONObject().put("onlineTime", onlineTime).put("timestamp", System.currentTimeMillis() / 1000).toString();
        } catch (Exception e) {
            // The listener is called without a null check, so callers must pass one.
            listener.onFail(BranelinSDKError.newBuilder(100002).setClientMessage(e.toString()).build());
            return;
        }
        // The header sign is made over the same body string that is sent; the trailing 1 allows
        // one retry.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getAddictionHost().create(AddictionHeartBeatRequest.class)
                .heartBeat(HeaderManager.getInstance().getHeaderSign(body), body), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                SDKServerResponse answer = response.body();
                if (answer == null || !SDKRetrofitHelper.isSucceedState(answer.getState())) {
                    listener.onFail(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("addictionHeartBeatError")
                            .setDomainCode(answer != null && answer.getState() != null ? answer.getState().getCode() : response.code())
                            .setDomainMessage(answer != null && answer.getState() != null ? answer.getState().getMsg() : "")
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                try {
                    JSONObject data = new JSONObject(answer.getData());
                    // getLong and getString throw when totalTime, totalTimeIdCard or status is
                    // missing, which lands in the 100011 branch. Any status other than
                    // ADDICTION_PREVENT, an empty one included, maps to NORMAL.
                    listener.onSuccess(new BranelinSDKRealnameHeartBeat(data.getLong("totalTime"), data.getLong("totalTimeIdCard"),
                            "ADDICTION_PREVENT".equals(data.getString("status"))
                                    ? BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT : BranelinSDKRealnameHeartBeat.Status.NORMAL));
                } catch (Exception e) {
                    listener.onFail(BranelinSDKError.newBuilder(100011).setClientMessage("addictionHeartBeat data error: " + e).build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // The throwable is attached to the error, so the network cause reaches the caller.
                listener.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("addictionHeartBeatNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

            }

            @Override
            public long onRetryDelay(int retryCount) {
                // The single retry waits 5 seconds.
                return 5 * 1000;
            }
        }, 1);
    }
}
