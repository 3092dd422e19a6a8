/*
 * Fetches the purchases recorded for a game account and hands them to a listener in two groups,
 * consumable items and subscriptions. getPurchasedItems fills in a missing account id from the
 * current account, builds the signed body with getRequestBodyString and sends it to the purchase
 * service through retryEnqueue. The sign value in a successful reply must match one computed again
 * from the payload before either list is parsed. Each list is then built and reported on its own,
 * so one response can produce both success calls, or one success and one onFail. Every outcome
 * goes through CmdGetPurchasedItemsListener.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetPurchasedItemsRequest;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdGetPurchasedItems {
    /**
     * A blank id falls back to the current account's game account id; with no current account the
     * blank id still goes into the body.
     */
    public void getPurchasedItems(String mGameAccountId, final CmdGetPurchasedItemsListener mCmdGetPurchasedItemsListener) {
        if (StringUtil.isBlank(mGameAccountId)) {
            if (CommonAccountManager.getInstance(null).getCurrentAccount() != null) {
                mGameAccountId = CommonAccountManager.getInstance(null).getCurrentAccount().getGameAccountId();
            }
        }


        final String requestBody;
        // With a null listener the body stays null and the request is still sent, but every
        // callback branch checks the listener, so the outcome goes nowhere.
        if (mCmdGetPurchasedItemsListener != null) {
            try {
                requestBody = getRequestBodyString(mGameAccountId);

                // An empty body, or an exception while building it, is reported as error 10031 and
                // stops before any request is made.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(10031)
                            .setClientMessage("getPurchasedItemsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e) {
                mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(10031)
                        .setClientMessage("getPurchasedItemsNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } else {
            requestBody = null;
        }

        GetPurchasedItemsRequest purchasedItemsRequest = SdkUrlManager.getPurchaseRetrofit().create(GetPurchasedItemsRequest.class);
        Call<SDKServerResponse> mCall = purchasedItemsRequest.getPurchasedItems(HeaderManager.getInstance().getHeadersMap(), requestBody);
        // Passes 3 as retryEnqueue's last argument, and onRetryDelay answers a fixed 5000 for
        // every retry count.
        SDKRetrofitHelper.getInstance().retryEnqueue(mCall,
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (mCmdGetPurchasedItemsListener != null) {
                                    try {
                                        // getData() must parse as a JSON object; if it does not,
                                        // the outer catch reports getPurchasedItemsParseJsonError.
                                        JSONObject jsonObject = new JSONObject(response.body().getData());


                                        // 验证签名
                                        String srcSignData = jsonObject.optString("sign");
                                        // The sign is computed again over the received object with
                                        // the "secret" key, and a mismatch rejects the whole
                                        // response with 100010 before any item is built. optString
                                        // turns an absent sign into an empty string, which is
                                        // compared like any other value.
                                        String newSignData = WebUtil.encryptSHA256ReturnSign(jsonObject, "secret", "YOUR_SIGN_SECRET");
                                        if (srcSignData != null && !srcSignData.equals(newSignData)) {
                                            mCmdGetPurchasedItemsListener.onFail(
                                                    BranelinSDKError.newBuilder(100010)
                                                            .setClientMessage("getPurchasedItemsCheckSignError")
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                            return;
                                        }


                                        // optJSONArray returns null for an absent or non-array
                                        // field, and the checks below treat that as an empty
                                        // group.
                                        JSONArray consumableItemsObj = jsonObject.optJSONArray("consumable_items");

                                        JSONArray subscriptionsArray = jsonObject.optJSONArray("subscriptions");

                                        // Consumables and subscriptions each have their own try,
                                        // so a bad consumable entry reports onFail while
                                        // subscriptions are still parsed and reported.
                                        if (consumableItemsObj != null && consumableItemsObj.length() > 0) {
                                            try {
                                                List<BranelinSDKPurchasedItem> list = new ArrayList<BranelinSDKPurchasedItem>();
                                                for (int i = 0; i < consumableItemsObj.length(); i++)
                                                    list.add(new BranelinSDKPurchasedItem(consumableItemsObj.getJSONObject(i)));
                                                if (list.size() > 0) {
                                                    mCmdGetPurchasedItemsListener.onConsumableSuc(list);
                                                } else {
                                                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage("getPurchasedItemsResultListIsEmptyError---Consumable")
                                                            .setDomainCode(response.code())
                                                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                                }
                                            } catch (Exception e) {
                                                mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("getPurchasedItemsParseItemError---Consumable")
                                                        .setException(e)
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());
                                            }
                                        } else {
                                            // No consumables counts as success with an empty list,
                                            // not as an error.
                                            mCmdGetPurchasedItemsListener.onConsumableSuc(new ArrayList<BranelinSDKPurchasedItem>());
                                        }

                                        if (subscriptionsArray != null && subscriptionsArray.length() > 0) {
                                            try {
                                                List<BranelinSDKSubscriptionItem> list = new ArrayList<BranelinSDKSubscriptionItem>();
                                                for (int i = 0; i < subscriptionsArray.length(); i++)
                                                    list.add(new BranelinSDKSubscriptionItem(subscriptionsArray.getJSONObject(i)));
                                                if (list.size() > 0) {
                                                    mCmdGetPurchasedItemsListener.onSubscriptionSuc(list);
                                                } else {
                                                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                            .setClientMessage("getPurchasedItemsResultListIsEmptyError---Subscription")
                                                            .setDomainCode(response.code())
                                                            .setDomainMessage(response.body() != null ? response.body().getData() : "")
                                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                                            .build());
                                                }
                                            } catch (Exception e) {
                                                mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("getPurchasedItemsParseItemError---Subscription")
                                                        .setException(e)
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());
                                            }
                                        } else {
                                            // An absent or empty subscriptions array is likewise
                                            // reported as success with an empty list.
                                            mCmdGetPurchasedItemsListener.onSubscriptionSuc(new ArrayList<BranelinSDKSubscriptionItem>());
                                        }

                                    } catch (Exception e) {
                                        // Also catches an exception thrown by the listener's own
                                        // methods in the block above, so onFail can follow a
                                        // success call already made.
                                        mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("getPurchasedItemsParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                if (mCmdGetPurchasedItemsListener != null) {
                                    // HTTP succeeded but the server state is not a success, so the
                                    // server's code and message are passed through.
                                    mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("getPurchasedItemsNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (mCmdGetPurchasedItemsListener != null) {
                                // A non-2xx reply uses code 100009 with the HTTP status code as
                                // the domain code.
                                mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("getPurchasedItemsNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {

                    }

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        t.printStackTrace();
                        if (mCmdGetPurchasedItemsListener != null) {
                            // A transport failure uses 100010, the same code as a sign mismatch;
                            // the client message and the attached exception tell the two apart.
                            mCmdGetPurchasedItemsListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("getPurchasedItemsNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        return 5000;
                    }

                }, 3);
    }

    /**
     * Builds {"character_id": id, "timestamp": seconds} and lets encryptSHA256 act on the object
     * before it is serialized. Exceptions propagate to getPurchasedItems, which reports them as
     * error 10031.
     */
    private String getRequestBodyString(String mGameAccountId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("character_id", mGameAccountId);
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        WebUtil.encryptSHA256(jsonObject);
        return jsonObject.toString();
    }

    /**
     * For a response that passes the sign check, each group is reported through its success method
     * with a list that may be empty, or through onFail; other failures reach only onFail.
     */
    public interface CmdGetPurchasedItemsListener {
        void onConsumableSuc(List<BranelinSDKPurchasedItem> items);

        void onSubscriptionSuc(List<BranelinSDKSubscriptionItem> items);

        void onFail(BranelinSDKError error);
    }
}
