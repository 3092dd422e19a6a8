/*
 * Requests the post-login configuration for one character and parses the reply into a
 * LoggedConfigBean. getLoggedConfig builds a JSON body from the character's id, server and level,
 * the current online time, and the stored total login count. It signs the body and sends it
 * through retryEnqueue with a retry delay of 2000 and a retry argument of 3. Every outcome becomes
 * a single success or failure call on the callback, and a null callback means the outcome is
 * dropped.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreCallback;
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
import com.branelin.sdk.network.routers.LoggedConfigRequest;

import org.json.JSONObject;

/**
 * Fetches the configuration shown after login for one character. This is not a task: results go
 * straight to the BranelinCoreCallback.
 */
public class CmdLoggedConfig {

    /**
     * 获取打开登录后配置信息
     */
    public void getLoggedConfig(final CharacterStartInfo info, final BranelinCoreCallback<LoggedConfigBean> callback) {
        // The body is always built. An exception or an empty body is
        // reported as error 100002, and no request is sent.
        String body = null;
        try {
            body = getRequestBodyString(info);
            if (TextUtils.isEmpty(body)) {
                if (callback != null) {
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage("requestBody is null").build());
                }
                return;
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100002).setDomainMessage(e.toString()).build());
            }
            return;
        }

        // The request headers are computed by getHeaderSign from the same body string that is
        // sent, so both must come from this one value.
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getOriginRetrofit().create(LoggedConfigRequest.class).getLoggedConfig(HeaderManager.getInstance().getHeaderSign(body), body),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // Server failures use the server domain: the server's own code and message
                        // when the state is not a success, and the HTTP status with the body text
                        // for a non-successful response. Transport failures arrive in onFailure as
                        // client-domain 100010.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                LogUtil.i("CmdLoggedConfig data:" + response.body().getData());
                                try {
                                    // parseInfo throws when a required key is missing, and that is
                                    // reported as 100011 rather than delivering a partly filled
                                    // bean.
                                    LoggedConfigBean bean = LoggedConfigBean.parseInfo(response.body().getData());
                                    if (callback != null) {
                                        callback.success(bean);
                                    }
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(100011).setDomainMessage("repose data is error").build());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).build());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer").setDomainCode(response.code()).setDomainMessage(response.body() == null ? "" : response.body().toString()).build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        if (callback != null) {
                            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient").setDomainCode(100010).setDomainMessage(t.toString()).build());
                        }
                    }

                    // Nothing is reported for a single retry failure; the callback hears only from
                    // onResponse or onFailure.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retry) {
                    }

                    @Override
                    public long onRetryDelay(int retry) {
                        return 2000;
                    }
                }, 3);
    }

    /**
     * The body has the shape {"characterInfo": {...}, "timestamp": seconds}. The "duration" field
     * comes from JMData.getOnlineTime, and "days" reads the stored "user_total_login_count", which
     * is 0 when never saved. WebUtil.encryptMD5WithNetworkHeader works on the object before it is
     * turned into a string, so its changes are part of the body.
     */
    private String getRequestBodyString(CharacterStartInfo characterStartInfo) throws Exception {
        JSONObject characterInfo = new JSONObject();
        characterInfo.put("character_id", characterStartInfo.getCharacterId());
        characterInfo.put("server_id", characterStartInfo.getServerId());
        characterInfo.put("level", characterStartInfo.getCharacterLevel());
        characterInfo.put("duration", JMData.getOnlineTime());
        characterInfo.put("days", PreferencesUtil.getInt(ApplicationContextHolder.get(), "user_total_login_count", 0));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("characterInfo", characterInfo);
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptMD5WithNetworkHeader(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Holds one post-login configuration entry. The constructor is private, so instances come only
     * from parseInfo, and the fields are exposed through getters with no setters.
     */
    public static class LoggedConfigBean {
        private String content;
        private String title;
        private String link;
        private boolean webview;
        private String btn_txt;
        private String imgLink;
        private String themeColor;
        private boolean floatMode;

        /**
         * The parameter order differs from the field order: link comes before btn_txt and webview,
         * and title is second to last. themeColor is not a parameter and is set after
         * construction.
         */
        private LoggedConfigBean(String content, String link, String btn_txt, boolean webview, String imgLink, String title, boolean floatMode) {
            this.content = content;
            this.link = link;
            this.webview = webview;
            this.btn_txt = btn_txt;
            this.imgLink = imgLink;
            this.title = title;
            this.floatMode = floatMode;
        }

        public static LoggedConfigBean parseInfo(String body) throws Exception {
            JSONObject jsonObject = new JSONObject(body);
            // getString throws if content, title, link, button, imgLink or webview is absent.
            // floatMode and themeColor use opt methods and fall back to false and an empty string.
            String content = jsonObject.getString("content");
            String title = jsonObject.getString("title");
            String link = jsonObject.getString("link");
            // The JSON key "button" is stored in the btn_txt field.
            String btn_txt = jsonObject.getString("button");
            String imgLink = jsonObject.getString("imgLink");
            // webview is read as a string and compared ignoring case, so "true" or "TRUE" give
            // true and any other text, such as "yes" or "1", gives false.
            boolean webviewLink = "true".equalsIgnoreCase(jsonObject.getString("webview"));
            boolean floatMode = jsonObject.optBoolean("floatMode");
            LoggedConfigBean loggedConfigBean = new LoggedConfigBean(content, link, btn_txt, webviewLink, imgLink, title, floatMode);
            loggedConfigBean.themeColor = jsonObject.optString("themeColor");
            return loggedConfigBean;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgLink() {
            return imgLink;
        }

        public String getLink() {
            return link;
        }

        public boolean isWebview() {
            return webview;
        }

        public String getBtn_txt() {
            return btn_txt;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public boolean isFloatMode() {
            return floatMode;
        }

        @Override
        public String toString() {
            return "LoggedConfigBean{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", link='" + link + '\'' +
                    ", webview=" + webview +
                    ", btn_txt='" + btn_txt + '\'' +
                    ", imgLink='" + imgLink + '\'' +
                    ", floatMode=" + floatMode +
                    '}';
        }
    }
}
