package com.branelin.sdk.social.douyin;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

/**
 * Douyin Open Platform: client token (answer in Douyin's own shape, read through getOriginData()).
 */
public interface ClientTokenRequest {

    @POST("/oauth/client_token/")
    Call<SDKServerResponse> getClientToken(@HeaderMap Map<String, String> headers, @Body String body);
}
