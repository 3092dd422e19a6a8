/*
 * Holds the singleton that receives WeChat results through weChatPayCallback and starts payments,
 * either in WeChatPayActivity or, for paymentInit, directly against a given activity.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class WeChatPayManager extends BasePayManager {
    /**
     * Set from the server's parameters before each PayReq is sent.
     */
    public static String APP_ID = "";
    public WeChatPayCallback weChatPayCallback;
    private WeChatNativePayment nativePayment;

    private WeChatPayManager() {

    }

    /**
     * The context must be an Activity or the casts fail; isFromInit true means no fetch, and exit
     * only unregisters the callback.
     */
    @Override
    public void paymentInit(Context activity, OnPayResultInternalListener listener) {
        nativePayment = new WeChatNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void exit() {
                nativePayment.onActivityDestroy((Activity) activity);
            }
        }, true, listener);
        nativePayment.onActivityCreate((Activity) activity, null);
    }

    @Override
    public void startPay(final Context activity, BranelinPayInfo payInfo, final boolean isFromInit,
        OnPayResultInternalListener listener) {
        // The activity always gets isFromInit false, so it fetches parameters on create.
        WeChatPayActivity.start(activity, payInfo, false, listener);
    }

    /**
     * The holder class creates the instance when getInstance first touches it.
     */
    public static class Instance {
        static WeChatPayManager instance = new WeChatPayManager();
    }

    public static WeChatPayManager getInstance() {
        return Instance.instance;
    }

    public interface WeChatPayCallback extends IPublic {
        /**
         * 微信支付成功
         */
        void onWeChatPaySuccess();

        /**
         * 微信支付失败
         */
        void onWeChatPayFailure(String message);

        /**
         * 用户取消微信支付
         */
        void onWeChatPayCancel();
    }
}
