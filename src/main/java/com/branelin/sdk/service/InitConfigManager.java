/*
 * Fetches the SDK's first online configuration from the config server and applies it locally.
 * getOnlineConfig builds a body from device, SDK, package and publish information plus a
 * timestamp, and posts it with the shared headers through the retrying Retrofit helper. On a
 * successful state it stores the server timestamp, feeds the data to OnlineParams and writes it to
 * a per-game file. The first HTTP-successful reply also decides whether the backup host is
 * preferred. Listener calls here run on the callback's own thread, with no switch to the main
 * thread.
 */
package com.branelin.sdk.service;

import android.content.Context;
import android.os.SystemClock;

import com.IPublic;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.FileUtils;
import com.branelin.core.BranelinSDKCoreInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.DeviceConfigManager;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.OnlineParamRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取初始化配置的管理类（首次请求初始化参数）
 */
public class InitConfigManager implements IPublic {

    private static final String TAG = "InitConfigManager";
    private static final InitConfigManager instance = new InitConfigManager();
    /**
     * True until the first HTTP-successful reply. It is cleared before the URL check, so only that
     * one reply can switch the helper to the backup host.
     */
    private boolean isFirstGetConfig = true;

    private InitConfigManager() {
    }

    public static InitConfigManager getInstance() {
        return instance;
    }

    /**
     * Returns null only for a null context. Any section whose put throws is printed and skipped,
     * so the body can go out with fewer sections.
     */
    private JSONObject getNetworkParam(Context context) {
        if (context == null) {
            return null;
        }

        JSONObject params = new JSONObject();
        DeviceConfigManager deviceConfigManager = DeviceConfigManager.getInstance();
        try {
            params.put("device_info", deviceConfigManager.getCommonDeviceInfoParamJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SubSDKConfigManager subSDKConfigManager = SubSDKConfigManager.getInstance();
        try {
            params.put("sdk_info", subSDKConfigManager.getSdkInfoParamJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameConfigManager gameConfigManager = GameConfigManager.getInstance();
        try {
            params.put("package_info", gameConfigManager.getPackageInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.put("pub_info", subSDKConfigManager.getPublishInfoJson(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unix time in seconds; for example, 98765 ms gives 98.
        try {
            params.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called last so it sees every section and the timestamp.
        WebUtil.encryptSHA256(params);
        return params;
    }

    //处理 online_param
    private void saveOnlineParamToFile(Context context, final String result) {
        String gameId = BranelinSDKCoreInternal.getInstance().getGameId(context);
        // The file name is the MD5 of the game id plus _online_param, with .json added, in the
        // app's private files directory, so each game id has its own file. Write errors are
        // ignored, so a failed save is silent.
        File onlineParamFile = new File(context.getFilesDir(), MD5Util.getMD5String(gameId + "_online_param") + ".json");
        try {
            FileUtils.writeString2File(onlineParamFile, result);
        } catch (IOException ignore) {
        }
    }

    public void getOnlineConfig(final Context context, final OnGetOnlineConfigListener listener) {
        JSONObject params = getNetworkParam(context);
        // A null body means there was no context: fail at once with client error 10022 instead of
        // sending a request.
        if (params == null) {
            if (listener != null) {
                BranelinSDKError sdkError = BranelinSDKError
                        .newBuilder(10022)
                        .setClientMessage("getNetworkParamError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build();
                listener.onGetConfigFailed(sdkError);
            }
            return;
        }

        OnlineParamRequest onlineParamRequest = SdkUrlManager.getConfigRetrofit().create(OnlineParamRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(onlineParamRequest.getOnlineParam( HeaderManager.getInstance().getHeadersMap() ,params.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // Full URL of the request that got this reply; it is checked against the CN
                    // backup address below.
                    String currentUrl = call.request().url().url().toString();
                    LogUtil.d(TAG, "请求成功，当前请求的url为:" + currentUrl);
                    if (isFirstGetConfig) {
                        isFirstGetConfig = false;
                        if (AppUtils.isCNBackupSDKUrl(currentUrl)) {
                            LogUtil.d(TAG, "设置备份域名优先");
                            SDKRetrofitHelper.getInstance().setUseBackUpHost(true);
                        }
                    }
                    // Server state failure despite HTTP success: reported as 100008 with the
                    // server's code and message.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String data = response.body().getData();
                        try {
                            // If data is not JSON, the timestamp, the OnlineParams parse and the
                            // file save are all skipped. The code below still records boot time
                            // and reports success with the raw data.
                            JSONObject onlineParam = new JSONObject(data);
                            if (onlineParam.has("timestamp")) {
                                BranelinSDKCoreInternal.getInstance().setTimestamp(onlineParam.optString("timestamp"));
                            }
                            // A parse failure inside OnlineParams is swallowed, so the data is
                            // still saved to file.
                            try {
                                OnlineParams.getInstance().parseJsonInfo(onlineParam);
                            } catch (JSONException ignore) {
                            }
                            saveOnlineParamToFile(context, data);
                        } catch (JSONException ignore) {
                        }
                        // Stores elapsedRealtime, the time since device boot, on every successful
                        // state, even when data did not parse.
                        BranelinSDKCoreInternal.getInstance().setDeviceBootToNowTime(SystemClock.elapsedRealtime());
                        if (listener != null) {
                            listener.onGetConfigSuccess(data);
                        }
                    } else {
                        if (listener != null) {
                            BranelinSDKError sdkError = BranelinSDKError
                                    .newBuilder(100008)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            listener.onGetConfigFailed(sdkError);
                        }
                    }
                } else {
                    // Non-2xx reply: 100009 with the HTTP status and the body's text when there is
                    // one.
                    if (listener != null) {
                        BranelinSDKError sdkError = BranelinSDKError
                                .newBuilder(100009)
                                .setClientMessage("onLineParamNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage((response.body() == null) ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        listener.onGetConfigFailed(sdkError);
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // No reply: logs the URL tried and reports 100010 with the Throwable.
                String currentUrl = call.request().url().toString();
                LogUtil.d(TAG, "请求失败，当前请求的url为:" + currentUrl);
                t.printStackTrace();
                if (listener != null) {
                    BranelinSDKError sdkError = BranelinSDKError
                            .newBuilder(100010)
                            .setClientMessage("onLineParamNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build();
                    listener.onGetConfigFailed(sdkError);
                }
            }

            @Override
            public long onRetryDelay(int times) {
                // Returns a fixed 5000 ms for every attempt; 3 is the count passed to retryEnqueue
                // with this callback.
                return 5000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {
            }
        }, 3);
    }

    /**
     * Both callbacks come on whichever thread the Retrofit helper delivers on, except the
     * null-context failure, which arrives synchronously inside getOnlineConfig.
     */
    public interface OnGetOnlineConfigListener {
        void onGetConfigSuccess(String result);

        void onGetConfigFailed(BranelinSDKError error);
    }

}
