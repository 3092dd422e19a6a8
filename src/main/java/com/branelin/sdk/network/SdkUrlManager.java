/*
 * Holds the SDK and customer server hosts and builds Retrofit instances whose base URLs are those
 * hosts plus a fixed path. The hosts start as test addresses and are replaced by non-blank config
 * values when the class loads. Later they can be switched between test and config values, or set
 * directly. Each getter reads the current host at call time, so a host change affects only
 * Retrofit instances built afterwards.
 */
package com.branelin.sdk.network;

import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.retrofit2.Retrofit;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.config.SubSDKConfigManager;

public class SdkUrlManager {
    /**
     * The initializer calls debugHostSet, which assigns host_sdk itself and returns the same
     * value; the static block below runs after both field initializers, so non-blank config values
     * win.
     */
    private static String host_sdk = debugHostSet();
    private static String host_customer = "https://customer-test.example";

    private static String customCustomerUrl;

    private static String debugHostSet() {
        // Non-CN games get the overseas test host, all others the CN test host.
        if (!AppUtils.isCNGame(ApplicationContextHolder.get())) {
            host_sdk = "http://sdk-overseas-test.example";
        } else {
            host_sdk = "https://sdk-test.example";
        }
        return host_sdk;
    }

    static {
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))) {
            host_sdk = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
        }
        if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))) {
            host_customer = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
        }
    }

    public static Retrofit getAccountRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/account/");
    }

    public static Retrofit getAddictionHost() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/addictionPrevent/");
    }

    public static Retrofit getConfigRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/config/");
    }

    public static String getCustomerHost() {
        return host_customer;
    }

    public static Retrofit getCustomerRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_customer);
    }

    public static Retrofit getOriginRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/");
    }

    public static Retrofit getPurchaseRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host_sdk+"/pay/");
    }

    public static void setDebugHost(boolean isDebug) {
        if (isDebug) {
            debugHostSet();
            host_customer = "https://customer-test.example";
        } else {
            if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get()))) {
                host_sdk = SubSDKConfigManager.getInstance().getStringConfig("sdk_host", ApplicationContextHolder.get());
            }

            if (!TextUtils.isEmpty(customCustomerUrl)) {
                host_customer = customCustomerUrl;
            } else if (!StringUtil.isBlank(SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get()))) {
                host_customer = SubSDKConfigManager.getInstance().getStringConfig("customer_host", ApplicationContextHolder.get());
            }
        }
    }

    public static void setHost_customer(String host_customer) {
        SdkUrlManager.host_customer = host_customer;
        customCustomerUrl = host_customer;
    }

    /**
     * Unlike setHost_customer, this value is not remembered, so setDebugHost(true), or
     * setDebugHost(false) with a non-blank sdk_host config, replaces it.
     */
    public static void setHost_sdk(String host_sdk) {
        SdkUrlManager.host_sdk = host_sdk;
    }

}
