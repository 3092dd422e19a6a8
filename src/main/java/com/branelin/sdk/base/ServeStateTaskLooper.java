/*
 * Each tick builds a JSON body with a seconds timestamp, signs it and sends it with one retry. If
 * the answer succeeds and its data has stop true, a ServeInfo is built and innerLoop is not
 * called. Every other outcome calls innerLoop so the loop goes on: a body that cannot be built, a
 * null body, a failed state, unparsable data, stop false or missing, or a network failure.
 */
package com.branelin.sdk.base;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server every interval whether the service is stopped ({sdk}/api/request, method
 * "serveState"). When it is, the listener gets the stop notice once and the loop ends.
 */
public class ServeStateTaskLooper extends BaseTaskLooper {
    private static final String TAG = "ServeStateTaskLooper";

    /**
     * May be null; a stop is then still detected and the loop still ends, but no one is told.
     */
    private ServeStateListener listener;

    public ServeStateTaskLooper(int intervalseconds) {
        super(intervalseconds);
    }

    public void setListener(ServeStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loopTask() {
        String body;
        try {
            // Milliseconds are divided by 1000 into whole seconds, e.g. 12345678 ms becomes 12345.
            body = new JSONObject().put("method", "serveState").put("timestamp", System.currentTimeMillis() / 1000).toString();
        } catch (JSONException e) {
            innerLoop();
            return;
        }
        // The header sign is computed over the exact body string that is sent, so the two must
        // stay the same string.
        Call<SDKServerResponse> call = SdkUrlManager.getOriginRetrofit().create(APIRequest.class)
                .request(HeaderManager.getInstance().getHeaderSign(body), body);
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                ServeInfo info = null;
                // A null body, as can come with an HTTP error, leaves info null, so the loop goes
                // on.
                if (response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    try {
                        JSONObject data = new JSONObject(response.body().getData());
                        // optBoolean reads a missing key as false, and optString gives an empty
                        // string for a missing field, so a ServeInfo built here never holds null.
                        if (data.optBoolean("stop")) {
                            info = new ServeInfo(data.optString("title"), data.optString("content"), data.optString("url"));
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "serve state data error:" + e);
                    }
                }
                if (info != null) {
                    if (listener != null) {
                        listener.serverStop(info);
                    }
                } else {
                    innerLoop();
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                innerLoop();
            }

            @Override
            public long onRetryDelay(int times) {
                // The last argument to retryEnqueue allows one retry, made 2000 ms after the first
                // failure.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {
            }
        }, 1);
    }

    public interface ServeStateListener {
        void serverStop(ServeInfo info);
    }

    /**
     * The stop notice: title, text and an optional link.
     */
    public static class ServeInfo {
        private final String title;
        private final String content;
        private final String url;

        public ServeInfo(String title, String content, String url) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
