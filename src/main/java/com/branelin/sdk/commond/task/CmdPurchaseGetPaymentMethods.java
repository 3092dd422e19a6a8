/*
 * Asks the payment server which payment methods are offered for a game order. getPaymentMethods
 * builds a request body with getRequestBodyStringNew, signs it through HeaderManager and posts it
 * with CreatePaymentRequest.createPayment via SDKRetrofitHelper.retryEnqueue. The reply's
 * gameOrderData is AES-decrypted with the same key used to encrypt the request and parsed into a
 * BranelinSDKPaymentConfig. The outcome reaches the caller only through GetPaymentMethodsListener:
 * onSucceed with the server's gameOrderId, or onFail with 10029 (body building), 100008 (server
 * state, parsing or empty list), 100009 (HTTP status) or 100010 (transport). The class holds no
 * fields, so calls do not share state.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.CreatePaymentRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;

import java.util.Map;

import org.json.JSONObject;

public class CmdPurchaseGetPaymentMethods {
    /**
     * Returns nothing; every listener call below is guarded by a null check. The parameters are
     * split between plain fields and the encrypted block of the body. productIdNew is used only by
     * the New body layout.
     */
    public void getPaymentMethods(final GetPaymentMethodsListener mCmdGetPaymentMethodsListener, String gameOrderId, String callOrderId, String productId, long orderAmount, String currency, int orderActivity, String roleName, String roleId, String serverId, String serverName, String cpExtraData, int level, int days,String productIdNew) {
        // Stays null until the body is built inside the listener check below.
        String requestBody = null;

        // build the encrypted request body
        if (mCmdGetPaymentMethodsListener != null) {
            try {
                // Any JSONException from the puts or any exception from signing is thrown out of
                // the builder and caught below.
                requestBody = getRequestBodyStringNew(gameOrderId,callOrderId,productId,orderAmount,currency,orderActivity,roleName,roleId,serverId,serverName,cpExtraData,level,days,productIdNew);
                // Reports client error 10029 and returns before any header signing or network
                // call.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdGetPaymentMethodsListener.onFail(
                            BranelinSDKError.newBuilder(10029)
                                    .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                    .setException(new Exception("requestBody is null"))
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                    return;
                }
            } catch (Exception e) {
                mCmdGetPaymentMethodsListener.onFail(
                        BranelinSDKError.newBuilder(10029)
                                .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                return;
            }
        }

        // The signature covers this exact string, so the body must not be rebuilt or changed
        // between here and the enqueue.
        Map<String, String> headerSign = HeaderManager.getInstance().getHeaderSign(requestBody);

        SDKRetrofitHelper.getInstance().retryEnqueue(SdkUrlManager.getPurchaseRetrofit().create(CreatePaymentRequest.class).createPayment(headerSign, requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // A transport failure is printed and reported as 100010, with the throwable
                // attached and the client error domain.
                t.printStackTrace();
                if (mCmdGetPaymentMethodsListener != null) {
                    mCmdGetPaymentMethodsListener.onFail(
                            BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKClient")
                                    .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Success needs three layers in turn: an HTTP success status, a success state in
                // the server envelope, and a decryptable, parseable payload.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (mCmdGetPaymentMethodsListener != null) {
                            try {
                                // The data field is itself a JSON string with a plain gameOrderId
                                // and an encrypted, Base64 gameOrderData.
                                JSONObject json = new JSONObject(response.body().getData());
                                String GameOrderDataBase64 = json.getString("gameOrderData");
                                // Must derive exactly the key used in getRequestBodyStringNew
                                // (lowercase MD5 hex of the same fixed string), or decryption
                                // fails.
                                String s_md5 = MD5Util.getMD5String("AES_KEY_SEED_PLACEHOLDER").toLowerCase();
                                String userDeCode = "";
                                // A decrypt failure is only printed and leaves userDeCode as "".
                                // new JSONObject("") then throws, so the error surfaces in the
                                // outer catch as 100008 with the parse-error domain message.
                                try{
                                    userDeCode = AESUtil.decryptAesEcbP5_256_Base64(s_md5,GameOrderDataBase64);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Writes the whole decrypted payment payload to the debug log.
                                LogUtil.d("PayDebug", "获取的支付方法为:"+userDeCode);
                                JSONObject payObject = new JSONObject(userDeCode);
                                BranelinSDKPaymentConfig paymentConfig = new BranelinSDKPaymentConfig(payObject);
                                // A reply that parses but lists no methods is still a failure:
                                // 100008 with domain code -1 and a hint to check the server-side
                                // configuration.
                                if (paymentConfig.getMethodsList().size() == 0) {
                                    mCmdGetPaymentMethodsListener.onFail(
                                            BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetPaymentMethodsItemsIsNullError")
                                                    .setDomainMessage("Please check the background configuration")
                                                    .setDomainCode(-1)
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                } else {
                                    // The order id comes from the outer, unencrypted JSON.
                                    // getString throws when the key is missing, and that throw
                                    // routes to the catch below.
                                    mCmdGetPaymentMethodsListener.onSucceed(json.getString("gameOrderId"), paymentConfig);
                                }
                            } catch (Exception e) {
                                // Covers any JSON or config-construction exception after a
                                // successful state and reports it as 100008 with domain code -1.
                                mCmdGetPaymentMethodsListener.onFail(
                                        BranelinSDKError.newBuilder(100008)
                                                .setDomainCode(-1)
                                                .setDomainMessage("purchaseGetPaymentMethodsParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                            }
                        }
                    } else {
                        // The server rejected the request; its own state code and message are
                        // forwarded unchanged as the domain code and message.
                        if (mCmdGetPaymentMethodsListener != null) {
                            mCmdGetPaymentMethodsListener.onFail(
                                    BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                        }
                    }
                } else {
                    // A non-2xx HTTP reply yields 100009, with the HTTP status as the domain code.
                    // The message is the body's string form, or a fixed text when the body is
                    // null.
                    if (mCmdGetPaymentMethodsListener != null) {
                        mCmdGetPaymentMethodsListener.onFail(
                                BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() == null ? "服务器请求错误，返回code非200" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                    }
                }
            }

            // Intermediate retry failures are ignored; only onFailure reports to the listener.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Retries follow each other with no wait, whatever retryCount is.
                return 0;
            }
        }, 1);
    }

    /**
     * Builds the older body layout: snake_case keys, nothing encrypted, and the body logged before
     * signing. Unlike the New layout, it carries game_order_id and no productIdNew.
     */
    public String getRequestBodyString(String gameOrderId, String callOrderId, String productId, long orderAmount, String currency, int orderActivity, String roleName, String roleId,String serverId, String serverName, String cpExtraData, int level, int days) throws Exception {
        JSONObject rootObj = new JSONObject();
        rootObj.put("game_order_id", gameOrderId);
        rootObj.put("cp_order_id", callOrderId);


        JSONObject itemObj = new JSONObject();
        itemObj.put("id", productId);
        // A zero amount leaves price out entirely. For example, 600 gives "price":600, while 0
        // gives no price key at all.
        if (orderAmount != 0) {
            itemObj.put("price", orderAmount);
        }
        // A blank or null currency is omitted rather than sent empty.
        if (!StringUtil.isBlank(currency)) {
            itemObj.put("currency", currency);
        }
        itemObj.put("type", orderActivity);

        rootObj.put("item", itemObj);

        JSONObject extObj = new JSONObject();
        extObj.put("character_name", roleName);
        extObj.put("character_id", roleId);
        extObj.put("server_id", serverId);
        extObj.put("server_name", serverName);
        extObj.put("level", level);
        // Online time is read at build time, so it reflects the moment the request is made.
        extObj.put("duration", JMData.getOnlineTime());
        extObj.put("days", days);

        rootObj.put("character_info", extObj);

        // Converts to whole seconds by integer division, e.g. 12345 ms becomes 12.
        rootObj.put("timestamp", System.currentTimeMillis() / 1000);
        rootObj.put("cp_extra_data", cpExtraData);

        LogUtil.d("getPaymentMethods---requestBody:" + rootObj);
        // Runs after every field is set, so anything it adds to rootObj is part of the returned
        // string.
        WebUtil.encryptMD5WithNetworkHeader(rootObj);

        return rootObj.toString();
    }

    /**
     * Builds the body the request actually sends. Only timestamp and cpOrderId go in clear;
     * character info, item, cpExtraData and productIdNew are encrypted into cpItemData. The
     * gameOrderId parameter is not written into this layout.
     */
    public String getRequestBodyStringNew(String gameOrderId, String callOrderId, String productId, long orderAmount, String currency, int orderActivity, String roleName, String roleId,String serverId, String serverName, String cpExtraData, int level, int days,String productIdNew) throws Exception {
        JSONObject rootObj = new JSONObject();
        rootObj.put("timestamp", System.currentTimeMillis() / 1000);
        rootObj.put("cpOrderId", callOrderId);

        JSONObject gameOorderData = new JSONObject();
        JSONObject characterInfoObj = new JSONObject();
        characterInfoObj.put("character_name", roleName);
        characterInfoObj.put("character_id", roleId);
        characterInfoObj.put("server_id", serverId);
        characterInfoObj.put("server_name", serverName);
        characterInfoObj.put("level", level);
        characterInfoObj.put("duration", JMData.getOnlineTime());
        characterInfoObj.put("days", days);
        gameOorderData.put("characterInfo",characterInfoObj);

        JSONObject itemObj = new JSONObject();
        itemObj.put("id", productId);
        // The same omission rules as the older layout apply: no price when the amount is 0, and no
        // currency when it is blank.
        if (orderAmount != 0) {
            itemObj.put("price", orderAmount);
        }
        if (!StringUtil.isBlank(currency)) {
            itemObj.put("currency", currency);
        }
        itemObj.put("type", orderActivity);
        gameOorderData.put("item",itemObj);
        gameOorderData.put("cpExtraData",cpExtraData);
        gameOorderData.put("productId",productIdNew);
        // The AES key is the lowercase MD5 hex of a fixed string; the response decryption at the
        // top of the class derives it identically.
        String s_md5 = MD5Util.getMD5String("AES_KEY_SEED_PLACEHOLDER").toLowerCase();
        String base64EncodeStr = "";
        // If encryption throws, the trace is printed and cpItemData is sent as "", without this
        // method throwing.
        try{
            base64EncodeStr = AESUtil.encryptAesEcbP5_256_Base64(s_md5,gameOorderData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootObj.put("cpItemData",base64EncodeStr);

        // Signing happens after cpItemData is set, so the signature covers the encrypted field.
        WebUtil.encryptMD5WithNetworkHeader(rootObj);

        return rootObj.toString();
    }

    /**
     * The outcome channel for getPaymentMethods. onSucceed receives the server order id and a
     * config holding at least one method; onFail receives a built BranelinSDKError.
     */
    public interface GetPaymentMethodsListener {
        void onSucceed(String gameOrderId, BranelinSDKPaymentConfig paymentConfig);

        void onFail(BranelinSDKError error);
    }
}
