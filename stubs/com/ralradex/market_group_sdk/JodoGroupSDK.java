// Stand-in for the market-group channel SDK com.ralradex.market_group_sdk.JodoGroupSDK (a channel
// SDK over Huawei HMS, served by no registry). No channel service is reachable here: login and
// payment fail (unpaid) and the payment init finds no owned purchase.
package com.ralradex.market_group_sdk;

import android.app.Activity;
import android.app.Application;

import com.ralradex.market_group_sdk.bean.PayInfo;
import com.ralradex.market_group_sdk.bean.SDKErrorInfo;
import com.ralradex.market_group_sdk.listener.OnCommonListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JodoGroupSDK {
    /** Error code: the channel service is not there. */
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final JodoGroupSDK instance = new JodoGroupSDK();

    public static JodoGroupSDK getInstance() {
        return instance;
    }

    public void initApp(Application application) {
    }

    public void login(Activity activity, OnCommonListener listener) {
        listener.onFailed(new SDKErrorInfo(CODE_NOT_AVAILABLE, "market group channel not available"));
    }

    /** Answers the purchases still owned: none. */
    public void initPay(Activity activity, OnCommonListener listener) {
        try {
            listener.onSuccess(new JSONObject().put("purchase_data_list", new JSONArray()).toString());
        } catch (JSONException e) {
            listener.onFailed(new SDKErrorInfo(CODE_NOT_AVAILABLE, e.toString()));
        }
    }

    public void startPay(Activity activity, PayInfo payInfo, OnCommonListener listener) {
        listener.onFailed(new SDKErrorInfo(CODE_NOT_AVAILABLE, "market group channel not available, " + payInfo.getProductId() + " unpaid"));
    }
}
