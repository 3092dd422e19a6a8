/*
 * Performs the push SDK's init handshake with the server and turns the returned data into an
 * SdkInitInfo. The request body carries the app package name, open device id, cgi, platform,
 * regId, a fixed SDK version, a pass-through flag and the device brand. Retries use a fixed 3 s
 * delay. Results reach the listener on the main thread: 1006 when the server state rejects, the
 * HTTP status for non-2xx replies, and 1000 for parse or network failures.
 */
package com.ralradex.push.core.network.commond;

import android.content.Context;
import android.os.Build;

import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.internal.AdditionPushManager;
import com.ralradex.push.core.network.PushUrlManager;
import com.ralradex.push.core.network.commond.info.SdkInitInfo;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.routers.SdkInitRequest;
import com.valderia.core.utils.app.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdSdkInit {

    public interface CmdSdkInitListener {

        /**
         * 设置成功
         */
        void onSucceed(SdkInitInfo initInfo);

        void onFail(JodoPushError error);
    }

    /**
     * Produces a flat JSON object of strings; sdkVersion is hard-coded as "1.0.9", so it must be
     * updated here by hand when the SDK version changes.
     */
    private String buildSdkInitBody(String pn, String openDeviceId, String cgi, String platform, String regId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openDeviceId", openDeviceId);
            jsonObject.put("pn", pn);
            jsonObject.put("cgi", cgi);
            jsonObject.put("platform", platform);
            jsonObject.put("regId", regId);
            jsonObject.put("sdkVersion", "1.0.9");
            // Pass-through is reported as "Y" only if a provider is already registered under
            // "self" when the body is built, so that registration must come before init for the
            // server to see it.
            boolean hasPassThrough = AdditionPushManager.getInstance().getPlatformProvider("self") != null;
            jsonObject.put("enablePassThrough", hasPassThrough ? "Y" : "N");
            jsonObject.put("brand",Build.BRAND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void init(Context context, final String openDeviceId, final String cgi, final String platform, final String regId, final CmdSdkInitListener callback) {
        // The package name comes from the given Context, so context must be non-null.
        String pn = context.getPackageName();
        String body = buildSdkInitBody(pn,openDeviceId,cgi,platform,regId);
        SDKRetrofitHelper sdkRetrofitHelper = SDKRetrofitHelper.getInstance();
        SdkInitRequest request = PushUrlManager.getPushRetrofit().create(SdkInitRequest.class);
        Call<SDKServerResponse> call = request.sdkInit(HeaderManager.getInstance().getHeadersMap(), body);
        sdkRetrofitHelper.retryEnqueue(call,new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // Every retry waits the same 3000 ms; the trailing 2 is handed to retryEnqueue
                // unchanged.
                return 3000L;
            }
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int retryCount) {
            }
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The only checked exception here comes from parsing SdkInitInfo, so
                        // malformed data is reported as 1000 instead of being treated as a
                        // success.
                        try {
                            if (response.isSuccessful()) {
                                SDKServerResponse serverResponse = response.body();
                                boolean isSucceed = SDKRetrofitHelper.isSucceedState(serverResponse.getState());
                                if (isSucceed) {
                                    SdkInitInfo initInfo = new SdkInitInfo(serverResponse.getData());
                                    if (callback != null) {
                                        callback.onSucceed(initInfo);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(new JodoPushError(1006,serverResponse.getState().getMsg()));
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    // Unlike the other commands, a non-2xx reply uses the HTTP
                                    // status itself as the error code; for example, a 503 reply
                                    // gives code 503 with its reason phrase.
                                    callback.onFail(new JodoPushError(response.code(),response.message()));
                                }
                            }
                            // Runs after either branch, so every response that avoided a parse
                            // exception is logged, whether it succeeded or not.
                            JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG , "sdk init result："+response.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The parse-failure path logs the exception instead, so each response
                            // produces one log line.
                            JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG , "sdk init fail："+e);
                            if (callback != null) {
                                callback.onFail(new JodoPushError(1000,e.getMessage()));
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
                            // Network failures share code 1000 with parse failures, so only the
                            // message tells them apart.
                            callback.onFail(new JodoPushError(1000,e.getMessage()));
                        }
                    }
                });
            }
        }, 2);
    }

}
