// Stand-in for the market-group channel SDK's LogUtils (served by no registry).
package com.ralradex.market_group_sdk.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("MarketGroupSDK", msg);
    }
}
