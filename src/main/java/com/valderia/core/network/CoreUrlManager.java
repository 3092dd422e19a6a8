/*
 * Holds the endpoints for client log upload and attribution, and turns a base URL into a Retrofit
 * instance backed by one shared OkHttpClient. The three static fields start with built-in values.
 * The static initializer, and later reSetHost, replace each one with the matching SDKConfigManager
 * entry when that entry is non-blank, and the setters overwrite them directly. The getters read
 * the fields at call time, so a host change affects only URLs and Retrofit instances built
 * afterwards.
 */
package com.valderia.core.network;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.okhttp3.HttpLoggerInterceptor;
import com.valderia.core.network.okhttp3.OkHttpClient;
import com.valderia.core.network.retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.concurrent.TimeUnit;

public class CoreUrlManager {

    /**
     * Flow name appended as the last path segment of the log post URL; config key analyze_flow can
     * replace it.
     */
    private static String analyzeFlow = "light_client_log";

    /**
     * Base URL for log upload and server-time requests; config key analyze_host can replace it.
     */
    private static String analyzeHost = "https://client-log.example";

    /**
     * Base URL for the attribution Retrofit; config key attribute_host can replace it.
     */
    private static String attReleaseHost = "https://attribution.example";

    /**
     * Passes every request and response line to LogUtil.d, headers and body included, because the
     * level is BODY.
     */
    private static final HttpLoggerInterceptor httpLoggerInterceptor = new HttpLoggerInterceptor(
            new HttpLoggerInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.d(message);
                }
            }).setLevel(HttpLoggerInterceptor.Level.BODY);

    /**
     * Every Retrofit this class builds uses this one client, so all of them share its connection
     * pool, the 15-second connect, read and write limits and the logging interceptor.
     * retryOnConnectionFailure lets OkHttp retry connection-level faults on its own, apart from
     * the retry loops in SDKRetrofitHelper.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(httpLoggerInterceptor).build();

    static {
        // 配置中有非空值时覆盖默认的地址
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get()))){
            // Each key is read twice, once for the blank check and once for the value. A blank
            // entry keeps the default above.
            analyzeHost = SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get());
        }
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get()))){
            analyzeFlow = SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get());
        }

        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get()))){
            attReleaseHost = SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get());
        }
    }

    /**
     * Builds a new Retrofit on every call instead of caching one, with Gson parsing and the shared
     * okHttpClient. The base URL is fixed at build time, so later setter calls do not change an
     * instance that already exists.
     */
    public static Retrofit getRetrofitFromUrl(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        return retrofit;
    }

    public static Retrofit getAnalysisRetrofit() {
        // Takes analyzeHost as it is at the moment of the call.
        return getRetrofitFromUrl(analyzeHost);
    }

    public static Retrofit getAttribute() {
        return getRetrofitFromUrl(attReleaseHost);
    }

    public static String getAnalyzeFlow() {
        return analyzeFlow;
    }

    public static String getAnalyzeHost() {
        return analyzeHost;
    }

    public static String getAnalyzeTimeUrl() {
        // For a host H this gives H/time.
        return analyzeHost + "/time";
    }

    //实际请求接口
    public static String getAnalyzePostUrl() {
        // For host H and flow F this yields H/clientlog/F; with no config override F is
        // light_client_log.
        return analyzeHost + "/clientlog/" + analyzeFlow;
    }


    /**
     * Stores the value without any check, so a null or blank flow ends up in getAnalyzePostUrl as
     * is.
     */
    public static void setAnalyzeFlow(String analyzeFlow1) {
        analyzeFlow = analyzeFlow1;
    }

    public static void setAnalyzeHost(String analyzeHost1) {
        analyzeHost = analyzeHost1;
    }

    public static void setATTHost(String attReleaseHost1){
        attReleaseHost = attReleaseHost1;
    }

    /**
     * true restores all three built-in defaults. false re-reads the config, but a field whose
     * entry is blank keeps its current value, which may come from a setter or an earlier true call
     * rather than from the default.
     */
    public static void reSetHost(boolean isChina){
        if(isChina){
            analyzeHost = "https://client-log.example";
            attReleaseHost = "https://attribution.example";
            analyzeFlow = "light_client_log";
        }else {
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get()))){
                analyzeHost = SDKConfigManager.getInstance().getStringConfig("analyze_host", ApplicationContextHolder.get());
            }
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get()))){
                analyzeFlow = SDKConfigManager.getInstance().getStringConfig("analyze_flow", ApplicationContextHolder.get());
            }

            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get()))){
                attReleaseHost = SDKConfigManager.getInstance().getStringConfig("attribute_host", ApplicationContextHolder.get());
            }

        }
    }
}
