/*
 * Holds the push API host in a static field and builds a Retrofit from it. The host starts at a
 * test default and is replaced at class load by a non-blank push_host config value. It can later
 * be switched by setDebugHost or overwritten by setSdkHost, and each getPushRetrofit call reads
 * whatever host is current.
 */
package com.ralradex.push.core.network;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.CoreUrlManager;
import com.valderia.core.network.retrofit2.Retrofit;
import com.valderia.core.utils.text.StringUtil;

public class PushUrlManager {

    private static String host = "https://push-api-test.example"; // 默认host

    static {
        if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("push_host",ApplicationContextHolder.get()))){
            host = SDKConfigManager.getInstance().getStringConfig("push_host",ApplicationContextHolder.get());
        }
    }

    public static Retrofit getPushRetrofit() {
        return CoreUrlManager.getRetrofitFromUrl(host + "/");
    }

    /**
     * 切换到测试服务器域名
     */
    public static void setDebugHost(boolean isDebug) {
        if (isDebug){
            host = "https://push-api-test.example";
        }else {
            // In release mode a blank push_host leaves the current host untouched, so a test host
            // set earlier stays in use.
            if (!StringUtil.isBlank(SDKConfigManager.getInstance().getStringConfig("push_host",ApplicationContextHolder.get()))){
                host = SDKConfigManager.getInstance().getStringConfig("push_host",ApplicationContextHolder.get());
            }
        }
    }

    public static void setSdkHost(String host) {
        // The value is stored as given, with no blank check, and is used on the next
        // getPushRetrofit call.
        PushUrlManager.host = host;
    }
}
