/*
 * Older host registry that builds a fresh Retrofit instance per call from a switchable set of base
 * URLs. hostContainer points either to ReleaseHost, which reads the mutable sdkHost and
 * customerHost fields at call time, or to DebugHost, which uses fixed test addresses. It starts on
 * ReleaseHost when the class loads. reSetHost switches between the two, and either setter switches
 * back to ReleaseHost even if debug hosts were selected.
 */
package com.branelin.sdk.network;

import com.valderia.core.network.okhttp3.HttpLoggerInterceptor;
import com.valderia.core.network.okhttp3.OkHttpClient;
import com.valderia.core.network.retrofit2.Retrofit;
import com.valderia.core.network.retrofit2.converter.gson.GsonConverterFactory;
import com.valderia.core.utils.LogUtil;

import java.util.concurrent.TimeUnit;

@Deprecated
public class UrlManager {
    private static final String TAG = UrlManager.class.getSimpleName();

    /**
     * Each method returns a base URL for one service path ending in a slash, except
     * getCustomerHost, which returns the bare customer host.
     */
    private interface GetHost {
        String getHost();

        String getCustomerHost();

        String getAddictionHost();

        String getRealnameHost();

        String getPurchaseHost();

        String getAccountHost();

        String getConfigHost();

        String getRankQuery();

        String getCloudFile();
    }

    /**
     * Read by every Retrofit getter through getHost(); reSetHost replaces the object rather than
     * changing it.
     */
    private static GetHost hostContainer;
    private static String customerHost = "https://customer.example";
    private static String sdkHost = "https://sdk.example";

    private static final String DEBUG_HOST = "https://sdk-test.example";
    private static final String DEBUG_Customer = "https://customer-test.example";

    /**
     * true selects the fixed test hosts; false selects ReleaseHost, which uses whatever sdkHost
     * and customerHost hold at call time.
     */
    public static void reSetHost(boolean isDebug) {
        if (isDebug) {
            LogUtil.e("reset DebugHost");
            hostContainer = new DebugHost();
        } else {
            LogUtil.e("reset ReleaseHost");
            hostContainer = new ReleaseHost();
        }
    }

    // Initialization
    static {
        LogUtil.e("Use ReleaseHost");
        hostContainer = new ReleaseHost();
    }

    /**
     * Storing the host is enough for ReleaseHost, which reads it on each call; reSetHost(false)
     * makes sure the release set is the active one.
     */
    public static void setCustomerHost(String customerHost) {
        UrlManager.customerHost = customerHost;
        reSetHost(false);
    }

    public static void setSdkHost(String sdkHost) {
        UrlManager.sdkHost = sdkHost;
        // Also pushes the host into the core library's UrlManager of the same name, so both stay
        // in step.
        com.valderia.core.network.UrlManager.setSdkHost(sdkHost);
        reSetHost(false);
    }

    private static class ReleaseHost implements GetHost {
        @Override
        public String getHost() {
            return sdkHost+"/";
        }

        @Override
        public String getCustomerHost() {
            return customerHost;
        }

        @Override
        public String getAddictionHost() {
            return sdkHost+"/addictionPrevent/";
        }

        @Override
        public String getRealnameHost() {
            // Real-name requests share the addictionPrevent path with getAddictionHost.
            return sdkHost+"/addictionPrevent/";
        }

        @Override
        public String getPurchaseHost() {
            return sdkHost+"/pay/";
        }

        @Override
        public String getAccountHost() {
            return sdkHost+"/account/";
        }

        @Override
        public String getConfigHost() {
            return sdkHost+"/config/";
        }

        @Override
        public String getRankQuery() {
            return sdkHost+"/rank/";
        }

        @Override
        public String getCloudFile() {
            return sdkHost+"/game/";
        }
    }

    /**
     * Uses constants only; values passed to the setters take effect because the setters switch
     * back to ReleaseHost.
     */
    private static class DebugHost implements GetHost {
        @Override
        public String getHost() {
            return DEBUG_HOST +"/";
        }

        @Override
        public String getCustomerHost() {
            return DEBUG_Customer;
        }

        @Override
        public String getAddictionHost() {
            return DEBUG_HOST +"/addictionPrevent/";
        }

        @Override
        public String getRealnameHost() {
            return DEBUG_HOST +"/addictionPrevent/";
        }

        @Override
        public String getPurchaseHost() {
            return DEBUG_HOST +"/pay/";
        }

        @Override
        public String getAccountHost() {
            return DEBUG_HOST +"/account/";
        }

        @Override
        public String getConfigHost() {
            return DEBUG_HOST +"/config/";
        }

        @Override
        public String getRankQuery() {
            return DEBUG_HOST +"/rank/";
        }

        @Override
        public String getCloudFile() {
            return DEBUG_HOST +"/game/";
        }
    }

    /**
     * Getters that pass getHttpClient get 15-second timeouts and body logging; the customer,
     * addiction, rank, cloud-file and plain-URL builders set no client and use whatever the
     * builder falls back to.
     */
    public static Retrofit getOriginRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getHost())
                .addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    private static GetHost getHost() {
        return hostContainer;
    }

    public static Retrofit getCustomerRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getCustomerHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getAddictionHost() {
        return new Retrofit.Builder().baseUrl(getHost().getAddictionHost()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getRealnameHost() {
        return new Retrofit.Builder().baseUrl(getHost().getRealnameHost()).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static Retrofit getPurchaseRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getPurchaseHost()).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static Retrofit getAccountRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getAccountHost()).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    /**
     * Returns the bare customer host of the active set, without any service path.
     */
    public static String getCustomerHost() {
        return getHost().getCustomerHost();
    }

    public static Retrofit getConfigRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getConfigHost()).addConverterFactory(GsonConverterFactory.create()).client(getHttpClient()).build();
    }

    public static Retrofit getRankQueryRetrofit() {
        return new Retrofit.Builder().baseUrl(getHost().getRankQuery()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static Retrofit getCloudFile() {
        return new Retrofit.Builder().baseUrl(getHost().getCloudFile()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Takes any base URL as given, with no host prefix and no custom client.
     */
    public static Retrofit getRetrofitFromUrl(String url) {
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Builds a new client on every call, so each Retrofit gets its own client instance with
     * 15-second connect, read and write timeouts, retries on connection failure, and the logging
     * interceptor.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(httpLoggingInterceptor())
                .build();
    }

    /**
     * Logs full request and response bodies at BODY level through LogUtil.d under this class's
     * tag.
     */
    private static HttpLoggerInterceptor httpLoggingInterceptor() {
        return new HttpLoggerInterceptor(new HttpLoggerInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d(TAG, message);
            }
        }).setLevel(HttpLoggerInterceptor.Level.BODY);
    }

}
