/*
 * Fetches the parameters needed to pay an order with a chosen payment method. getPaymentParams
 * builds a body whose payload, store and extValues are AES-encrypted into gameOrderData, signs it,
 * and posts it through the createPayment route with retryEnqueue. A successful reply is parsed
 * into a BranelinSDKPaymentParams subtype chosen by the distributor string fixed at construction.
 * Server states 5205 to 5209 show a charge-limit tip popup and log analytics events, and the
 * listener hears the error only when the popup is dismissed. Each call stores its Activity in a
 * field that the popup reads later, so overlapping calls on one instance share it.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.text.TextUtils;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.event_bus.ShowChargeTipInfo;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreatePaymentRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CmdPurchaseGetPaymentParams {
    /**
     * Overwritten by every getPaymentParams call and read only when the charge-tip popup is built
     * at response time.
     */
    private Activity mActivity;
    // 默认为空
    private String distributor = "";

    /**
     * Leaves distributor as "", so replies parse into the base BranelinSDKPaymentParams.
     */
    public CmdPurchaseGetPaymentParams() {
    }

    // 带渠道参数的构造方法
    public CmdPurchaseGetPaymentParams(String distributor) {
        // A null distributor makes the string switch at response time throw NullPointerException,
        // which the catch there reports as 100008.
        this.distributor = distributor;
    }

    /**
     * Passes null for webviewMode, which serialises as webviewMode false because only "1" counts
     * as true.
     */
    public void getPaymentParams(Activity activity, PaymentParamsListener mCmdPaymentParamsListener, String gameOrderId, String paymentMethodPayload, String price, String currenty, String region) {
        getPaymentParams(activity, mCmdPaymentParamsListener, gameOrderId, paymentMethodPayload, price, currenty, region, null);
    }

    public void getPaymentParams(Activity activity, final PaymentParamsListener mCmdPaymentParamsListener, String gameOrderId, String paymentMethodPayload, String price, String currenty, String region, String webviewMode) {
        // Stored before the request so the popup can use it. A second call before this reply
        // arrives replaces it.
        this.mActivity = activity;
        String requestBody = null;

        // build the encrypted request body
        if (mCmdPaymentParamsListener != null) {
            try {
                requestBody = getRequestBodyStringNew(gameOrderId, paymentMethodPayload, price, currenty, region, webviewMode);
                // Reports client error 10030 and returns before any signing or network call.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdPaymentParamsListener.onFail(
                            BranelinSDKError.newBuilder(10030)
                                    .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                    .setException(new Exception("requestBody is null"))
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                    return;
                }
            } catch (Exception e) {
                // A builder exception also maps to 10030, with the real cause attached.
                mCmdPaymentParamsListener.onFail(
                        BranelinSDKError.newBuilder(10030)
                                .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                return;
            }
        }

        // The signature covers this exact body string, so the body must stay unchanged up to the
        // enqueue.
        Map<String, String> headerSign = HeaderManager.getInstance().getHeaderSign(requestBody);
        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(CreatePaymentRequest.class).createPayment(headerSign, requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure is reported as 100010, here in the server error domain.
                t.printStackTrace();
                if (mCmdPaymentParamsListener != null) {
                    mCmdPaymentParamsListener.onFail(
                            BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mCmdPaymentParamsListener != null) {
                            try {
                                // Unlike the methods reply, this data is parsed directly; nothing
                                // in it is decrypted.
                                JSONObject json = new JSONObject(response.body().getData());
                                BranelinSDKPaymentParams paramInfo;
                                // An exact, case-sensitive match: "OPPO" and "VIVO" pick their
                                // subclasses, while "", "oppo" or any other value falls to the
                                // base class.
                                switch (distributor) {
                                    case "OPPO":
                                        paramInfo = new OppoPaymentParams(json);
                                        break;
                                    case "VIVO":
                                        paramInfo = new VivoPaymentParams(json);
                                        break;
                                    default:
                                        paramInfo = new BranelinSDKPaymentParams(json);
                                }
                                mCmdPaymentParamsListener.onSucceed(paramInfo);
                            } catch (Exception e) {
                                // Any parse or constructor exception becomes 100008 with a
                                // parse-error client message.
                                mCmdPaymentParamsListener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetPaymentParamsParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                            }
                        }
                    } else {
                        // The state can be null here, so it is checked before the switch. A null
                        // state or an unlisted code leaves message null.
                        SDKServerResponseState state = response.body().getState();
                        String message = null;
                        String season = null;
                        String type = null;
                        if(state != null){
                            // Maps limit codes to popup text and analytics tags. 5205 gives type
                            // below8 with no situation. 5206 and 5208 give situation once; 5207
                            // and 5209 give month. The type is below16 for 5206 and 5207 and
                            // below18 for 5208 and 5209.
                            switch (state.getCode()){
                                case 5205:
                                    message = "购买失败，8周岁以下的用户暂不提供充值服务";
                                    type = "below8";
                                    break;
                                case 5206:
                                    message = "购买失败，您已达到单次充值上限";
                                    season = "once";
                                    type = "below16";
                                    break;
                                case 5207:
                                    message = "购买失败，您已达到当月充值上限";
                                    season = "month";
                                    type = "below16";
                                    break;
                                case 5208:
                                    message = "购买失败，您已达到单次充值上限";
                                    season = "once";
                                    type = "below18";
                                    break;
                                case 5209:
                                    message = "购买失败，您已达到当月充值上限";
                                    season = "month";
                                    type = "below18";
                                    break;
                            }
                        }

                        // For a mapped code the listener is not called now: the popup shows if the
                        // UI service is registered, and onFail runs only on dismiss. Without the
                        // service no popup appears, the event is still logged, and the listener is
                        // not called.
                        if(message != null){
                            IBaseUIProviderService iBase = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
                            if(iBase != null){
                                // Uses the mActivity field as it stands when the reply arrives,
                                // not a value captured at call time.
                                iBase.showChargeTipPopup(new ShowChargeTipInfo(mActivity, message, new SDKUIDismissListener() {
                                    @Override
                                    public void onDismiss(String data) {
                                        // Dismissing logs click_realname_confirm with
                                        // from=chargetips, then reports 100008 carrying the
                                        // server's code and message.
                                        Map<String,Object> params = new HashMap<String,Object>();
                                        params.put("from","chargetips");
                                        BranelinSDKEventsInternal.logCustomEvent("click_realname_confirm",params);
                                        if (mCmdPaymentParamsListener != null) {
                                            mCmdPaymentParamsListener.onFail(
                                                    BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                            .setDomainCode(response.body().getState().getCode())
                                                            .setDomainMessage(response.body().getState().getMsg())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                        }
                                    }
                                }));
                            }
                            // type is always sent and situation only when set. For example, 5207
                            // logs {type: below16, situation: month}, while 5205 logs {type:
                            // below8}.
                            Map<String,Object> params = new HashMap<String,Object>();
                            params.put("type",type);
                            if(season != null ){
                                params.put("situation",season);
                            }
                            BranelinSDKEventsInternal.logCustomEvent("show_charge_tips",params);
                        }else{
                            // Any other rejected state fails at once with the server code and
                            // message, with no popup or event.
                            if (mCmdPaymentParamsListener != null) {
                                mCmdPaymentParamsListener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                                .setDomainCode(response.body().getState().getCode())
                                                .setDomainMessage(response.body().getState().getMsg())
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                            }
                        }
                    }
                } else {
                    // A non-2xx reply yields 100009 with the HTTP status as the domain code, and
                    // an empty message when the body is null.
                    if (mCmdPaymentParamsListener != null) {
                        mCmdPaymentParamsListener.onFail(
                                BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("purchaseGetPaymentParamsNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                    }
                }
            }

            // Intermediate retry failures are ignored; only onFailure reports.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Returns 5 * 1000 for every retryCount, so each retry waits the same amount.
                return 5 * 1000;
            }
        }, 0);
    }

    @Deprecated
    private String getRequestBodyString(String gameOrderId, String paymentMethodPayload, String price, String currenty, String region, String webviewMode) throws Exception {
        JSONObject rootObj = new JSONObject();
        rootObj.put("game_order_id", gameOrderId);
        rootObj.put("payment_method_payload", paymentMethodPayload);
        JSONObject storeObj = new JSONObject();
        storeObj.put("price", price);
        storeObj.put("currency", currenty);
        storeObj.put("region", region);
        rootObj.put("store_info", storeObj);
        JSONObject uaObj = new JSONObject();
        // True only for exactly "1"; null, "0" or "true" all give false.
        uaObj.put("webviewMode", "1".equals(webviewMode));
        // Sent as 1 or 0, checked against the application context rather than the stored activity.
        uaObj.put("install_wechat", PackageUtil.isWeChatInstalled(ApplicationContextHolder.get()) ? 1 : 0);
        rootObj.put("extValues", uaObj);
        rootObj.put("timestamp", System.currentTimeMillis() / 1000);

        WebUtil.encryptMD5WithNetworkHeader(rootObj);

        return rootObj.toString();
    }

    /**
     * Sends gameOrderId and timestamp in clear and packs extValues, payload and store into the
     * encrypted gameOrderData field.
     */
    private String getRequestBodyStringNew(String gameOrderId, String paymentMethodPayload, String price, String currenty, String region, String webviewMode) throws Exception {
        JSONObject rootObj = new JSONObject();
        rootObj.put("gameOrderId", gameOrderId);
        rootObj.put("timestamp", System.currentTimeMillis() / 1000);

        JSONObject gameOrderDataObj = new JSONObject();

        JSONObject uaObj = new JSONObject();
        uaObj.put("webviewMode", "1".equals(webviewMode));
        uaObj.put("install_wechat", PackageUtil.isWeChatInstalled(ApplicationContextHolder.get()) ? 1 : 0);
        gameOrderDataObj.put("extValues", uaObj);
        gameOrderDataObj.put("payload", paymentMethodPayload);

        JSONObject storeObj = new JSONObject();
        storeObj.put("price", price);
        storeObj.put("currency", currenty);
        storeObj.put("region", region);
        gameOrderDataObj.put("store", storeObj);
        // Same key derivation as the payment-methods request: the lowercase MD5 hex of a fixed
        // string.
        String s_md5 = MD5Util.getMD5String("AES_KEY_SEED_PLACEHOLDER").toLowerCase();
        String base64EncodeStr = "";
        // If encryption throws, the trace is printed and gameOrderData is sent as "", without this
        // method throwing.
        try{
            base64EncodeStr = AESUtil.encryptAesEcbP5_256_Base64(s_md5,gameOrderDataObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootObj.put("gameOrderData",base64EncodeStr);

        // Signing happens after gameOrderData is set, so the signature covers the encrypted block.
        WebUtil.encryptMD5WithNetworkHeader(rootObj);

        return rootObj.toString();
    }

    /**
     * onSucceed may receive an OppoPaymentParams or VivoPaymentParams depending on the
     * distributor, declared as the base type. onFail receives every error, including the deferred
     * charge-limit one.
     */
    public interface PaymentParamsListener {
        void onSucceed(BranelinSDKPaymentParams payMentParams);

        void onFail(BranelinSDKError error);
    }

}
