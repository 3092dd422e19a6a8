/*
 * Builds a JSON description of the current character and asks the server for a web login link. The
 * result is delivered through the task's CallbackHelper as a parsed GetWebLoginLinkFinishMessage
 * or a BranelinCoreError. onStart first builds the body with getRequestBodyString and stops with
 * code 100002 if that throws or yields an empty string. It then enqueues a retrying request whose
 * header is derived from that same body string. The response callback separates transport failure,
 * non-2xx status, a non-succeed server state and unparseable data, and gives each its own error.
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
import com.branelin.sdk.commond.Info.GetWebLoginLinkFinishMessage;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetWebLoginLinkRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONObject;

/**
 * 功能：获取网页登录链接
 */
public class CmdGetWebLoginLink extends SingleTask<CharacterStartInfo, GetWebLoginLinkFinishMessage> {


    /**
     * Empty constructor; all per-request input arrives through the CharacterStartInfo passed to
     * onStart.
     */
    public CmdGetWebLoginLink() {

    }


    /**
     * Json化请求体
     *
     * @return {@link String} 请求体
     */
    private String getRequestBodyString(CharacterStartInfo characterStartInfo) throws Exception {

            // Body shape is {"characterInfo":{character_id, server_id, level, duration, days},
            // "cpScene", "timestamp"}. characterStartInfo must be non-null, and any exception from
            // the getters or the JSON calls propagates to onStart.
            JSONObject jso = new JSONObject();
            JSONObject characterInfo = new JSONObject();
            characterInfo.put("character_id", characterStartInfo.getCharacterId());
            characterInfo.put("server_id", characterStartInfo.getServerId());
            characterInfo.put("level", characterStartInfo.getCharacterLevel());
            // duration is the online time reported by JMData, not a value from characterStartInfo.
            characterInfo.put("duration",JMData.getOnlineTime());
            // days is read from preferences under user_total_login_count and is 0 when that key
            // has never been written.
            characterInfo.put("days",PreferencesUtil.getInt(ApplicationContextHolder.get(),"user_total_login_count",0));
            jso.put("characterInfo",characterInfo);
            jso.put("cpScene",characterStartInfo.getCpScene());
            // Whole seconds: integer division drops the milliseconds, so 12345678 ms becomes
            // 12345.
            jso.put("timestamp",System.currentTimeMillis() / 1000);
            // Called last so it receives the complete object; a field put after this call would
            // not be seen by it.
            WebUtil.encryptMD5WithNetworkHeader(jso);
            return jso.toString();

    }


    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onStart(CharacterStartInfo characterStartInfo,
            final BaseTask<CharacterStartInfo, GetWebLoginLinkFinishMessage>.CallbackHelper callbackHelper) {

        // Declared outside the try so the request below can still use it once the checks pass.
        String requestBodyString = null;
        try {
            requestBodyString = getRequestBodyString(characterStartInfo);
            if (TextUtils.isEmpty(requestBodyString)) {
                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(100002)
                        .setDomainMessage("requestBody is null")
                        .build());
                return;
            }
        } catch (Exception e) {
            // Uses the same code 100002 as the empty-body case, with the exception text as the
            // message.
            callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                    .setDomainCode(100002)
                    .setDomainMessage(e.toString())
                    .build());
            return;
        }
        SDKRetrofitHelper.getInstance()
                .retryEnqueue(
                        SdkUrlManager.getOriginRetrofit()
                                .create(GetWebLoginLinkRequest.class)
                                .getWebLoginLink(
                                        HeaderManager.getInstance().getHeaderSign(requestBodyString),
                                requestBodyString
                                ),
                        new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                            @Override
                            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                                // Transport failures are reported in the client domain as 100010,
                                // unlike the server-domain errors used when a response arrives.
                                callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                                        .setDomainCode(100010)
                                        .setDomainMessage(t.toString())
                                        .build());
                            }

                            @Override
                            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                                if (response.isSuccessful()) {
                                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {

                                        LogUtil.i("CmdGetWebLoginLink data:" + response.body().getData());
                                        try {
                                            // Parsing can throw on malformed data; that case
                                            // becomes server-domain error 100011 instead of
                                            // reaching onFinish.
                                            GetWebLoginLinkFinishMessage getWebLoginLinkFinishMessage = GetWebLoginLinkFinishMessage.parseInfo(response.body().getData());
                                            callbackHelper.onFinish(getWebLoginLinkFinishMessage);
                                        } catch (Exception e) {
                                            callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                    .setDomainCode(100011)
                                                    .setDomainMessage("repose data is error")
                                                    .build());
                                        }
                                    } else {
                                        //服务器问题
                                        callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .build());
                                    }
                                } else {
                                    // For a non-2xx status, the HTTP code becomes the domain code,
                                    // and the body text becomes the message when a body is
                                    // present.
                                    callbackHelper.onError(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(response.code())
                                            .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                            .build());
                                }

                            }

                            @Override
                            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                            }

                            @Override
                            public long onRetryDelay(int retryCount) {
                                // Returns the same 2000 for every retry count; retryEnqueue
                                // receives it together with the value 3.
                                return 2000;
                            }
                        },3);

    }


}
