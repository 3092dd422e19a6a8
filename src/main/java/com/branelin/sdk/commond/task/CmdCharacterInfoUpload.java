/*
 * Uploads a game character's id, name and server details to the origin server as a signed JSON
 * body, and reports the result through the task's callback helper. onStart builds the body with
 * getRequestBody. If the body is blank, it reports 100002. Otherwise it enqueues a retrying
 * Retrofit call whose callback maps each outcome to onFinish or to a coded error. Unlike the
 * initialization-dependent tasks, this one starts directly from onStart.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.CharacterStartInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CharacterInfoUploadRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息上传
 */
@Deprecated
public class CmdCharacterInfoUpload extends SingleTask<CharacterStartInfo, String> {
    @Override
    protected void onStart(CharacterStartInfo startInfo, final BaseTask<CharacterStartInfo, String>.CallbackHelper callbackHelper) {
        // A null or blank body is reported as 100002, which happens only when getRequestBody hit a
        // JSONException.
        String character = getRequestBody(startInfo.getCharacterId(), startInfo.getCharacterName(), startInfo.getServerId(), startInfo.getServerName());
        if (StringUtil.isBlank(character)) {
            callbackHelper.onError(new BranelinSDKError.Builder(100002)
                    .setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("character info create fail").build());
        } else {
            /** 发送请求 */
            final CharacterInfoUploadRequest request = SdkUrlManager.getOriginRetrofit().create(CharacterInfoUploadRequest.class);
            // The current shared headers from HeaderManager go along with the body.
            Call<SDKServerResponse> call = request.upload(HeaderManager.getInstance().getHeadersMap(), character);
            // The value 1 is passed to retryEnqueue, and onRetryDelay asks for 2000 ms between
            // attempts.
            SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                @Override
                public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                    if (response.isSuccessful()) {
                        // When the server state is not a success, the error uses 100008, but its
                        // domain code is the HTTP status, not the server's state code, and its
                        // message is the body's toString.
                        if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                            // On success the caller receives the fixed text "upload success"
                            // instead of anything from the response.
                            callbackHelper.onFinish(new String("upload success"));
                        } else {
                            callbackHelper.onError(new BranelinSDKError.Builder(100008).setErrorDomain("SDKErrorDomainSDKServer")
                                    .setClientMessage("CmdCharacterInfoUploadNetworkError").setDomainCode(response.code())
                                    .setDomainMessage(response.body() != null ? response.body().toString() : "").build());
                        }
                    } else {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009).setErrorDomain("SDKErrorDomainSDKServer")
                                .setClientMessage("CmdCharacterInfoUploadNetworkError").setDomainCode(response.code())
                                .setDomainMessage(response.body() != null ? response.body().toString() : "").build());
                    }
                }

                // Retry failures along the way are ignored; only the final onFailure reaches the
                // caller.
                @Override
                public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                }

                @Override
                public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                    // A transport failure also uses 100008, so the client domain is what tells it
                    // apart from a server-state failure.
                    callbackHelper.onError(new BranelinSDKError.Builder(100008
                    ).setErrorDomain("SDKErrorDomainSDKClient").setClientMessage("CmdCharacterInfoUploadNetworkError"
                    ).setException(t).build());
                }

                @Override
                public long onRetryDelay(int retryCount) {
                    return 2000;
                }
            }, 1);
        }

    }

    @Override
    public String getTaskName() {
        return null;
    }

    /**
     * Nests the four values under "characterInfo", adds a seconds timestamp and signs the whole
     * object. A null argument leaves its key out, because org.json's put removes the mapping for a
     * null value.
     */
    private String getRequestBody(
            String characterId, String characterName, String serverId, String serverName) {
        String requestBody = null;
        try {
            JSONObject characterInfo = new JSONObject();
            characterInfo.put("characterId", characterId);
            characterInfo.put("characterName", characterName);
            characterInfo.put("serverId", serverId);
            characterInfo.put("serverName", serverName);

            JSONObject requestJson = new JSONObject();
            requestJson.put("characterInfo", characterInfo);
            requestJson.put("timestamp", System.currentTimeMillis() / 1000);
            // Signing happens on the outer object after the nested info and timestamp are in
            // place, so both are covered by whatever it writes into the object.
            WebUtil.encryptSHA256(requestJson);
            requestBody = requestJson.toString();
        } catch (JSONException e) {
            // The exception is only printed, and null is returned so that onStart reports 100002.
            e.printStackTrace();
        }
        return requestBody;
    }
}
