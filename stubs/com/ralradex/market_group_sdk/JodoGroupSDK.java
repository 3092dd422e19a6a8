// Stand-in for the market-group channel SDK com.ralradex.market_group_sdk.JodoGroupSDK (a channel
// SDK over Huawei HMS, served by no registry). Login signs in through HMS Account Kit (its stand-in:
// the device's sandbox HUAWEI ID) and answers its open id, union id and authorization code, or fails
// with the HMS status when that sign-in fails. No channel payment is reachable here: payment fails
// (unpaid) and the payment init finds no owned purchase.
package com.ralradex.market_group_sdk;

import android.app.Activity;
import android.app.Application;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;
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
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        new AccountAuthService(activity, params).silentSignIn()
                .addOnSuccessListener(account -> {
                    try {
                        listener.onSuccess(new JSONObject().put("openId", account.getOpenId()).put("unionId", account.getUnionId())
                                .put("authorizationCode", account.getAuthorizationCode()).toString());
                    } catch (JSONException e) {
                        listener.onFailed(new SDKErrorInfo(CODE_NOT_AVAILABLE, e.toString()));
                    }
                })
                .addOnFailureListener(e -> listener.onFailed(new SDKErrorInfo(
                        e instanceof ApiException ? ((ApiException) e).getStatusCode() : CODE_NOT_AVAILABLE, e.getMessage())));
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
