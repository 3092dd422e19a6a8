/*
 * Opens a Douyin user's home page through the Douyin open API with two chained asynchronous
 * requests. getClientToken posts client credentials and extracts an access token. getUserPage's
 * success handler sends that token in an access-token header to a profile request, whose response
 * holds a schema URI that is launched from the application context. Each stage turns HTTP
 * failures, error payloads and JSON errors into server-domain BranelinCoreError values for the
 * caller's callback. A token failure is forwarded unchanged and ends the chain before the profile
 * request.
 */
package com.branelin.sdk.social.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinManager {

    /**
     * Base URL for both requests built in this class.
     */
    public final static String DOUYIN_HOST = "https://open.douyin.com";

    public final static String DOUYIN_HOST_SAND = "https://open-sandbox.douyin.com";

    /**
     * Entry point. The callback receives an empty string once the home-page intent has started, or
     * the first error from either request.
     */
    public static void jumpPreSonalHome (Activity activity, BranelinCoreCallback<String> callback) {
        getUserPage(callback);
    }

    /**
     * 获取clientToken
     */
    private static void getClientToken (BranelinCoreCallback<String> callback) {

        // The JSON content type is set by hand because the body is handed to the request interface
        // as a ready-made string.
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");

        JSONObject json = new JSONObject();
        try {
            json.put("client_key", "");
            json.put("client_secret", "");
            // Client-credential grant, so the token identifies the app alone and needs no user
            // authorization step.
            json.put("grant_type", "client_credential");
        } catch (JSONException ignored) {}

        String body = json.toString();

        Call<SDKServerResponse> call = CoreUrlManager
                .getRetrofitFromUrl(DOUYIN_HOST)
                .create(ClientTokenRequest.class).getClientToken(headers, body);

        // The helper drives retries; its final argument is passed through as 0. onRetryDelay
        // returning 0 makes any retry fire immediately.
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse> () {

            @Override
            public long onRetryDelay(int retryCount) {
                return 0;
            }

            // Left empty, so the caller hears only from onFailure or onResponse.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int totalRetriedCount) {
            }


            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                            .setDomainCode(-1)
                            .setDomainMessage(t.toString())
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // A 2xx status still needs its payload checked, because the API reports errors
                // inside the body too.
                if (response.isSuccessful()) {
                    try {
                        // getOriginData supplies the raw response text, which is parsed here as a
                        // JSON object.
                        JSONObject resp = new JSONObject(response.body().getOriginData());

                        // Both "message" and "data" are read before branching, so a body missing
                        // either one fails through the JSONException path with code -1.
                        String message = resp.getString("message");
                        JSONObject data = resp.getJSONObject("data");

                        // Only the exact message "success" yields access_token. Otherwise data's
                        // error_code and description become the error, e.g. error_code 2 gives
                        // domain code 2.
                        if ("success".equals(message)) {
                            String token = data.getString("access_token");

                            if (callback != null) {
                                callback.success(token);
                            }
                        } else {
                            int code = data.getInt("error_code");
                            String errorMsg = data.getString("description");

                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(code)
                                        .setDomainMessage(errorMsg)
                                        .build());
                            }
                        }

                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(-1)
                                    .setDomainMessage(e.toString())
                                    .build());
                        }
                    }
                } else {
                    // The HTTP status becomes the domain code, e.g. 401 gives code 401. The
                    // message is the error body text, or empty when the body is absent or cannot
                    // be read.
                    int code = response.code();
                    String errMsg = "";
                    try {
                        if (response.errorBody() != null) {
                            errMsg = response.errorBody().string();
                        }
                    } catch (IOException ignored) {}

                    if (callback != null) {
                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                .setDomainCode(code)
                                .setDomainMessage(errMsg)
                                .build());
                    }
                }

            }
        }, 0);
    }

    /**
     * Runs only after a token arrives; the profile request is built inside the token callback.
     */
    private static void getUserPage (BranelinCoreCallback<String> callback) {

        getClientToken(new BranelinCoreCallback<String>() {
            @Override
            public void success(String data) {

                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json");
                // The token from the first stage authorizes this second request.
                headers.put("access-token", data);

                JSONObject json = new JSONObject();
                try {
                    json.put("open_id", "");
                } catch (JSONException ignored) {}

                String body = json.toString();

                Call<SDKServerResponse> call = CoreUrlManager
                        .getRetrofitFromUrl(DOUYIN_HOST)
                        .create(GetUserProfileRequest.class).getClientToken(headers, body);

                SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse> () {

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 0;
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int totalRetriedCount) {

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                    .setDomainCode(-1)
                                    .setDomainMessage(t.toString())
                                    .build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().getOriginData());

                                // err_no 0 marks success. Any other value is reported with
                                // err_msg, so a missing err_msg throws and becomes a code -1 error
                                // instead.
                                int code = jsonObject.getInt("err_no");

                                if (code == 0) {
                                    JSONObject userPage = jsonObject.getJSONObject("data");
                                    // The schema is a URI that the Douyin app resolves to the
                                    // user's home page.
                                    String schema = userPage.getString("schema");
                                    // 通过 schema 打开抖音用户主页
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
                                        // Starting from the application context, which is not an
                                        // Activity, requires FLAG_ACTIVITY_NEW_TASK; Android
                                        // rejects the launch without it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ApplicationContextHolder.get().startActivity(intent);

                                        if (callback != null) {
                                            callback.success("");
                                        }

                                    } catch (Exception e) {
                                        // Reaching here usually means no installed app handles the
                                        // schema URI, and it is reported as a server-domain error
                                        // with code -1.
                                        e.printStackTrace();

                                        if (callback != null) {
                                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                    .setDomainCode(-1)
                                                    .setDomainMessage(e.toString())
                                                    .build());
                                        }
                                    }
                                } else {
                                    String errorMsg = jsonObject.getString("err_msg");

                                    if (callback != null) {
                                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                                .setDomainCode(code)
                                                .setDomainMessage(errorMsg)
                                                .build());
                                    }
                                }

                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                            .setDomainCode(-1)
                                            .setDomainMessage(e.toString())
                                            .build());
                                }
                            }
                        } else {
                            // Same non-2xx handling as the token stage: HTTP status as the code
                            // and error body text as the message.
                            int code = response.code();
                            String errMsg = "";
                            try {
                                if (response.errorBody() != null) {
                                    errMsg = response.errorBody().string();
                                }
                            } catch (IOException ignored) {}

                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                                        .setDomainCode(code)
                                        .setDomainMessage(errMsg)
                                        .build());
                            }
                        }
                    }
                }, 0);

            }

            @Override
            public void failure(BranelinCoreError error) {
                // The token stage's error reaches the caller unchanged, and no profile request is
                // sent.
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }


}
