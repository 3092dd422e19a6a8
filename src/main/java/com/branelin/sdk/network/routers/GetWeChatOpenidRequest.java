package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Turns a WeChat code into an openid, under the account base ({sdk}/account/).
 */
public interface GetWeChatOpenidRequest {

    @POST("wechat/openid")
    Call<SDKServerResponse> getOpenid(@HeaderMap Map<String, String> headers, @Body String body);
}
