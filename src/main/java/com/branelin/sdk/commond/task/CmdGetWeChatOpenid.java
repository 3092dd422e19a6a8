/*
 * Sends a WeChat authorisation code to the account server and passes the resulting key/value data,
 * or an error, to a caller-supplied listener. getWeChatOpenid stores the listener in a field and
 * then calls startAccessServer. That method builds the body through getRequestBodyString and
 * enqueues a retrying request, and every later callback reads the same field. A second call before
 * the first finishes replaces the listener, so both outcomes reach the newer one. Nothing is sent
 * while no listener is set.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.network.SDKRetrofitHelper;
import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.SdkUrlManager;
import com.branelin.sdk.network.routers.GetWeChatOpenidRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：获取微信端openid客户端逻辑单元
 * <p>
 */
public class CmdGetWeChatOpenid {
    /**
     * Set by getWeChatOpenid and read by each callback at the moment it fires, not captured per
     * request. While it is null, no notification is sent and, through getRequestBodyString, no
     * request either.
     */
    private GetWeChatOpenidListener mGetWeChatOpenidListener;

    /**
     * Json化请求体
     *
     * @return {@link String} 请求体
     */
    private String getRequestBodyString(String code) {
        // Stays null unless a listener exists and serialisation succeeds; startAccessServer treats
        // null or blank as a signal to stop.
        String requestBody = null;
        if (mGetWeChatOpenidListener != null) {
            try {
                JSONObject wjso = new JSONObject();
                wjso.put("code", code);
                //给body encryptSHA256
                WebUtil.encryptSHA256(wjso);
                requestBody = wjso.toString();
                // Failures while building the body are reported to the listener here with code
                // 10056, so the caller only has to check for a blank result.
                if (TextUtils.isEmpty(requestBody)) {
                    mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(10056)
                            .setClientMessage("getWeChatOpenidNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }catch (Exception e) {
                // An exception from JSON building or the encryptSHA256 call leaves requestBody
                // null, so startAccessServer sends nothing after this report.
                mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(10056)
                        .setClientMessage("getWeChatOpenidNetworkError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }
        return requestBody;
    }

    /**
     * 联系服务器获取微信端openid操作
     */
    private void startAccessServer(String code) {
        String requestBody = getRequestBodyString(code);
        // Blank means either that no listener is set or that an error was already passed to it, so
        // nothing more is reported here.
        if (StringUtil.isBlank(requestBody)) {
            return;
        }
        // The request goes through the account Retrofit instance with the shared header map and
        // the body string; retryEnqueue also receives the callback and the value 2.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                SdkUrlManager.getAccountRetrofit()
                        .create(GetWeChatOpenidRequest.class)
                        .getOpenid(
                                HeaderManager.getInstance().getHeadersMap(),
                                requestBody
                        ),new SDKRetrofitHelper.RetryCallback<SDKServerResponse>(){
                    @Override
                    public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                        // Failures without any HTTP response are reported in the server domain as
                        // code 100010, after the stack trace is printed.
                        t.printStackTrace();
                        if (mGetWeChatOpenidListener != null) {
                            mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("getWeChatOpenidNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                        // There are three outcomes. A 2xx status with a succeed state yields the
                        // data. A 2xx status with any other state yields 100008, carrying the
                        // server's code and message. Any other status yields 100009, carrying the
                        // HTTP code.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (mGetWeChatOpenidListener != null) {
                                    String data = response.body().getData();
                                    // The data string is converted by
                                    // JsonUtil.parseKeyAndValueToMap before it is delivered.
                                    mGetWeChatOpenidListener.onSuccess(JsonUtil.parseKeyAndValueToMap(data));
                                }
                            } else {
                                if(mGetWeChatOpenidListener != null) {
                                    mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("getWeChatOpenidNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            if (mGetWeChatOpenidListener != null) {
                                mGetWeChatOpenidListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("getWeChatOpenidNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(response.body() != null ? response.body().toString() : "")
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                        // Only writes a log line; the listener is not notified here.
                        LogUtil.e("获取微信openid网络问题");
                    }

                    @Override
                    public long onRetryDelay(int retryCount) {
                        // Returns the same 15000 for every retry count, so the retries are evenly
                        // spaced rather than backed off.
                        return 15000;
                    }
                },2);
    }


    /**
     * 获取微信openid
     */
    public void getWeChatOpenid(GetWeChatOpenidListener listener, String code) {
        // The listener must be assigned before startAccessServer runs, because
        // getRequestBodyString returns null and nothing is sent while the field is null.
        mGetWeChatOpenidListener = listener;
        startAccessServer(code);
    }

    /**
     * Implemented by the caller. onSuccess receives the server data as a map, and onFail receives
     * a BranelinSDKError whose code tells the stage: 10056 for body building, and 100008, 100009
     * or 100010 for the server stages.
     */
    public interface GetWeChatOpenidListener {
        /**
         * 获取微信openid成功
         *
         * @param data 获取成功的结果值
         */
        void onSuccess(Map<String, String> data);

        /**
         * 获取微信openid失败
         *
         * @param error 失败原因
         */
        void onFail(BranelinSDKError error);
    }


}
