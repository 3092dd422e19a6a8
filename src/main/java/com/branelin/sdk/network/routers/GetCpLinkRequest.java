/*
 * Retrofit-style endpoint declaration that POSTs to the same "api/request" path as APIRequest, but
 * with the query parameter method=cpLink fixed in the annotation, returning an SDKServerResponse.
 */
package com.branelin.sdk.network.routers;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import java.util.Map;

public interface GetCpLinkRequest {
    @POST("api/request?method=cpLink")
    Call<SDKServerResponse> getCpLinkConfig(@HeaderMap Map<String, String> headers, @Body String body);
}
