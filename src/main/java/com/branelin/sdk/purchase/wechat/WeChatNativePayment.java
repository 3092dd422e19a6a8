/*
 * Runs one WeChat payment for a host screen: on create it registers itself as the manager's result
 * callback, fetches payment parameters from the server, then either shows a QR-code pay screen
 * when a code URL comes back or hands a signed PayReq to the WeChat app. Results arrive through
 * the WeChatPayCallback methods, the QR screen's dismiss listener, or a resume check for returning
 * with no callback, and all of these but cancel end in receipt validation. paymentId,
 * transactionId and the status flags are shared by these paths, and onActivityCreate must run
 * first because it sets the activity every later call uses.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.purchase.R;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.service.PayManager;
import com.branelin.sdk.utils.PayUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WeChatNativePayment implements PaymentAction, WeChatPayManager.WeChatPayCallback {

  /**
   * Set when WeChat reports success, failure or cancel; it stops the delayed resume check from
   * validating the same payment a second time.
   */
  private boolean hasCallback;
  private Activity activity;
  /**
   * Empty until the parameter fetch succeeds.
   */
  private String paymentId = "";
  private String uid;
  /**
   * isMin is set on pause and cleared by the resume check, isResume is set on resume and cleared
   * on pause; together they show that the screen was left and has come back.
   */
  private boolean isMin = false;
  private boolean isResume = false;
  /**
   * True once the QR-code screen is shown; from then on the dismiss listener drives validation and
   * the resume check stays out.
   */
  private boolean isBarCodePay;
  private BranelinPayInfo info;
  private PaymentUIAction uiAction;
  private String transactionId;
  /**
   * When true, onActivityCreate skips the parameter fetch, as WeChatPayManager.paymentInit
   * arranges.
   */
  private boolean isFromInit;
  private BasePayManager.OnPayResultInternalListener listener;

  WeChatNativePayment(
      BranelinPayInfo info,
      PaymentUIAction uiAction,
      boolean isFromInit,
      BasePayManager.OnPayResultInternalListener listener) {
    this.info = info;
    this.uiAction = uiAction;
    this.isFromInit = isFromInit;
    this.listener = listener;
  }

  @Override
  public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    // This instance becomes the target of WeChat result callbacks; any later payment's create
    // overwrites it, which is why onActivityDestroy clears the field only if it still points here.
    WeChatPayManager.getInstance().weChatPayCallback = this;
    this.activity = activity;
    hasCallback = false;
    uid = BranelinSDKAccessToken.currentAccessToken().getUid();
    if (!isFromInit) {
      onPaymentParamsFetch();
    }
  }

  @Override
  public void onActivityDestroy(Activity activity) {
    if (WeChatPayManager.getInstance().weChatPayCallback == this) {
      WeChatPayManager.getInstance().weChatPayCallback = null;
    }
  }

  @Override
  public void onActivityResume(Activity activity) {
    isResume = true;
    // The one-second delay lets a WeChat callback that lands just after the return set hasCallback
    // first, so the payment is not validated twice; validation runs only if the screen was paused
    // and is still resumed when the task fires, and never for QR-code payments.
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (hasCallback) {
          return;
        }
        if (isResume && isMin && !isBarCodePay) {
          // Clearing isMin keeps a later resume from validating again unless another pause happens
          // first.
          isMin = false;
          // No callback arrived, so the server is asked for the outcome, using the prepay id kept
          // as transactionId.
          validateWechatPayReceipt(paymentId, transactionId);
          uiAction.exit();
        }
      }
    }, 1000);
  }

  @Override
  public void onActivityPause(Activity activity) {
    isMin = true;
    // A check queued by an earlier resume skips if the screen is left again within that second.
    isResume = false;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode,
      int resultCode, Intent intent) {
  }

  @Override
  public void onPaymentParamsFetch() {
    new CmdPurchaseGetPaymentParams()
        .getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
          @Override
          public void onSucceed(final BranelinSDKPaymentParams params) {

            LogUtil.d("微信——拉取支付参数成功，发起支付");
            // Null when the item is not in the purchase delegate's cache; only the QR-code branch
            // depends on it.
            final BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate.getInstance()
                .getCachedPaymentItemMap().get(info.getItemId());
            // paymentId must be set before getPaymentInfo below, which builds the cached entry
            // from it.
            paymentId = params.getPaymentId();

            // The entry stays cached until validation succeeds, the server answers 5013, or the
            // user cancels; any other outcome leaves it in the list.
            PayUtils.addPaymentInfoToCache("wechat_payment_id_list", getPaymentInfo());
            // The prepay id doubles as the transaction id later passed to receipt validation.
            transactionId = params.getPrepay_id();

            final String code_url = params.getCode_url();
            BranelinSDKEventsInternal.logSDKInfo(
                "SDK_fetchPaymentParamsSuc",
                new HashMap() {
                  {
                    put("sdkOrderID", info.getSdkOrderId());
                  }
                },
                new BranelinSDKModuleInfo("sdk", "purchase"));
            //当code_url不为空时，去唤起二维码支付界面
            if (!TextUtils.isEmpty(code_url)) {

              // With no cached item details the QR screen has nothing to show, so the method
              // returns here, before isBarCodePay is set.
              if (details == null) { return; }

              isBarCodePay = true;
              IBaseUIProviderService iBaseUIProviderService =
                  ServiceManager.getInstance().getService(IBaseUIProviderService.class);
              // If no UI provider service is registered nothing is shown, but the method still
              // returns without sending a PayReq.
              if (iBaseUIProviderService != null) {
                iBaseUIProviderService
                    .showWechatBarcodePayUI(new WechatBarCodePayInfo(
                        activity, details.getDisplayName(), code_url, details.getFormattedPrice(),
                        paymentId,
                        details.getItemID(),
                        params.getCode_expire(),
                        "WECHAT_PAY",
                        new SDKUIDismissListener() {
                          @Override
                          public void onDismiss(String result) {
                            // All three dismiss results trigger validation, but only "success"
                            // closes the activity here. The others close it once validation
                            // completes.
                            if ("success".equals(result)) {
                              validateWechatPayReceipt(paymentId, null);
                              uiAction.exit();
                            } else if ("failed".equals(result)) {
                              validateWechatPayReceipt(paymentId, null);
                            } else if ("back".equals(result)) {
                              validateWechatPayReceipt(paymentId, null);
                            }
                          }
                        }));
              }
              return;
            }
            // An empty code URL means the payment goes through the WeChat client instead.
            buyInventory(params);
          }

          @Override
          public void onFail(final BranelinSDKError branelinSDKError) {

            if (listener != null) {
              listener.onFail(101, branelinSDKError, paymentId);
            }

            BranelinSDKEventsInternal.logSDKError(
                "SDK_fetchPaymentParamsError",
                new HashMap() {
                  {
                    put("sdkOrderID", info.getSdkOrderId());
                  }
                },
                branelinSDKError,
                new BranelinSDKModuleInfo("sdk", "purchase"));
            uiAction.exit();
          }
        }, info.getSdkOrderId(),
            info.getPayLoad(),
            info.getPrice(),
            info.getCurrency(),
            info.getRegion());
  }

  /**
   * Asks the server for the payment's result and maps the answer to a listener code: success gives
   * 104 via processValidatePaySuccess, server code 5013 gives 1 and drops the cached entry, server
   * code 1022 gives 1 and queues a retry, and anything else gives 103; every outcome closes the
   * UI.
   */
  private void validateWechatPayReceipt(final String paymentId, final String transactionId) {

    LogUtil.d("开始验证" + paymentId + "  " + transactionId);
    new CmdValidateWeChatReceipt()
        .validateWeChatPayReceipt(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
          @Override
          public void onSuccess() {

            // Success also closes the activity.
            processValidatePaySuccess();
            uiAction.exit();
          }

          @Override
          public void onFail(BranelinSDKError error) {
            BranelinSDKEventsInternal.logSDKError(
                "SDK_validateWeChatPayReceiptFail",
                new HashMap() {
                  {
                    put("itemID", info != null ? info.getItemId() : "");
                  }
                },
                error,
                new BranelinSDKModuleInfo("sdk", "purchase"));
            LogUtil.e("验证失败：" + error.toString());
            if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
              // 5013 is treated as final: the cached entry is removed and an unpaid order is
              // reported to the init service.
              if (error.getDomainCode() == 5013) {

                if (listener != null) {
                  listener.onFail(1, error, paymentId);
                }

                PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
                ISDKInitProviderService initProviderService = ServiceManager.getInstance()
                    .getService(ISDKInitProviderService.class);
                if (initProviderService != null) {
                  initProviderService.reportPayInfo(new ReportPayInfo(false,
                      getPaymentInfo()));
                }
              } else if (error.getDomainCode() == 1022) {
                error.setDomainMessage("支付失败");
                if (listener != null) {
                  listener.onFail(1, error, paymentId);
                }
                // 15 秒后重新验证
                ThreadUtil.runOnMainThread(new Runnable() {
                  @Override
                  public void run() {

                    // The retry goes through PayManager rather than this instance; the exit below
                    // closes the UI long before it runs.
                    PayManager.getInStance().validateWechat(paymentId, 2, 15000);
                  }
                }, 15000);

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
            uiAction.exit();
          }
        }, paymentId, transactionId, null);
  }

  /**
   * Builds the WeChat SDK request from the server's signed parameters and sends it; once sent, the
   * outcome arrives through WeChatPayCallback or the resume check. A failed register reports 100,
   * a failed send reports 99, and both close the UI.
   */
  private void buyInventory(BranelinSDKPaymentParams params) {
    LogUtil.d(params.toString());

    PayReq request = new PayReq();
    request.appId = params.getAppid();
    // Stored in the shared static so registerApp below, and any other reader of
    // WeChatPayManager.APP_ID, uses the id the server returned.
    WeChatPayManager.APP_ID = params.getAppid();
    request.partnerId = params.getPartnerid();
    request.prepayId = params.getPrepay_id();
    request.nonceStr = params.getNoncestr();
    request.timeStamp = params.getTimestamp();
    request.packageValue = params.getPackAge();
    request.sign = params.getSign();

    LogUtil.d("正常调起微信支付");

    // Created without an app id; registerApp supplies it next.
    IWXAPI api = WXAPIFactory.createWXAPI(activity, null, false);
    boolean isAppRegistered = api.registerApp(WeChatPayManager.APP_ID);
    if (!isAppRegistered) {

      if (listener != null) {
        listener.onFail(
            100,
            BranelinSDKError.newBuilder(10043)
                .setClientMessage("WeChatPayInitError")
                .setException(new Exception("register app return false"))
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build(), paymentId);
      }

      uiAction.exit();
      return;
    }
    boolean isSendSuccess = api.sendReq(request);
    LogUtil.d("sendReq:" + isSendSuccess);
    if (!isSendSuccess) {
      LogUtil.e("客户端启动失败，不支持微信支付");
      // A false sendReq is treated as the WeChat client being unavailable and shown to the user as
      // a toast.
      ToastUtil.bottom(activity.getString(R.string.wechat_not_installed), activity);

      if (listener != null) {
        listener.onFail(
            99,
            BranelinSDKError.newBuilder(10044)
                .setClientMessage("WeChatClientLaunchError")
                .setException(new Exception("sendReq return false"))
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build(), paymentId);
      }

      uiAction.exit();
    }
  }

  /**
   * Runs after the server confirms payment: clears the pending cache entry, reports a paid order
   * to the init service, logs the event and tells the listener with code 104.
   */
  private void processValidatePaySuccess() {

    PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
    ISDKInitProviderService initProviderService = ServiceManager.getInstance()
        .getService(ISDKInitProviderService.class);
    if (initProviderService != null) {
      initProviderService.reportPayInfo(new ReportPayInfo(true, getPaymentInfo()));
    }

    BranelinSDKEventsInternal.logSDKInfo(
        "SDK_validateWeChatPayReceiptSuccess",
        new HashMap() {
          {
            put("itemID", info != null ? info.getItemId() : "");
          }
        },
        new BranelinSDKModuleInfo("sdk", "purchase"));
    LogUtil.d("回调onValidateWeChatPayReceiptSuccess");
    if (listener != null) {
      listener.onSuccess(104, paymentId);
    }
  }

  @Override
  public void onWeChatPaySuccess() {
    // Setting hasCallback first keeps the delayed resume check from validating again.
    hasCallback = true;
    LogUtil.d("微信支付成功，开始检验票据");
    validateWechatPayReceipt(paymentId, transactionId);
    uiAction.exit();
  }

  @Override
  public void onWeChatPayFailure(String message) {

    LogUtil.e(message);
    hasCallback = true;
    // A reported failure is still validated, so the server's record settles the result rather than
    // the client's message.
    validateWechatPayReceipt(paymentId, transactionId);
    uiAction.exit();
  }

  @Override
  public void onWeChatPayCancel() {
    // Cancel skips validation: it reports 105, drops the cached entry and reports an unpaid order
    // straight away.
    hasCallback = true;

    if (listener != null) {
      listener.onFail(
          105,
          BranelinSDKError.newBuilder(100001)
              .setClientMessage("Operate Canceled")
              .setErrorDomain("SDKErrorDomainSDKClient")
              .build(), paymentId);
    }

    BranelinSDKEventsInternal.logSDKError(
        "WeChatPayUserCancel",
        new HashMap() {
          {
            put("sdkOrderID", info.getSdkOrderId());
          }
        },
        null,
        new BranelinSDKModuleInfo("sdk", "purchase"));
    PayUtils.removePaymentInfoFromCache("wechat_payment_id_list", paymentId);
    ISDKInitProviderService initProviderService = ServiceManager.getInstance()
        .getService(ISDKInitProviderService.class);
    if (initProviderService != null) {
      initProviderService.reportPayInfo(new ReportPayInfo(false, getPaymentInfo()));
    }
    uiAction.exit();
  }

  /**
   * Prefers cached item details; otherwise builds them from the pay info, using the original item
   * id as both name and id.
   */
  private PaymentInfo getPaymentInfo() {

    BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) SDKPurchaseDelegate
        .getInstance().getCachedPaymentItemMap().get(info.getItemId());
    if (details == null) {
      details = new BranelinSDKPaymentItemDetails();
      details.setDisplayName(info.getOriginItemId());
      long price = 0;
      try {
        // A non-integer price falls back to 0: "600" parses to 600, while "6.00" throws and leaves
        // price at 0.
        price = Long.parseLong(info.getPrice());
      } catch (NumberFormatException exce) {
        //do nothing
      }
      details.setPrice(price);
      details.setCurrency(info.getCurrency());
      details.setItemID(info.getOriginItemId());
    }
    return new PaymentInfo(paymentId, info.getPayType(), details);
  }
}
