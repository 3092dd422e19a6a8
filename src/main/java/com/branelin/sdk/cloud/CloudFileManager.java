/*
 * Fetches and saves a per-uid game save through the SDK server. Each public method first builds a
 * JSON parameter object in one of the two getQuestParam overloads, holding uid and a timestamp in
 * seconds, plus version and content for a save, and passes it through WebUtil.encryptSHA256. It
 * then posts the object as a string, with the shared headers from HeaderManager, through
 * SDKRetrofitHelper.retryEnqueue with a retry argument of 3 and a fixed 5000 ms delay. Outcomes
 * are reported to the optional listener: the server's data string on success, or error 100010 (no
 * response), 100008 (server state not a success) or 100009 (HTTP error).
 */
package com.branelin.sdk.cloud;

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
import com.branelin.sdk.network.routers.CloudFileGetRequest;
import com.branelin.sdk.network.routers.CloudFileSaveRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileManager {

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    private static class Instance {
        private static CloudFileManager instance = new CloudFileManager();
    }

    public static CloudFileManager getInstance() {
        return CloudFileManager.Instance.instance;
    }

    /**
     * Private, so the holder is the only place an instance is made.
     */
    private CloudFileManager() {
    }

    /**
     * 获取文件请求的私有参数
     */
    private JSONObject getQuestParam(String uid) {
        // Parameters for a read request; the save overload below repeats these steps with two more
        // fields.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Integer division truncates milliseconds to whole seconds, e.g. 12345 ms becomes 12.
            data.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every field is set, so it covers the final contents; nothing it returns is
        // read, so the request carries only what ends up inside data.
        WebUtil.encryptSHA256(data);
        return data;
    }

    /**
     * 获取指定uid对应账号在当前游戏的存档数据
     *
     * @param uid 游戏内uid
     */
    public void getCloudFile(final String uid, final BranelinSDKCallback<String> listener) {
        // The JSON string built here is the whole request body; the listener is called at most
        // once, from one of the callbacks below, and may be null.
        JSONObject requestParam = getQuestParam(uid);

        // Logs the full parameter object, uid included, at debug level.
        LogUtil.d("CloudFileManager getCloudFile request param:" + requestParam);

        // The retry argument is 3 and onRetryDelay supplies the wait between attempts; onFailure
        // and onResponse report the outcome that reaches the listener.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getOriginRetrofit()
                        .create(CloudFileGetRequest.class)
                        .getFile(HeaderManager.getInstance().getHeadersMap(),
                                requestParam.toString()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // With a null listener every outcome is dropped without notice.
                        if(listener != null) {
                            listener.failure(BranelinSDKError.newBuilder(
                                    100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // A 2xx response is assumed to have a body, since getState is called
                            // on it directly; a server-side error state still falls through to
                            // 100008.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String rstString = response.body().getData();
                                LogUtil.d("CloudFileManager getCloudFile result:" + rstString);
                                if(listener != null)
                                    listener.success(rstString);
                            } else {
                                // 100008 carries the server's own state code and message, so
                                // callers can tell which server rule refused the request.
                                if(listener != null)
                                    listener.failure(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            // Retrofit leaves body() null for non-2xx responses, so the domain
                            // message here is normally empty and only the HTTP status code is
                            // informative.
                            if(listener != null)
                                listener.failure(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("onLineParamNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                        }
                    }

                    // Failed attempts between retries are not reported; the listener hears only
                    // the outcome that reaches onFailure or onResponse.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,
                                               int retryTimes) {

                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // Constant 5000 ms wait regardless of retryTimes, so there is no backoff
                        // between attempts.
                        return 5000;
                    }
                }, 3);
    }

    /**
     * 获取存档请求的私有参数
     */
    private JSONObject getQuestParam(String uid, int fileVersion, String fileData){
        // Builds the same uid and seconds timestamp as the read overload, plus fileVersion and the
        // raw fileData string, before the same encryptSHA256 pass.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.put("fileVersion", fileVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.put("fileData", fileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            data.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(data);
        return data;
    }

    /**
     * 保存指定uid对应账号在当前游戏的存档数据
     * @param uid        游戏内uid
     * @param fileVersion 版本号
     * @param fileData    存档内容
     */
    public void saveCloudFile(final String uid, final int fileVersion, String fileData,
                              final BranelinSDKCallback<String> listener) {
        // fileData travels inside the JSON string rather than as a separate part, so its size adds
        // directly to the request body.
        JSONObject requestParam = getQuestParam(uid, fileVersion, fileData);

        LogUtil.d("CloudFileManager saveCloudFile request param:" + requestParam);

        // Same retry setup as getCloudFile, except that the request goes through
        // CloudFileSaveRequest.saveFile.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getOriginRetrofit()
                        .create(CloudFileSaveRequest.class)
                        .saveFile(HeaderManager.getInstance().getHeadersMap(),
                                requestParam.toString()),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if(listener != null) {
                            listener.failure(BranelinSDKError.newBuilder(
                                    100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            // On success the listener receives whatever data string the server
                            // returns for the save.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                String rstString = response.body().getData();
                                LogUtil.d("CloudFileManager saveCloudFile result:" + rstString);
                                if(listener != null)
                                    listener.success(rstString);
                            } else {
                                if(listener != null)
                                    listener.failure(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("onLineParamNetworkError")
                                                    .setDomainCode(response.body().getState().getCode())
                                                    .setDomainMessage(response.body().getState().getMsg())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                            }
                        } else {
                            // Same mapping as the read path: HTTP status code as domain code, and
                            // usually an empty message.
                            if(listener != null)
                                listener.failure(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,
                                               int retryTimes) {

                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // Same fixed 5000 ms delay as getCloudFile.
                        return 5000;
                    }
                }, 3);
    }
}
