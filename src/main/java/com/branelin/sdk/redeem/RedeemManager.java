/*
 * Redeems a code against the SDK server and hands the decrypted reward data to a RedeemListener.
 * getRedeem builds a timestamped body through getQuestParam and posts it with the shared header
 * map through the retrying Retrofit helper. It then sorts the answer into success or a
 * BranelinSDKError with code 100008, 100009 or 100010. Every listener call is posted to the main
 * thread, and a null listener means no one hears the outcome.
 */
package com.branelin.sdk.redeem;

import com.IPublic;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.RedeemRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemManager implements IPublic {
    public static RedeemManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the single RedeemManager is built when the JVM first initializes this class,
     * which happens on the first getInstance call.
     */
    static class Instance {
        static RedeemManager instance = new RedeemManager();
    }

    private RedeemManager() {

    }

    /**
     * Builds the request body from the redeem code and the current Unix time in seconds; for
     * example, 1234567 ms becomes 1234. A failed put is only printed, so the body may lack that
     * field.
     */
    private JSONObject getQuestParam(String redeemCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("code", redeemCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            param.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both fields are in place, so whatever it derives from the object covers the
        // code and the timestamp. It works on param itself, and its return value is not used.
        WebUtil.encryptSHA256(param);
        return param;
    }

    public interface RedeemListener extends IPublic {
        void onSuccessful(String result);

        void onFailed(BranelinSDKError error);
    }

    public void getRedeem(String redeemCode, final RedeemListener listener) {
        JSONObject param = getQuestParam(redeemCode);
        LogUtil.d("RedeemManager getRedeem request param:" + param);

        // Retrofit interface built on the origin Retrofit instance. The final argument 3 and
        // onRetryDelay below are what the helper's retry handling receives.
        RedeemRequest redeemRequest = SdkUrlManager.getOriginRetrofit().create(RedeemRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(redeemRequest.redeem( HeaderManager.getInstance().getHeadersMap() , param.toString()), new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, final Response<SDKServerResponse> response) {
                if (response.isSuccessful()) {
                    // HTTP success alone is not enough: the body's state must also count as
                    // success. Otherwise the server's own code and message are reported as 100008.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String result = response.body().getData();
                        LogUtil.d("RedeemManager getRedeem result:" + result);
                        // The data string is read as JSON whose data field holds the encrypted
                        // payload. If it does not parse, the empty object makes optString return
                        // an empty string, which still goes to decryption.
                        JSONObject jsonResult = new JSONObject();
                        try {
                            jsonResult = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String data = jsonResult.optString("data");
                        try {
                            // Decrypts with the key fixed in this call; the decrypted text, not
                            // the raw field, is what onSuccessful receives.
                            data = AESUtil.decryptAesEcbP5_128_Base64("YOUR_AES_KEY_16B", data);
                        } catch (final Exception e) {
                            // Data that does not decrypt is no reward: report it, never hand on
                            // the still-encrypted text.
                            if (listener != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailed(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("redeemDataDecryptError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                });
                            }
                            return;
                        }
                        LogUtil.d("RedeemManager getData:" + data);

                        if (listener != null) {
                            // Copied into a final local so the anonymous Runnable can capture it,
                            // since data is reassigned above.
                            final String finData = data;
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccessful(finData);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    BranelinSDKError sdkError = BranelinSDKError
                                            .newBuilder(100008)
                                            .setClientMessage("onLineParamNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build();
                                    listener.onFailed(sdkError);
                                }
                            });
                        }
                    }
                } else {
                    // Non-2xx HTTP reply: reports 100009 with the HTTP status code and, when a
                    // body exists, its text.
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                BranelinSDKError sdkError = BranelinSDKError
                                        .newBuilder(100009)
                                        .setClientMessage("onLineParamNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage((response.body() == null) ? "" : response.body().toString())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                listener.onFailed(sdkError);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, final Throwable t) {
                // No reply at all, such as a connection error: reports 100010 with the Throwable
                // attached.
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            BranelinSDKError sdkError = BranelinSDKError
                                    .newBuilder(100010)
                                    .setClientMessage("onLineParamNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            listener.onFailed(sdkError);
                        }
                    });
                }
            }

            @Override
            public long onRetryDelay(int times) {
                // Returns the same 5000 ms whatever the attempt number.
                return 5000;
            }

            // Left empty, so this class does nothing at this point; the listener hears of failures
            // only through onResponse and onFailure.
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int count) {

            }
        }, 3);
    }
}
