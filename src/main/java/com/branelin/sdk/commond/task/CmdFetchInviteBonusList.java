/*
 * Asks the server for the invite bonus list and delivers it as a List of
 * BranelinSDKInviteBonusData through InviteBonusListCallback. fetch first builds a signed JSON
 * body with getRequestBodyString. If that throws or yields an empty string, it stops early with a
 * client-domain 105005 error. Otherwise it posts the body with the shared headers through the
 * SDKRetrofitHelper retry helper. The RetryCallback parses the data object's "list" array item by
 * item; server-state, HTTP and parse problems become server-domain errors, and transport failures
 * are reported as 100010.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.InviteBonusListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdFetchInviteBonusList {

    /**
     * The body holds only a timestamp in whole seconds: 12345678 ms divided by 1000 gives 12345,
     * because integer division drops the remainder. encryptSHA256 runs on the object before
     * toString, so whatever it adds to jsonParams ends up in the returned string.
     */
    private String getRequestBodyString() throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("timestamp", System.currentTimeMillis()/1000);
        WebUtil.encryptSHA256(jsonParams);
        return jsonParams.toString();
    }

    public void fetch(final InviteBonusListCallback callback) {
        // Declared outside the try so the enqueue call below can use the body built inside it.
        String requestBody = null;
        try {
            requestBody = getRequestBodyString();
            // An empty body is treated like a build error: it is reported with the same code and
            // client message, and no request is sent.
            if (TextUtils.isEmpty(requestBody)) {
                callback.onFail(BranelinSDKError
                        .newBuilder(105005)
                        .setClientMessage("fetchInviteBonusListParamsNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        } catch (Exception e) {
            callback.onFail(BranelinSDKError
                    .newBuilder(105005)
                    .setClientMessage("fetchInviteBonusListParamsNetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        // Uses the SDK's fixed retrofit rather than a per-call url, and sends the body as a plain
        // string alongside the shared header map.
        InviteBonusListRequest request = SdkUrlManager.getOriginRetrofit()
                .create(InviteBonusListRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(
                request.accept(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {

                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        callback.onFail(BranelinSDKError
                                .newBuilder(100010)
                                .setClientMessage("fetchInviteBonusListNetworkError")
                                .setException(t)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call,
                                           Response<SDKServerResponse> response) {
                        // Success needs both a successful HTTP response and a succeed state in the
                        // body before the data is parsed.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                try {
                                    List<BranelinSDKInviteBonusData> inviteBonusDataList = new ArrayList<>();
                                    JSONObject jsonData=new JSONObject(response.body().getData());
                                    // getJSONArray throws when "list" is missing or is not an
                                    // array. That lands in the catch as a parse error rather than
                                    // producing an empty list.
                                    JSONArray jsonList = jsonData.getJSONArray("list");

                                    // Items are converted in server order. If any item fails, the
                                    // whole call fails and the partly filled list is dropped; for
                                    // example, a 3-item list whose second item is bad gives
                                    // onFail, never a 1-item success.
                                    for (int i=0; i<jsonList.length(); i++) {
                                        JSONObject jsonItem=jsonList.getJSONObject(i);
                                        inviteBonusDataList.add(new BranelinSDKInviteBonusData(jsonItem));
                                    }

                                    // An exception thrown by onSuccess itself is also caught below
                                    // and reported through onFail as a parse error.
                                    callback.onSuccess(inviteBonusDataList);
                                } catch (Exception e) {
                                    callback.onFail(BranelinSDKError
                                            .newBuilder(100008)
                                            .setClientMessage("fetchInviteBonusListParseJsonError")
                                            .setException(e)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            } else {
                                // On a server-state failure, the body's own code and message
                                // become the domain code and message.
                                callback.onFail(BranelinSDKError
                                        .newBuilder(100008)
                                        .setClientMessage("fetchInviteBonusListNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            // A non-successful HTTP response also uses 100008 here. The HTTP
                            // status is the domain code, and the message is empty when there is no
                            // body.
                            callback.onFail(BranelinSDKError
                                    .newBuilder(100008)
                                    .setClientMessage("fetchInviteBonusListNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public long onRetryDelay(int retryTimes) {
                        // The fixed 2000 is returned whatever the attempt number.
                        return 2000;
                    }

                    // Left empty, so retry failures never reach callback.
                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t,
                                               int retryTimes) {

                    }
                },3);
    }

    public interface InviteBonusListCallback {
        void onSuccess(List<BranelinSDKInviteBonusData> inviteBonusDataList);
        void onFail(BranelinSDKError error);
    }
}
