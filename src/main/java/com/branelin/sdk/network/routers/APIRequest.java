/*
 * Retrofit-style endpoint declaration with a single call that POSTs to "api/request", sending a
 * caller-supplied header map and a raw string body, and yields an SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface APIRequest {

    @POST("api/request")
    Call<SDKServerResponse> request(@HeaderMap Map<String, String> headers, @Body String requestBody);
}
