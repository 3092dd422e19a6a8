/*
 * Settles payments that were cached locally as pending. They sit under three cache keys: WeChat,
 * Alipay and other. A successful server check removes an order from its cache and reports it as
 * paid. Error code 5013 removes it and reports it as failed. Any other result leaves it cached for
 * a later pass. All validation work is posted to one private HandlerThread, so passes run one at a
 * time in posting order and can block on the commands and sleeps without holding up the caller.
 * checkReportPayEvent is separate: it runs on the caller's thread and connects a provider service
 * to a cache of payment ids.
 */
package com.branelin.sdk.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.bean.ValidatePayResult;
import com.branelin.sdk.commond.task.CmdGetOrderStatus;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.utils.PayUtils;

import java.util.Iterator;
import java.util.List;

public class PayManager {
    private static final String TAG = "PayManager";
    /**
     * The three keys each select a separate list of PaymentInfo in the PayUtils cache. Every
     * validation method reads and removes entries only under its own key.
     */
    private static final String WECHAT_PAYMENT_LIST = "wechat_payment_id_list";
    private static final String ALI_PAYMENT_LIST = "ali_payment_id_list";
    private static final String OTHER_PAYMENT_LIST = "other_payment_info_list";
    /**
     * Eagerly created singleton. Building it starts the worker thread, so the thread exists from
     * the moment the class is first used.
     */
    private final static PayManager sInstance = new PayManager();
    /**
     * Bound to handlerThread's looper in the constructor. Every Runnable posted here runs serially
     * on that one thread.
     */
    private Handler mPayHandler;
    private HandlerThread handlerThread = new HandlerThread("PayManager");

    private PayManager() {
        handlerThread.start();
        mPayHandler = new Handler(handlerThread.getLooper());
    }

    public static PayManager getInStance() {
        return sInstance;
    }

    // 验证缓存中的微信订单，最多尝试 tryCount 次，每次间隔 interval 毫秒
    public void validateWechat() {
        // Runs a single attempt with no target id and no delay. This validates every cached WeChat
        // order once.
        validateWechat(null, 1, 0);
    }

    /**
     * A null or empty paymentId means all cached WeChat orders; otherwise only that order is
     * checked. The loop makes at most tryCount passes, and a tryCount of 0 or less does nothing.
     * For example, tryCount 3 with interval 2000 gives at most three passes with two sleeps of
     * 2000 ms between them. The loop ends early if the cache empties, the target is not found, the
     * target settles, or the target leaves the cache.
     */
    public void validateWechat(final String paymentId, final int tryCount, final long interval) {
        mPayHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each pass rereads the cache, so entries removed in an earlier pass or elsewhere
                // are not validated again.
                for (int i = 0; i < tryCount; i++) {
                    List<PaymentInfo> infoList = PayUtils.getPaymentInfosFromCache(WECHAT_PAYMENT_LIST);
                    if (infoList.isEmpty()) {//没有等待验证的微信订单
                        LogUtil.d(TAG, "没有缓存的微信订单1");
                        break;
                    }

                    if (paymentId != null && !paymentId.isEmpty()) {//验证指定的订单
                        PaymentInfo info = null;
                        for (PaymentInfo temp : infoList) {
                            if (paymentId.equals(temp.getPaymentId())) {
                                info = temp;
                                break;

                            }
                        }

                        // The target may already have been settled and removed by another pass. No
                        // retry can find it then, so the loop stops.
                        if (info == null) {//未找到指定的支付订单
                            LogUtil.d(TAG, "未找到指定的微信订单: " + paymentId);
                            break;
                        }
                        // A blocking call on the pay thread. Any other validation posted meanwhile
                        // waits until this one finishes.
                        ValidatePayResult result = new CmdValidateWeChatReceipt().
                                validateWeChatPayReceipt(info.getPaymentId(), info.getPaymentType());
                        // Only a success resets the purchase delegate's loop interval. The 5013
                        // branch below does not reset it.
                        if (result.isSuccess()) {//校验成功
                            PayUtils.removePaymentInfoFromCache(WECHAT_PAYMENT_LIST, info.getPaymentId());
                            ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                            if (initProviderService != null) {
                                initProviderService.reportPayInfo(new ReportPayInfo(true, info));
                            }
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                            break;
                        } else if (result.getErrorCode() == 5013) {
                            PayUtils.removePaymentInfoFromCache(WECHAT_PAYMENT_LIST, info.getPaymentId());
                            ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                            if (initProviderService != null) {
                                initProviderService.reportPayInfo(new ReportPayInfo(false, info));
                            }
                            break;
                        }
                    } else {
                        // In the all-orders branch the whole list is checked even after a success.
                        // The interval is reset at most once per pass, however many orders
                        // succeed.
                        boolean needResetInterval = false;
                        for (PaymentInfo info : infoList) {
                            ValidatePayResult result = new CmdValidateWeChatReceipt().
                                    validateWeChatPayReceipt(info.getPaymentId(), info.getPaymentType());
                            if (result.isSuccess()) {//校验成功
                                PayUtils.removePaymentInfoFromCache(WECHAT_PAYMENT_LIST, info.getPaymentId());
                                ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                                if (initProviderService != null) {
                                    initProviderService.reportPayInfo(new ReportPayInfo(true, info));
                                }
                                needResetInterval = true;
                            } else if (result.getErrorCode() == 5013) {
                                PayUtils.removePaymentInfoFromCache(WECHAT_PAYMENT_LIST, info.getPaymentId());
                                ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                                if (initProviderService != null) {
                                    initProviderService.reportPayInfo(new ReportPayInfo(false, info));
                                }
                            }
                        }
                        if (needResetInterval) {
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                        }
                    }

                    // The cache is reread after the pass to decide whether another try is worth
                    // making.
                    infoList = PayUtils.getPaymentInfosFromCache(WECHAT_PAYMENT_LIST);
                    if (infoList.isEmpty()) {//没有等待验证的微信订单
                        LogUtil.d(TAG, "没有缓存的微信订单2");
                        break;
                    }
                    // Reached in the targeted case only when the target got neither success nor
                    // 5013. The loop then ends if some other code has already removed that order
                    // from the cache.
                    if (paymentId != null && !paymentId.isEmpty()) {//检查指定的订单是否仍在缓存中
                        boolean isTargetPayment = false;
                        for (PaymentInfo info : infoList) {
                            if (paymentId.equals(info.getPaymentId())) {
                                isTargetPayment = true;
                                break;
                            }
                        }
                        if (!isTargetPayment) {
                            LogUtil.d(TAG, "指定的微信订单已从缓存中移除: " + paymentId);
                            break;
                        }
                    }
                    // No sleep follows the final try. Each sleep blocks the pay thread, delaying
                    // any queued validations as well.
                    if (i < tryCount - 1) {
                        SystemClock.sleep(interval);
                    }
                }
            }
        });
    }

    public void validateAliPay() {
        validateAliPay(null, 1, 0);
    }

    /**
     * Same pass, retry and settle rules as the WeChat method, applied to the Alipay list with the
     * Alipay receipt command.
     */
    public void validateAliPay(final String paymentId, final int tryCount, final long interval) {
        mPayHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tryCount; i++) {
                    List<PaymentInfo> infoList = PayUtils.getPaymentInfosFromCache(ALI_PAYMENT_LIST);
                    if (infoList.isEmpty()) {//没有等待验证的支付宝订单
                        LogUtil.d(TAG, "没有缓存的支付宝订单1");
                        break;
                    }

                    if (paymentId != null && !paymentId.isEmpty()) {//验证指定的订单
                        PaymentInfo info = null;
                        for (PaymentInfo temp : infoList) {
                            if (paymentId.equals(temp.getPaymentId())) {
                                info = temp;
                                break;

                            }
                        }

                        if (info == null) {//未找到指定的支付订单
                            LogUtil.d(TAG, "未找到指定的支付宝订单: " + paymentId);
                            break;
                        }
                        // Checks the order using its payment id and payment type, just as the
                        // WeChat branch does.
                        ValidatePayResult result = new CmdValidateAliPayReceipt().
                                validateAliPayReceipt(info.getPaymentId(), info.getPaymentType());
                        if (result.isSuccess()) {//校验成功
                            PayUtils.removePaymentInfoFromCache(ALI_PAYMENT_LIST, info.getPaymentId());
                            ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                            if (initProviderService != null) {
                                initProviderService.reportPayInfo(new ReportPayInfo(true, info));
                            }
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                            break;
                        } else if (result.getErrorCode() == 5013) {
                            PayUtils.removePaymentInfoFromCache(ALI_PAYMENT_LIST, info.getPaymentId());
                            ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                            if (initProviderService != null) {
                                initProviderService.reportPayInfo(new ReportPayInfo(false, info));
                            }
                            break;
                        }
                    } else {
                        boolean needResetInterval = false;
                        for (PaymentInfo info : infoList) {
                            ValidatePayResult result = new CmdValidateAliPayReceipt().
                                    validateAliPayReceipt(info.getPaymentId(), info.getPaymentType());
                            if (result.isSuccess()) {//校验成功
                                PayUtils.removePaymentInfoFromCache(ALI_PAYMENT_LIST, info.getPaymentId());
                                ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                                if (initProviderService != null) {
                                    initProviderService.reportPayInfo(new ReportPayInfo(true, info));
                                }
                                needResetInterval = true;
                            } else if (result.getErrorCode() == 5013) {
                                PayUtils.removePaymentInfoFromCache(ALI_PAYMENT_LIST, info.getPaymentId());
                                ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                                if (initProviderService != null) {
                                    initProviderService.reportPayInfo(new ReportPayInfo(false, info));
                                }
                            }
                        }
                        if (needResetInterval) {
                            SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                        }
                    }

                    infoList = PayUtils.getPaymentInfosFromCache(ALI_PAYMENT_LIST);
                    if (infoList.isEmpty()) {//没有等待验证的支付宝订单
                        LogUtil.d(TAG, "没有缓存的支付宝订单2");
                        break;
                    }
                    if (paymentId != null && !paymentId.isEmpty()) {//检查指定的订单是否仍在缓存中
                        boolean isTargetPayment = false;
                        for (PaymentInfo info : infoList) {
                            if (paymentId.equals(info.getPaymentId())) {
                                isTargetPayment = true;
                                break;
                            }
                        }
                        if (!isTargetPayment) {
                            LogUtil.d(TAG, "指定的支付宝订单已从缓存中移除: " + paymentId);
                            break;
                        }
                    }
                    // Sleeps only between tries, so a single-try call never waits.
                    if (i < tryCount - 1) {
                        SystemClock.sleep(interval);
                    }
                }
            }
        });
    }

    /**
     * A single pass with no target and no retries. Each cached order is checked with an
     * order-status query that receives only the payment id, not the payment type.
     */
    public void validateOtherPay() {
        mPayHandler.post(new Runnable() {
            @Override
            public void run() {
                List<PaymentInfo> infoList = PayUtils.getPaymentInfosFromCache(OTHER_PAYMENT_LIST);
                if (infoList.isEmpty()) {//没有其他等待验证的订单
                    LogUtil.d(TAG, "没有缓存的其他订单");
                    return;
                }

                boolean needResetInterval = false;
                for (PaymentInfo info : infoList) {
                    ValidatePayResult result = new CmdGetOrderStatus().getOrderStatus(info.getPaymentId());
                    if (result.isSuccess()) {//校验成功
                        PayUtils.removePaymentInfoFromCache(OTHER_PAYMENT_LIST, info.getPaymentId());
                        ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                        if (initProviderService != null) {
                            initProviderService.reportPayInfo(new ReportPayInfo(true, info));
                        }
                        needResetInterval = true;
                    } else if (result.getErrorCode() == 5013) {
                        PayUtils.removePaymentInfoFromCache(OTHER_PAYMENT_LIST, info.getPaymentId());
                        ISDKInitProviderService initProviderService = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                        if (initProviderService != null) {
                            initProviderService.reportPayInfo(new ReportPayInfo(false, info));
                        }
                    }
                }
                // The reset happens once after the loop, and only if at least one order succeeded.
                if (needResetInterval) {
                    SDKPurchaseDelegate.getInstance().resetLoopIntervalTime();
                }
            }
        });
    }
    /**
     * Runs on the caller's thread, not on the pay thread. It does nothing when no
     * IAdditionProviderService is registered.
     */
    public void checkReportPayEvent() {
        IAdditionProviderService additionProviderService = ServiceManager.getInstance().
                getService(IAdditionProviderService.class);
        if (additionProviderService != null) {
            // The listener is set before the check. Any add or remove callback the provider makes
            // during the check therefore reaches the id cache. That cache is a separate store of
            // payment ids, reached without any of the three list keys.
            additionProviderService.marketSetOnPaymentIdOpListener(new IAdditionProviderService.marketOnPaymentIdOpListener() {
                @Override
                public void onAddPaymentId(String paymentId) {
                    PayUtils.addPaymentIdToCache(paymentId);
                }

                @Override
                public void onRemovePaymentId(String paymentId) {
                    PayUtils.removePaymentIdFromCache(paymentId);
                }
            });
            // Passes the provider the ids currently cached, so it can act on each of them.
            additionProviderService.marketCheckReportPayEvent(PayUtils.getPaymentIdsFromCache());
        }
    }
}
