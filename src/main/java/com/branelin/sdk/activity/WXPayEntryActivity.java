/*
 * Receives WeChat Pay results. The SDK delivers each intent to onResp, which passes the outcome to
 * the callback currently held by the WeChatPayManager singleton and then closes the activity. The
 * API object is built from WeChatPayManager.APP_ID.
 */
package com.branelin.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final boolean IS_DEBUG = false;
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeChatPayManager.APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result intent when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("LManager", "onPayFinish, errCode = " + resp.errCode + " " + resp.transaction + "  " + resp.openId + "  " + resp.errStr);
        // Read on each response, so a callback set after the payment started still gets the
        // result; with none set, the result is only logged.
        WeChatPayManager.WeChatPayCallback callback = WeChatPayManager.getInstance().weChatPayCallback;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
            // 微信支付回应
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 微信支付成功
                callback.onWeChatPaySuccess();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // 一般错误
                callback.onWeChatPayFailure(resp.errStr);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                callback.onWeChatPayCancel();
                // Other error codes reach finish without any callback being called.
                break;
            }
        }
        finish();
    }
}
