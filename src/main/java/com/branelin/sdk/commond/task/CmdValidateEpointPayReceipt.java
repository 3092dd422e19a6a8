/*
 * Asks the purchase server to validate a payment by id and reports the outcome through a
 * BranelinSDKCallback. validate puts paymentId into a one-field JSON object, signs its serialized
 * text via HeaderManager and sends the same text as the body. The retryEnqueue callback then maps
 * the response to success(null) or a BranelinSDKError.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.ValidateEpointReceiptRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdValidateEpointPayReceipt {

    public void validate(String paymentId, final BranelinSDKCallback<String> callback){
        //channel appliance transaction inquiry  validation
        JSONObject object = new JSONObject();
        try{
            object.put("paymentId", paymentId);
        }catch (JSONException e){
            // A JSON failure is rethrown unchecked, so it reaches the caller of validate before
            // any request exists.
            throw new RuntimeException(e);
        }

        // The header signature and the body both come from object.toString(), so they describe the
        // same text.
        Call<SDKServerResponse> call = SdkUrlManager.getPurchaseRetrofit().create(ValidateEpointReceiptRequest.class).validate( HeaderManager.getInstance().getHeaderSign(object.toString()),object.toString());

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {


            @Override
            public long onRetryDelay(int i) {
                // There is no wait between attempts; retryEnqueue receives 1 as its count
                // argument.
                return 0;
            }

            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable e, int i) {

            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                // Error codes are 100008 when the HTTP call succeeds but the server state is not a
                // success (with the server code and message attached), 100009 for a non-2xx status
                // (with the HTTP code attached), and 100010 from onFailure with the throwable.
                if(response.isSuccessful()){
                    LogUtil.i("startAccessServer--response-success");
                    if(SDKRetrofitHelper.isSucceedState(response.body().getState())){
                        LogUtil.i("startAccessServer--response-isSucceedState:"+response.body().getState());
                        // Success carries no data; callers receive null.
                        callback.success(null);
                    }else{
                        LogUtil.i("startAccessServer--response-not SucceedState:"+response.body().getState());
                        callback.failure(BranelinSDKError.newBuilder(100008)
                                .setClientMessage("validateEpointReceiptNetworkError")
                                .setDomainCode(response.body().getState().getCode())
                                .setDomainMessage(response.body().getState().getMsg())
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }else{
                    LogUtil.i("startAccessServer--response-fail");
                    // The domain message falls back to an empty string when no body was parsed.
                    callback.failure(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("validateEpointReceiptNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                // The throwable is printed as well as passed on, so it also shows in the log.
                t.printStackTrace();
                callback.failure(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("validateEpointReceiptNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }


        }, 1);
    }
}
