/*
 * A SingleTask that asks the server whether a banner should be shown for a character, and finishes
 * with that Boolean. onStart builds a signed JSON body from the CharacterStartInfo plus local
 * session data. It sends the body through the SDKRetrofitHelper retry helper with a header derived
 * from it, and reports the "show" flag through helper.onFinish. Failures go through
 * helper.onError: client-domain 100002 for body problems, server-domain errors for bad state, HTTP
 * failures or unreadable data, and client-domain 100010 for transport failures.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetBannerRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONObject;

public class CmdGetBanner extends SingleTask<CharacterStartInfo, Boolean> {
    /**
     * Nests character id, server id and level under "characterInfo", together with "duration" from
     * JMData.getOnlineTime and "days" from a stored preference. "cpScene" and the timestamp sit at
     * the top level. encryptMD5WithNetworkHeader is applied to the object before toString, so its
     * additions appear in the body.
     */
    private String getRequestBodyString(CharacterStartInfo characterStartInfo) throws Exception {

        JSONObject jsonInfo=new JSONObject();
        JSONObject jsonParams=new JSONObject();
        jsonInfo.put("character_id", characterStartInfo.getCharacterId());
        jsonInfo.put("server_id", characterStartInfo.getServerId());
        jsonInfo.put("level", characterStartInfo.getCharacterLevel());

        jsonInfo.put("duration", JMData.getOnlineTime());
        // When the key was never written, the default of 0 is sent as days.
        jsonInfo.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count",0));

        jsonParams.put("characterInfo", jsonInfo);
        jsonParams.put("cpScene", characterStartInfo.getCpScene());
        // The timestamp is in seconds, not milliseconds: 12345678 ms becomes 12345.
        jsonParams.put("timestamp", System.currentTimeMillis()/1000);

        WebUtil.encryptMD5WithNetworkHeader(jsonParams);
        return jsonParams.toString();
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(CharacterStartInfo startInfo, final BaseTask<CharacterStartInfo, Boolean>.CallbackHelper helper) {
        String requestBody = null;
        try {
            requestBody = getRequestBodyString(startInfo);
            // An empty body is rejected with the same code as a build error, and onStart returns
            // so no request is made.
            if (TextUtils.isEmpty(requestBody)) {
                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage("requestBody is null")
                        .build());

                return;
            }
        } catch (Exception e) {
            helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                    .setDomainCode(100002)
                    .setDomainMessage(e.toString())
                    .build());

            return;
        }

        GetBannerRequest request = SdkUrlManager.getOriginRetrofit().create(GetBannerRequest.class);
        // The signed header is computed from the same requestBody that is posted, so the body has
        // to be complete before this call.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                request.getBanner(HeaderManager.getInstance().getHeaderSign(requestBody), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                // Logs the raw data string on every successful state, before it is
                                // parsed.
                                LogUtil.i("GetBannerRequest data:"+response.body().getData());
                                try {
                                    JSONObject jsonData = new JSONObject(response.body().getData());
                                    // getBoolean throws if "show" is missing or is not
                                    // boolean-like. That becomes server error 100011 rather than a
                                    // false result, and an exception from onFinish lands in the
                                    // same catch.
                                    boolean showBanner=jsonData.getBoolean("show");
                                    helper.onFinish(showBanner);
                                } catch (Exception e) {
                                    helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(100011)
                                            .setDomainMessage("repose data is error")
                                            .build());
                                }
                            } else {
                                // On a server-state failure, the body's own code and message are
                                // passed on.
                                helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .build());
                            }
                        } else {
                            // On an HTTP failure, the status code is the domain code, and the
                            // message is empty when there is no body.
                            helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                    .build());
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        helper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                .setDomainCode(100010)
                                .setDomainMessage(t.toString())
                                .build());
                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // The same 2000 is returned for every retry count.
                        return 2000;
                    }

                    // Nothing is reported from here; helper only hears from onResponse or
                    // onFailure.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,
                                               int retryTimes) {

                    }
                },3);
    }
}
