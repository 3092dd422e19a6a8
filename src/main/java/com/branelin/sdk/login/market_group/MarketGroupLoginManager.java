/*
 * Bridges the channel SDK's login callback to the additional-login listener through one shared
 * instance. A success string is parsed by MarketGroupAccount.fromJson and passed to the listener,
 * and a failure is wrapped in a BranelinSDKError. silentLogin and logout have empty bodies, so
 * their listeners are never called.
 */
package com.branelin.sdk.login.market_group;

import android.app.Activity;

import com.ralradex.market_group_sdk.JodoGroupSDK;
import com.ralradex.market_group_sdk.bean.SDKErrorInfo;
import com.ralradex.market_group_sdk.listener.OnCommonListener;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionLoginManager;

public class MarketGroupLoginManager extends BaseAdditionLoginManager<MarketGroupAccount> {

    /**
     * Holder class: the instance is built the first time getInstance reads it, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    private static class Instance{
        static MarketGroupLoginManager instance = new MarketGroupLoginManager();
    }


    public static MarketGroupLoginManager getInstance(){
        return Instance.instance;
    }


    @Override
    public void login(Activity activity, AdditionLoginListener<MarketGroupAccount> loginListener) {
        JodoGroupSDK.getInstance().login(activity, new OnCommonListener() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("TestGroupSDK", "渠道获取的登录信息为:" + s);
                // fromJson catches its own errors, so a malformed string still reaches onSucceed
                // as an account with empty fields.
                MarketGroupAccount account = MarketGroupAccount.fromJson(s);
                if (loginListener != null) {
                    loginListener.onSucceed(account);
                }
            }

            @Override
            public void onFailed(SDKErrorInfo sdkErrorInfo) {
                if (loginListener != null) {
                    // The outer code is always -1; the channel's own error code and message are
                    // kept as the domain code and message under a fixed domain name.
                    BranelinSDKError error = BranelinSDKError.newBuilder(-1).setErrorDomain("SDKErrorDomainSDKServer")
                            .setDomainCode(sdkErrorInfo.getErrorCode())
                            .setDomainMessage(sdkErrorInfo.getErrorMsg()).build();
                    loginListener.onFail(error);
                }
            }
        });
    }

    /**
     * Empty body: the listener gets neither success nor failure.
     */
    @Override
    public void silentLogin(Activity activity, AdditionLoginListener<MarketGroupAccount> listener) {

    }

    @Override
    public void logout(Activity activity, AdditionLogoutListener listener) {
        //暂无回调
    }
}
