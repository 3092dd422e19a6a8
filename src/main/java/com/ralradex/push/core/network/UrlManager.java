/*
 * Chooses a push base URL through a swappable host strategy and builds a Gson-converting Retrofit
 * from it. Static initialization starts on the release strategy with the production host.
 * reSetHost swaps between the release strategy, which reads the current sdkHost, and the debug
 * strategy, which returns a fixed test URL.
 */
package com.ralradex.push.core.network;

import com.ralradex.push.core.JodoPushHandler;
import com.valderia.core.network.retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public class UrlManager {

    private static String sdkHost ;

    private static GetHost hostProvider ;

    static {
        JodoPushHandler.getInstance().getLogger().logInfo("url", "Use ReleaseHost");
        hostProvider = new ReleaseHost();
        sdkHost = "https://push-api-prod.example";
    }

    /**
     * 提供环境
     */
    private static GetHost getHostProvider() {
        return hostProvider;
    }


    /**
     * 获取原始Retrofit
     */
    public static Retrofit getOriginRetrofit(){
        // Builds a fresh Retrofit on every call, so a host or strategy change applies to the next
        // call without a cache to reset.
        return new Retrofit.Builder()
                .baseUrl(getHostProvider().getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }




    /**
     * 重新环境
     * 切换测试环境的时候更新
     */
    public static void reSetHost(boolean isDebug){
         if (isDebug){
             hostProvider = new DebugHost();
         }else {
             hostProvider = new ReleaseHost();
         }
    }


    public static void setSdkHost(String host){
        sdkHost = host;
        // Also forces the release strategy, because a host set while DebugHost was active would
        // otherwise never be used.
        reSetHost(false);
    }

    private static class ReleaseHost implements GetHost {
        @Override
        public String getHost() {
            // Reads sdkHost at call time, so later setSdkHost values take effect without creating
            // a new strategy object.
            return sdkHost +"/";
        }
    }

    private static class DebugHost  implements GetHost  {
        @Override
        public String getHost() {
            return "https://push-api-test.example/";
        }
    }


    private interface GetHost{
        String getHost();
    }


}
