/*
 * Sends one catalog request with the current SDK headers through the retry helper. It converts the
 * outcome into exactly one listener call, or none when the listener is null. A successful
 * response's data string is parsed in two nested steps. The outer step reads the JSON and its
 * "items" array. The inner step builds one item per array element. A failure in either step gets
 * its own client message. Server-state, HTTP and transport failures get codes 100008, 100009 and
 * 100010.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.PurchaseGetCatalogRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the item catalog and turns the response's "items" array into
 * BranelinSDKPaymentItemDetails, reporting through CmdGetCatalogListener.
 */
public class CmdPurchaseGetCatalog {

    /**
     * Callers need not hold any prior state. Each call builds and sends a new request, and the
     * listener may be null, in which case results are dropped silently.
     */
    public void getCatalog(final CmdGetCatalogListener mCmdGetCatalogListener) {

        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(PurchaseGetCatalogRequest.class).getCatalog(HeaderManager.getInstance().getHeadersMap());

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // The body is read without a null check here. Only a body whose state passes
                    // isSucceedState moves on to parsing.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        LogUtil.i("获取商品列表结果:" + response.body().getData());
                        // Parsing happens only when a listener is set. With a null listener, a
                        // successful response is logged and discarded.
                        if (mCmdGetCatalogListener != null) {
                            try {
                                String data = response.body().getData();
                                // This fails if data is not a JSON object or has no "items" array.
                                // The outer catch then reports purchaseGetCatalogParseJsonError.
                                JSONObject dataJsonObject = new JSONObject(data);
                                JSONArray productList = dataJsonObject.getJSONArray("items");
                                try {
                                    // The list is delivered only after every element is built. If
                                    // element 2 of 3 fails, the two items already built are
                                    // discarded and onFail runs.
                                    List<BranelinSDKPaymentItemDetails> branelinSDKPaymentItemDetailsList = new ArrayList<>();
                                    BranelinSDKPaymentItemDetails branelinSDKPaymentItemDetails;
                                    // An empty "items" array skips the loop and delivers an empty
                                    // list through onSucceed.
                                    for (int i = 0; i < productList.length(); i++) {
                                        branelinSDKPaymentItemDetails = new BranelinSDKPaymentItemDetails(productList.getJSONObject(i));
                                        branelinSDKPaymentItemDetailsList.add(branelinSDKPaymentItemDetails);
                                    }
                                    // This call sits inside the inner try, so an exception thrown
                                    // by the listener's onSucceed is caught below and also
                                    // produces onFail.
                                    mCmdGetCatalogListener.onSucceed(branelinSDKPaymentItemDetailsList);
                                } catch (Exception e) {
                                    // The inner catch covers a non-object element, a failing item
                                    // constructor, or an exception from onSucceed. All of these
                                    // are reported as purchaseGetCatalogParseItemsError.
                                    mCmdGetCatalogListener.onFail(BranelinSDKError
                                            .newBuilder(100008)
                                            .setClientMessage("purchaseGetCatalogParseItemsError")
                                            .setException(e)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }

                            } catch (Exception e) {
                                // Errors from the inner block never reach this catch, because the
                                // inner catch handles them first.
                                mCmdGetCatalogListener.onFail(BranelinSDKError
                                        .newBuilder(100008)
                                        .setClientMessage("purchaseGetCatalogParseJsonError")
                                        .setException(e)
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        if (mCmdGetCatalogListener != null) {
                            // The server rejected the request. Its state code and message are
                            // copied into the domain fields.
                            mCmdGetCatalogListener.onFail(BranelinSDKError
                                    .newBuilder(100008)
                                    .setClientMessage("purchaseGetCatalogNetworkError")
                                    .setDomainCode(response.body().getState().getCode())
                                    .setDomainMessage(response.body().getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    if (mCmdGetCatalogListener != null) {
                        // A non-2xx HTTP reply reports the status code. The domain message is
                        // empty when there is no body.
                        mCmdGetCatalogListener.onFail(BranelinSDKError
                                .newBuilder(100009)
                                .setClientMessage("purchaseGetCatalogNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                t.printStackTrace();
                if (mCmdGetCatalogListener != null) {
                    // Transport failures carry the Throwable. Here they use the server error
                    // domain, whereas the logout task uses the client domain for the same case.
                    mCmdGetCatalogListener.onFail(BranelinSDKError
                            .newBuilder(100010)
                            .setClientMessage("purchaseGetCatalogNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                // A retry failure is only logged. The listener is not told of it.
                LogUtil.e("purchase", CmdPurchaseGetCatalog.class.getSimpleName() + "---onRetryFailure");
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // Every retry waits 5000 ms regardless of retryCount.
                return 5000;
            }
        }, 1);
    }

    /**
     * onSucceed gets the fully parsed item list. onFail gets an error whose code and client
     * message identify the failing step.
     */
    public interface CmdGetCatalogListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> branelinSDKPaymentItemDetailsList);

        void onFail(BranelinSDKError branelinError);
    }

}
