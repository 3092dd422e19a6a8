/*
 * Receives WeChat callbacks for this app's login flow. Each launch or new intent is handed to the
 * WeChat SDK, which calls back onReq or onResp, and both close the activity when done. Login
 * responses go to the WeChatLoginManager singleton. Its app id must be set before WeChat opens
 * this activity, because onCreate builds the API object from it.
 */
package com.branelin.sdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeChatLoginManager.getInstance().wechatAppid);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest WeChat callback, not
        // the one that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // 跳转首页
            final String unity = "com.gardezo.v2.UnityPlayerActivity";
            final String unity1 = "com.gardezo.UnityPlayerActivity";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), unity));
            // resolveActivity returns null when the first class is not declared in this package,
            // so the second class name is used instead; the second name is not checked before it
            // is started.
            ResolveInfo resolve = getPackageManager().resolveActivity(intent, 0);
            if (resolve == null) {
                intent.setComponent(new ComponentName(getPackageName(), unity1));
            }
            startActivity(intent);
        }
        // Runs for every request type, so this activity never stays on screen.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 微信登录回应
            int errCode = baseResp.errCode;
            switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 微信登录成功后，拿到这个参数
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;
                Log.d("####123####", "code received");
                WeChatLoginManager.getInstance().onWeChatLoginAuthSuccess(code);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝
                WeChatLoginManager.getInstance().onWeChatLoginAuthFailure(baseResp.errStr);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                WeChatLoginManager.getInstance().onWeChatLoginAuthCancel();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // 一般错误
                WeChatLoginManager.getInstance().onWeChatLoginAuthFailure(baseResp.errStr);
                // Error codes not listed here reach finish without notifying the login manager.
                break;
            }
        }
        finish();
    }
}
