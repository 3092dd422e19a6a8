/*
 * Runs one H5 checkout for an order inside the host activity's lifecycle. On create it fetches
 * payment parameters, caches the pending payment in a list chosen by pay type, and then takes one
 * of three routes: a QR code screen when a code URL comes back, the pay page in an invisible
 * full-size WebView over the activity, or a scheme link opened directly. Links with the weixin or
 * alipay(s) schemes start the matching app through startActivityForResult. onActivityResult only
 * raises flags; the next resume posts a check to a main-thread Handler two seconds later, and
 * pause cancels it. The check validates the receipt or queries order status by mPaymentId, reports
 * through the listener, and exits the UI only once firstVisitH5PayUrl is set.
 */
package com.branelin.sdk.purchase.chn_h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManagerInternal;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.wechat.WechatValidateBillListener;
import com.branelin.sdk.service.PayManager;
import com.branelin.sdk.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信、支付宝及其他渠道的H5支付
 */
public class ChnH5Payment implements PaymentAction {

    private static final String TAG = "ChnH5Payment";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which app was opened.
     */
    private static final int REQUEST_WECHAT_PAY = 1;
    private static final int REQUEST_ALI_PAY = 2;
    /**
     * Message codes for mHandler; they share the values 1 and 2 with the request codes, but the
     * two pairs are never compared with each other.
     */
    private static final int CHECK_WECHAT_PAY_RESULT = 1;
    private static final int CHECK_ALI_PAY_RESULT = 2;

    /**
     * The order being paid; it supplies the SDK order ID, item IDs, payload, price, currency,
     * region and pay type.
     */
    private BranelinPayInfo info;
    private Activity mActivity;
    private PaymentAction.PaymentUIAction uiAction;
    /**
     * The activity's decor view cast to FrameLayout; the pay WebView is added to it at full size
     * and removed again in onActivityDestroy.
     */
    private FrameLayout m_layout;
    /**
     * Set only when a weixin link is launched; while null, checkWechatPayResult closes the page
     * instead of validating, and checkOtherPayResult does the same if mAliPayUri is also null.
     */
    private Uri mWechatPayUri;
    private Uri mAliPayUri;
    private boolean isFromInit;
    /**
     * isOnResume gates the Handler's checks. isOnActivityResult stays true once set, so every
     * later resume schedules another check. isWechatPay picks which message that check posts.
     */
    private boolean isOnResume;
    private boolean isOnActivityResult;
    private boolean isWechatPay;
    private BasePayManager.OnPayResultInternalListener listener;
    /**
     * Copied once from info in the constructor; "WEB_WECHAT_PAY" and "WEB_ALI_PAY" get their own
     * cache list and validation, and any other value takes the generic order-status path.
     */
    private String payType;
    private WebView mPayWebView;
    /**
     * checkFinishPage exits the UI only when this is true; it is set just before an external app
     * is launched and when the QR code screen is dismissed.
     */
    private boolean firstVisitH5PayUrl = false;
    /**
     * Created in onActivityCreate on the main looper, so the delayed checks run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Empty until the parameter fetch succeeds; every listener call, cache entry and PaymentInfo
     * built afterwards carries this value.
     */
    private String mPaymentId = "";

    /**
     * Stores the order, UI callbacks and result listener; no work starts until onActivityCreate
     * supplies the activity.
     */
    ChnH5Payment(BranelinPayInfo info, PaymentAction.PaymentUIAction uiAction, boolean isFromInit, BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
        this.payType = info.getPayType();
        LogUtil.d(TAG, "支付类型:" + payType);
    }

    /**
     * Records the activity and decor view, starts the parameter fetch, and then builds the Handler
     * that later runs the result checks.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.mActivity = activity;
        m_layout = (FrameLayout) mActivity.getWindow().getDecorView();
        onPaymentParamsFetch();
        // Each case acts only while resumed. The message chooses wechat or ali handling, and
        // payType decides between the dedicated check and the generic one. For example, payType
        // "WEB_ALI_PAY" with a weixin link returns CHECK_WECHAT_PAY_RESULT, which does not match
        // "WEB_WECHAT_PAY" and so goes to checkOtherPayResult.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CHECK_WECHAT_PAY_RESULT:
                        if (isOnResume) {
                            // 微信支付宝支付结果需要手动通知后台
                            if ("WEB_WECHAT_PAY".equals(payType)) {
                                checkWechatPayResult();
                            } else {
                                checkOtherPayResult();
                            }
                        }
                        break;
                    case CHECK_ALI_PAY_RESULT:
                        if (isOnResume) {
                            // 微信支付宝支付结果需要手动通知后台
                            if ("WEB_ALI_PAY".equals(payType)) {
                                checkAliPayResult();
                            } else {
                                checkOtherPayResult();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Coming back from a payment app brings the activity to resume; the check is delayed 2000 ms
     * before it runs.
     */
    @Override
    public void onActivityResume(Activity activity) {
        isOnResume = true;

        // 从支付应用返回后等待2秒再检查支付结果
        if (isOnActivityResult) {
            if (isWechatPay) {
                mHandler.sendEmptyMessageDelayed(CHECK_WECHAT_PAY_RESULT, 2000);
            } else {
                mHandler.sendEmptyMessageDelayed(CHECK_ALI_PAY_RESULT, 2000);
            }
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Clears every pending message, so leaving again within the two seconds cancels the
        // scheduled check until the next resume posts a fresh one.
        isOnResume = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // The WebView exists only when buyInventory ran; the UI exits either way.
        if (m_layout != null && mPayWebView != null) {
            m_layout.removeView(mPayWebView);
        }
        uiAction.exit();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only flags which app returned; the real check waits for onActivityResume. Any other
        // request code goes straight to checkFinishPage, which does nothing unless
        // firstVisitH5PayUrl is already set.
        if (requestCode == REQUEST_WECHAT_PAY) {
            isOnActivityResult = true;
            isWechatPay = true;
        } else if (requestCode == REQUEST_ALI_PAY) {
            isOnActivityResult = true;
            isWechatPay = false;
        } else {
            checkFinishPage();
        }

    }

    @Override
    public void onPaymentParamsFetch() {
        // Requests parameters for this order's ID, payload, price, currency and region; the
        // success callback picks the QR code, WebView or scheme route.
        CmdPurchaseGetPaymentParams cmd = new CmdPurchaseGetPaymentParams();
        cmd.getPaymentParams(mActivity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {

            @Override
            public void onSucceed(BranelinSDKPaymentParams params) {
                LogUtil.d("微信支付宝H5——拉取支付参数成功，发起支付");
                LogUtil.d(TAG, "支付参数为:" + params);

                // Set before caching so the cache entry built by getPaymentInfo and all later
                // callbacks carry the new ID.
                mPaymentId = params.getPaymentId();
                // Null when the item is not in the cached item map; only the QR code route needs
                // it, and that route then returns silently.
                BranelinSDKPaymentItemDetails item = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
                // 按支付类型缓存支付信息
                if ("WEB_WECHAT_PAY".equals(payType)) {
                    PayUtils.addPaymentInfoToCache("wechat_payment_id_list", getPaymentInfo());
                } else if ("WEB_ALI_PAY".equals(payType)) {
                    PayUtils.addPaymentInfoToCache("ali_payment_id_list", getPaymentInfo());
                } else {
                    PayUtils.addPaymentInfoToCache("other_payment_info_list", getPaymentInfo());
                }

                LogUtil.d("支付ID为:" + mPaymentId);
                BranelinSDKEventsInternal.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                // A non-empty code URL selects the QR code screen from IBaseUIProviderService; if
                // that service is missing nothing is shown, and the method returns in both cases
                // so no WebView is created.
                String code_url = params.getCode_url();
                if (!TextUtils.isEmpty(code_url)) {
                    if (item == null) {
                        return;
                    }

                    IBaseUIProviderService service = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
                    if (service != null) {
                        WechatBarCodePayInfo payInfo = new WechatBarCodePayInfo(mActivity, item.getDisplayName(), code_url, item.getFormattedPrice(), mPaymentId, item.getItemID(),
                                params.getCode_expire(), payType, new SDKUIDismissListener() {
                            @Override
                            public void onDismiss(String event) {
                                // 必须设置此标志位，否则checkFinishPage无法关闭界面
                                firstVisitH5PayUrl = true;
                                // "success" reports success at once without server validation;
                                // "failed" and "back" both ask the server; any other event only
                                // sets the flag.
                                if ("success".equals(event)) {
                                    processValidateWechatPaySuccess(mPaymentId);
                                } else if ("failed".equals(event)) {
                                    validateWechatPayReceipt(mPaymentId, null);
                                } else if ("back".equals(event)) {
                                    //点击返回键验证支付凭证
                                    validateWechatPayReceipt(mPaymentId, null);
                                }
                            }
                        });
                        service.showWechatBarcodePayUI(payInfo);
                    }
                    return;
                }

                // mweb_url is replaced by form only when null, and then by payUrl when empty. For
                // example, an empty mweb_url is not null, so form is skipped and payUrl is used.
                String url = params.getMweb_url();
                if (url == null) {
                    url = params.getForm();
                }
                if (TextUtils.isEmpty(url)) {
                    url = params.getPayUrl();
                }

                /*微信和支付宝H5直接在WebView中加载*/
                if (payType.equals("WEB_WECHAT_PAY") || payType.equals("WEB_ALI_PAY")) {
                    buyInventory(url, params.getReferer_domain());
                    return;
                }

                /*其他类型：http开头的在WebView中加载，否则按scheme跳转*/
                if (TextUtils.isEmpty(url)) {
                    url = params.getPayUrl();
                }
                String tempUrl = url;
                // The "http" prefix also covers "https"; any other string is parsed as a URI so
                // that weixin or alipay(s) links open their app directly, and the returned boolean
                // is ignored here.
                if (tempUrl.startsWith("http")) {
                   buyInventory(tempUrl, params.getReferer_domain());
                } else {
                    handleOverrideUrlLoading(Uri.parse(tempUrl));
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                // Reports code 101 with whatever mPaymentId holds, logs the failure, and closes
                // the UI; nothing is cached on this path.
                listener.onFail(101, error, mPaymentId);
                BranelinSDKEventsInternal.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {{
                    put("sdkOrderID", info.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.exit();
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    /**
     * Used after QR code success and after wechat server validation. It reports success with
     * mPaymentId, removes the entry keyed by paymentId from the wechat list, reports a successful
     * PaymentInfo, and closes the page if the flag allows.
     */
    private void processValidateWechatPaySuccess(String paymentId) {
        if (listener != null) {
            listener.onSuccess(104, mPaymentId);
        }
        PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
        ISDKInitProviderService service = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
        if (service != null) {
            service.reportPayInfo(new ReportPayInfo(true, getPaymentInfo()));
        }
        checkFinishPage();
    }

    /**
     * WebView objects must be created and used on the UI thread, so the whole setup is posted
     * there.
     */
    private void buyInventory(final String payUrl, final String referer) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mPayWebView = new WebView(mActivity);
                mPayWebView.getSettings().setJavaScriptEnabled(true);
                mPayWebView.getSettings().setDefaultTextEncodingName("utf-8");
                mPayWebView.setWebChromeClient(new WebChromeClient());
                mPayWebView.getSettings().setSupportZoom(true);
                mPayWebView.getSettings().setBuiltInZoomControls(true);

                LogUtil.d("payUrl:" + payUrl);
                // With a referer the string is loaded as a URL carrying that Referer header;
                // without one it is treated as HTML markup and rendered with no base URL.
                if (referer != null) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", referer);
                    mPayWebView.loadUrl(payUrl, extraHeaders);
                } else {
                    mPayWebView.loadDataWithBaseURL(null, payUrl, "text/html", "utf-8", null);
                }

                mPayWebView.requestFocus();
                // Alpha 0 makes the page invisible while it still sits full size over the activity
                // and holds focus.
                mPayWebView.setAlpha(0.0f);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                m_layout.addView(mPayWebView, layoutParams);

                mPayWebView.setWebViewClient(new WebViewClient() {

                    // Each http(s) navigation is reloaded through loadUrl so the same Referer
                    // header goes with it, and it is consumed. Other schemes are left to
                    // handleOverrideUrlLoading, whose result decides whether the WebView loads
                    // them.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest wRequest) {

                        LogUtil.d("shouldOverrideUrlLoading(WebView view, WebResourceRequest request)" + wRequest.getUrl().getHost() + " " + wRequest.getUrl().getScheme());
                        LogUtil.d("shouldOverrideUrlLoading->url:" + wRequest.getUrl().toString());
                        String url = wRequest.getUrl().toString();
                        if (url.startsWith("http") || url.startsWith("https")) {
                            loadUrl(url, referer);
                            return true;
                        }

                        return handleOverrideUrlLoading(wRequest.getUrl());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.d("shouldOverrideUrlLoading(WebView view, String url)" + url);
                        if (url.startsWith("http") || url.startsWith("https")) {
                            loadUrl(url, referer);
                            return true;
                        }
                        return handleOverrideUrlLoading(Uri.parse(url));
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtil.e("onPageFinished");
                    }

                    // HTTP error responses are only logged; the flow carries on.
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        int code = errorResponse.getStatusCode();
                        String reason = errorResponse.getReasonPhrase();
                        LogUtil.i("onReceivedHttpError---code:" + code + "---reason:" + reason);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        LogUtil.e("onReceivedSslError---" + error);
                    }

                    // A load failure reports code 108 with error 10052 carrying the WebView's
                    // error code and description, then closes the UI.
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        LogUtil.e("onReceivedError---" + description);
                        listener.onFail(108, BranelinSDKError.newBuilder(10052)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .setDomainCode(errorCode)
                                .setClientMessage(description)
                                .build(), mPaymentId);
                        uiAction.exit();
                    }
                });
            }
        });
    }

    /**
     * Matches buyInventory's Referer handling, except that without a referer the string is loaded
     * as a URL rather than as HTML.
     */
    private void loadUrl(String url, String referer) {
        if (referer != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", referer);
            mPayWebView.loadUrl(url, extraHeaders);
        } else {
            mPayWebView.loadUrl(url);
        }
    }

    /**
     * Returns true for weixin and alipay(s) links after trying to launch them, and also for any
     * other non-http(s) scheme, which is swallowed without opening anything. Returns false for
     * http, https or a missing scheme so the WebView loads the link itself.
     */
    private boolean handleOverrideUrlLoading(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme != null && scheme.equals("weixin")) {
            // The URI is kept so the later check knows an app was opened. The flag is set before
            // the launch so the page can close once the user returns.
            mWechatPayUri = uri;
            try {
                // 必须设置此标志位，否则checkFinishPage无法关闭界面
                firstVisitH5PayUrl = true;

                // If no app can handle the link, startActivityForResult throws. The catch then
                // shows a toast, reports code 108 and exits the UI.
                mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_WECHAT_PAY);
            } catch (Exception e) {
                ToastUtil.center("未安装微信", mActivity);
                listener.onFail(108, BranelinSDKError.newBuilder(10052)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setClientMessage("该手机没有安装微信")
                        .build(), mPaymentId);
                uiAction.exit();
            }
            return true;
        } else if (scheme != null && (scheme.equals("alipays") || scheme.equals("alipay"))) {
            mAliPayUri = uri;
            try {
                // 必须设置此标志位，否则checkFinishPage无法关闭界面
                firstVisitH5PayUrl = true;
                mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_ALI_PAY);
            } catch (Exception e) {
                ToastUtil.center("未安装支付宝", mActivity);
                listener.onFail(108, BranelinSDKError.newBuilder(10052)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .setClientMessage("该手机没有安装支付宝")
                        .build(), mPaymentId);
                uiAction.exit();
            }
            return true;
        } else {
            if (scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null URI means no wechat app was opened, so there is nothing to validate and the page just
     * tries to close; otherwise the server is asked without a bill.
     */
    private void checkWechatPayResult() {
        if (mWechatPayUri == null) {
            checkFinishPage();
            return;
        }

        validateWechatPayReceipt(mPaymentId, null);
    }

    private void checkAliPayResult() {
        if (mAliPayUri == null) {
            checkFinishPage();
            return;
        }
        validateAliPayReceipt(null, mPaymentId);
    }

    /**
     * Either stored URI counts as an app having been opened.
     */
    private void checkOtherPayResult() {
        if (mAliPayUri == null && mWechatPayUri == null) {
            checkFinishPage();
            return;
        }
        queryOtherPayStatus(mPaymentId);
    }

    /**
     * The only place the UI is closed after a result; before firstVisitH5PayUrl is set it does
     * nothing, so the WebView stays up.
     */
    private void checkFinishPage() {
        if (firstVisitH5PayUrl) {
            uiAction.exit();
        }
    }

    /**
     * Delegates validation with paymentId, bill, item ID and payType. Server 5013 reports code
     * 109, clears the cache and reports a failed payment. Server 1022 reports code 1 and hands off
     * to PayManager after 15000 ms. Everything else reports code 103. Every failure ends with
     * checkFinishPage.
     */
    private void validateWechatPayReceipt(final String paymentId, String bill) {
        LogUtil.d("微信开始验证" + paymentId + "  " + bill);
        BranelinSDKPaymentManagerInternal.getInstance().validateWechatPayReceipt(paymentId, bill, info.getItemId(), payType, new WechatValidateBillListener() {
            @Override
            public void onSuccess() {
                processValidateWechatPaySuccess(paymentId);
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                    if (error.getDomainCode() == 5013) {
                        if (listener != null) {
                            listener.onFail(109, error, paymentId);
                        }
                        PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
                        ISDKInitProviderService service = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                        if (service != null) {
                            service.reportPayInfo(new ReportPayInfo(false, getPaymentInfo()));
                        }
                    } else if (error.getDomainCode() == 1022) {
                        error.setDomainMessage("支付失败");
                        if (listener != null) {
                            listener.onFail(1, error, paymentId);
                        }
                        // The delayed call uses only paymentId and PayManager, so it does not
                        // depend on this page still being open.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                PayManager.getInStance().validateWechat(paymentId, 2, 15000L);
                            }
                        }, 15000L);
                    } else {
                        if (listener != null) {
                            listener.onFail(103, error, paymentId);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(103, error, paymentId);
                    }
                }
                checkFinishPage();
            }
        });
    }

    /**
     * Success mirrors the wechat success path but clears the other list; failures are relabelled
     * as shown below and also end in checkFinishPage.
     */
    private void queryOtherPayStatus(final String paymentId) {

        BranelinSDKPaymentManagerInternal.getInstance().checkOrderStatus(paymentId, new BranelinSDKPaymentManagerInternal.OnCheckOrderStatusListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(104, mPaymentId);
                }
                PayUtils.removePaymentInfoFromCache("other_payment_info_list", paymentId);
                ISDKInitProviderService service = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                if (service != null) {
                    service.reportPayInfo(new ReportPayInfo(true, getPaymentInfo()));
                }
                checkFinishPage();
            }

            @Override
            public void onFailed(BranelinCoreError error) {
                // BranelinCoreError is rebuilt as a BranelinSDKError with code -1 because the
                // listener takes that type. Unlike the wechat and ali paths, 1022 here does not
                // schedule a retry.
                if ("BranelinErrorDomainServer".equals(error.getErrorDomain())) {
                    // Only the "BranelinErrorDomainServer" domain is sorted by code. Every rebuilt
                    // error carries SDKErrorDomainSDKServer plus the incoming domain code and
                    // message. For example, a non-server error with domain code 7 becomes code 103
                    // with domain code 7.
                    if (error.getDomainCode() == 5013) {
                        if (listener != null) {
                            listener.onFail(109, BranelinSDKError.newBuilder(-1)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .setDomainCode(error.getDomainCode())
                                    .setDomainMessage(error.getDomainMessage())
                                    .build(), paymentId);
                        }
                        PayUtils.removePaymentInfoFromCache("other_payment_info_list", paymentId);
                        ISDKInitProviderService service = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                        if (service != null) {
                            service.reportPayInfo(new ReportPayInfo(false, getPaymentInfo()));
                        }
                        PayUtils.removePaymentInfoFromCache("other_payment_info_list", paymentId);
                    } else if (error.getDomainCode() == 1022) {
                        // The message is set on the incoming error before it is rebuilt, so the
                        // rebuilt error carries it.
                        error.setDomainMessage("支付失败");
                        if (listener != null) {
                            listener.onFail(1, BranelinSDKError.newBuilder(-1)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .setDomainCode(error.getDomainCode())
                                    .setDomainMessage(error.getDomainMessage())
                                    .build(), paymentId);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(103, BranelinSDKError.newBuilder(-1)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .setDomainCode(error.getDomainCode())
                                    .setDomainMessage(error.getDomainMessage())
                                    .build(), paymentId);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(103, BranelinSDKError.newBuilder(-1)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .setDomainCode(error.getDomainCode())
                                .setDomainMessage(error.getDomainMessage())
                                .build(), paymentId);
                    }
                }
                checkFinishPage();

            }
        });
    }

    /**
     * Takes bill before paymentId, the reverse of the wechat method. On success the cache entry is
     * cleared and the payment reported before the listener hears code 104. The logged event uses
     * the item ID, or an empty value when info is null.
     */
    private void validateAliPayReceipt(String bill, final String paymentId) {
        LogUtil.d("支付宝开始验证" + bill + "  " + paymentId);
        CmdValidateAliPayReceipt cmd = new CmdValidateAliPayReceipt();
        cmd.validateAliPayReceipt(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onSuccess() {
                PayUtils.removePaymentInfoFromCache("ali_payment_id_list", paymentId);
                ISDKInitProviderService service = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                if (service != null) {
                    service.reportPayInfo(new ReportPayInfo(true, getPaymentInfo()));
                }

                BranelinSDKEventsInternal.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.d("回调onValidateAliPayReceiptSuccess");
                listener.onSuccess(104, mPaymentId);
                checkFinishPage();

            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEventsInternal.logSDKError("SDK_validateAliPayReceiptFail", new HashMap() {{
                    put("itemID", info != null ? info.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("验证失败：" + error.toString());
                // Same split as the wechat path: 5013 reports code 109 and clears the ali list,
                // 1022 reports code 1 and schedules PayManager.validateAliPay after 15000 ms, and
                // anything else reports code 103.
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                    if (error.getDomainCode() == 5013) {
                        if (listener != null) {
                            listener.onFail(109, error, paymentId);
                        }
                        PayUtils.removePaymentInfoFromCache("ali_payment_id_list", paymentId);
                        ISDKInitProviderService service = ServiceManager.getInstance().getService(ISDKInitProviderService.class);
                        if (service != null) {
                            service.reportPayInfo(new ReportPayInfo(false, getPaymentInfo()));
                        }

                    } else if (error.getDomainCode() == 1022) {
                        error.setDomainMessage("支付失败");
                        if (listener != null) {
                            listener.onFail(1, error, paymentId);
                        }
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                PayManager.getInStance().validateAliPay(paymentId, 2, 15000L);
                            }
                        }, 15000L);
                    } else {
                        if (listener != null) {
                            listener.onFail(103, error, paymentId);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(103, error, paymentId);
                    }
                }
                checkFinishPage();

            }
        }, bill, paymentId, payType);
    }

    /**
     * Builds the PaymentInfo used for caching and reporting, falling back to an item made from the
     * origin item ID when the item is not cached. The price is parsed as a long and left at 0 when
     * parsing fails, so "600" gives 600 and "6.00" gives 0.
     */
    private PaymentInfo getPaymentInfo() {
        BranelinSDKPaymentItemDetails item = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().get(info.getItemId());
        if (item == null) {
            item = new BranelinSDKPaymentItemDetails();
            item.setDisplayName(info.getOriginItemId());
            long price = 0;
            try {
                price = Long.parseLong(info.getPrice());
            } catch (NumberFormatException e) {
            }
            item.setPrice(price);
            item.setCurrency(info.getCurrency());
            item.setItemID(info.getOriginItemId());
        }
        return new PaymentInfo(mPaymentId, info.getPayType(), item);
    }
}
